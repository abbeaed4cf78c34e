package com.velritix.basic;

import android.content.Context;
import android.graphics.Color;

import com.velritix.basiccore.BigDecimalMath;
import com.velritix.basiccore.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public final class ColorSettings {
  private final class ColorEntry {
	String	name;
	int		color;
  }

  private Context					context		=	null;
  private String					filePath	=	"";
  private ArrayList<ColorEntry>		colors;
  private HashMap<String, Integer>	colorByName;

  ColorSettings(Context context)
  {
	this.context	=	context;
	initCollections();

	// Load the color settings from the cfg file, or create it with the defaults
	filePath	=	this.context.getFilesDir() + "/ColorSettings.cfg";
	if (BigDecimalMath.isFile2(filePath)) {
	  loadFromFile();
	} else {
	  saveToFile();
	}
  }

  private void putColor(ColorEntry colorEntry)
  {
  	int		n;
  	boolean	found;

  	// Insert or replace in hash table
  	colorByName.put(colorEntry.name, colorEntry.color);

  	// Insert or replace in ArrayList
	found	=	false;
  	for (n = 0; n < colors.size(); n++) {
      if (colors.get(n).name.equalsIgnoreCase(colorEntry.name)) {
       	colors.set(n, colorEntry);
		found	=	true;
       	break;
   	  }
  	}

  	if (!found) {
  	  colors.add(colorEntry);
	}
  }

  private void initCollections()
  {
    colors		=	new ArrayList<ColorEntry>();
    colorByName	=	new HashMap<String, Integer>();

    loadDefaults();
  }

  private boolean loadFromFile()
  {
    BigDecimalMath	inFile;
    String			lineStr;
    ColorEntry		colorEntry;

  	boolean	rc	=	false;

    do {
      // Initialize
      initCollections();

      // Open the file for reading
      inFile	=	new BigDecimalMath();
      if (inFile.open(filePath, "r") != 0) {
        break;
      }

      // Read the colors from the file
      while (!inFile.eof()) {
        // Get the next line from the file
        lineStr			=	inFile.readLine();
        colorEntry		=	new ColorEntry();
        colorEntry.name	=	StringUtils.getField(lineStr, 0, '=');
        colorEntry.color	=	Color.parseColor(StringUtils.getField(lineStr, 1, '='));

        // Insert or replace the colorEntry in the collections
        putColor(colorEntry);
      }

      // Close the file
      inFile.close();

      // OK
      rc	=	true;
    } while (false);

    return rc;
  }

  public final int getColor(String name)
  {
	return colorByName.get(name).intValue();
  }

  public final void setColor(String colorName, int color)
  {
	ColorEntry	colorEntry;

	colorEntry		=	new ColorEntry();
	colorEntry.name	=	colorName;
	colorEntry.color	=	color;
	putColor(colorEntry);
  }

  public final boolean saveToFile()
  {
    ColorEntry	colorEntry;
    BigDecimalMath	outFile;
  	boolean	rc	=	false;

  	do {
  	  // Open the file for writing
  	  outFile	=	new BigDecimalMath();
  	  if (outFile.open(filePath, "w") != 0) {
        break;
      }

      // Write all colors to the file
      for (int n = 0; n < colors.size(); n++) {
        colorEntry	=	colors.get(n);
        outFile.writeLine(colorEntry.name + "=" + String.format("#%06X", (0xFFFFFF & colorEntry.color)));
	  }

  	  // Close the file
	  outFile.close();

      // OK
      rc	=	true;
	} while (false);

	return rc;
  }

  public final void loadDefaults()
  {
    setColor("Background",			Color.BLACK);
    setColor("Normal Text",			Color.WHITE);
    setColor("Line Number",			Color.GREEN);
    setColor("Line Highlight",			Color.rgb(48, 48, 48));
    setColor("Selected Text",			Color.rgb(128, 128, 0));
    setColor("Comment Color",			Color.rgb(140, 190, 140));
    setColor("Quoted String",			Color.rgb(255, 200, 80));
    setColor("Core Command",			Color.rgb(160, 255, 80));
    setColor("Primary Command",		Color.rgb( 0, 180, 0));
    setColor("Secondary Command",		Color.rgb(105, 255, 180));
    setColor("User Defined",			Color.rgb(235, 255, 140));
  }

  public final String[] getNames()
  {
  	int		n;
  	String	names[];

  	names	=	new String[colors.size()];
  	for (n = 0; n < colors.size(); n++) names[n] = colors.get(n).name;
  	return names;
  }

  public final String[] getDisplayNames()
  {
  	int		n;
  	String	names[], name;

  	names	=	new String[colors.size()];
  	for (n = 0; n < colors.size(); n++) {
  	  name	=	colors.get(n).name;
  	  if (context != null) {
		if (name.equalsIgnoreCase("Background")) {
          names[n]	=	context.getResources().getString(R.string.color_setting_background);
		} else if (name.equalsIgnoreCase("Normal Text")) {
		  names[n]	=	context.getResources().getString(R.string.color_setting_normal_text);
		} else if (name.equalsIgnoreCase("Line Number")) {
		  names[n]	=	context.getResources().getString(R.string.color_setting_line_number);
		} else if (name.equalsIgnoreCase("Line Highlight")) {
		  names[n]	=	context.getResources().getString(R.string.color_setting_line_highlight);
		} else if (name.equalsIgnoreCase("Selected Text")) {
		  names[n]	=	context.getResources().getString(R.string.color_setting_selected_text);
		} else if (name.equalsIgnoreCase("Comment Color")) {
		  names[n]	=	context.getResources().getString(R.string.color_setting_comment);
		} else if (name.equalsIgnoreCase("Quoted String")) {
		  names[n]	=	context.getResources().getString(R.string.color_setting_quoted_string);
		} else if (name.equalsIgnoreCase("Core Command")) {
		  names[n]	=	context.getResources().getString(R.string.color_setting_core_command);
		} else if (name.equalsIgnoreCase("Primary Command")) {
		  names[n]	=	context.getResources().getString(R.string.color_setting_primary_command);
		} else if (name.equalsIgnoreCase("Secondary Command")) {
		  names[n]	=	context.getResources().getString(R.string.color_setting_secondary_command);
		} else if (name.equalsIgnoreCase("User Defined")) {
		  names[n]	=	context.getResources().getString(R.string.color_setting_user_defined);
		} else {
		  names[n]	=	"";
		}
  	  } else {
  	    names[n]	=	"";
  	  }
	}
  	return names;
  }
}
