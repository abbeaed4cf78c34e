package com.velritix.basiccore.Utility;

import android.content.Context;
import android.graphics.Color;

import com.velritix.basiccore.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Editor color scheme kept as an ordered list, which fixes display and file order, plus a map for
 * lookup by key. It is persisted as key=#RRGGBB lines in the app's files directory.
 */
public class EditorColorSettings {

	private Context context;
	private String configPath;
	
	private ArrayList<ColorEntry> entries;
	private HashMap<String, Integer> colorMap;

	public static final String sKeyBackground = "Background";
	public static final String sKeyNormalText = "Normal Text";
	public static final String sKeyLineNumber = "Line Number";
	public static final String sKeyLineHighlight = "Line Highlight";
	public static final String sKeySelectedText = "Selected Text";	
	public static final String sKeyComment = "Comment Color"; 
	public static final String sKeyQuotedString = "Quoted String";
	public static final String sKeyCoreCommand = "Core Command";
	public static final String sKeyPrimaryCommand = "Primary Command";
	public static final String sKeySecondaryCommand = "Secondary Command";
	public static final String sKeyUserDefined = "User Defined";

	private class ColorEntry {
		String key;
		int value;
		String toConfigLine() {
			// Alpha is dropped, so Color.rgb(48,48,48) is written as "#303030" and reads back
			// fully opaque.
			return key + "=" + String.format("#%06X",0xFFFFFF & value);
		}
		void parseConfigLine(String s) {
			key = ItemList.extract(s, 0, '=');
			// Color.parseColor throws IllegalArgumentException on a value it cannot read, and load
			// does not catch it.
			value = Color.parseColor(ItemList.extract(s, 1, '='));
		}
	}
	
	public EditorColorSettings(Context aContext) {
		context = aContext;
		resetCollections();
		configPath = context.getFilesDir() + "/ColorSettings.cfg";
		// On first run the defaults are written, so a file exists from then on.
		if (FileIO.isFile(configPath)) {
			load();
		}
		else {
			save();
		}
	}	
	private void resetCollections() {
		entries = new ArrayList<ColorEntry>();
		colorMap = new HashMap<String, Integer>();
		// Dark defaults go in first, so after load any key absent from the file keeps its dark
		// value.
		setDefaultDark();
	}
	public void put(String key, int value) {
		ColorEntry entry = new ColorEntry();
		entry.key = key;
		entry.value = value;
		putEntry(entry);
	}
	private void putEntry(ColorEntry entry) {
		// The map is keyed by exact case while the list matches ignoring case; an existing list
		// entry is replaced in place and keeps its position.
		colorMap.put(entry.key, entry.value);
		for (int i=0; i < entries.size(); i++) {
			if (entries.get(i).key.equalsIgnoreCase(entry.key)) {
				entries.set(i, entry);
				return;
			}
		}
		entries.add(entry);
	}
	public int get(String key) {
		// An unknown key yields null here, and unboxing it throws NullPointerException.
		return colorMap.get(key);
	}
	public boolean save() {
		FileIO F = new FileIO();
		// A true result from open ends the save with false and nothing written.
		if (F.open(configPath, "w")) {
			return false;
		}
		for (int i=0; i < entries.size(); i++) {
			F.writeln(entries.get(i).toConfigLine());
		}
		F.close();
		return true;
	}
	public boolean load() {
		resetCollections();
		FileIO F = new FileIO();
		if (F.open(configPath, "r")) {
			return false;
		}
		String line;
		ColorEntry entry;
		while (!F.isEof()) {
			line = F.readln();
			entry = new ColorEntry();
			entry.parseConfigLine(line);
			putEntry(entry);
		}
		F.close();
		return true;
	}

	public void setDefaultDark() {
		put(sKeyBackground, Color.BLACK);
		put(sKeyNormalText, Color.WHITE);
		put(sKeyLineNumber, Color.GREEN);
		put(sKeyLineHighlight, Color.rgb(48,48,48));
		put(sKeySelectedText, Color.rgb(128,128,0));
		put(sKeyComment, Color.rgb(140,190,140));
		put(sKeyQuotedString, Color.rgb(255,200,80));
		put(sKeyCoreCommand, Color.rgb(160,255,80));
		put(sKeyPrimaryCommand, Color.rgb(0,180,0));
		put(sKeySecondaryCommand, Color.rgb(105, 255, 180));
		put(sKeyUserDefined, Color.rgb(235,255,140));
	}
	public void setDefaultLight() {
		put(sKeyBackground, Color.WHITE);
		put(sKeyNormalText, Color.BLACK);
		put(sKeyLineNumber, Color.rgb(0, 0, 180));
		put(sKeyLineHighlight, Color.LTGRAY);
		put(sKeySelectedText, Color.GREEN);
		put(sKeyComment, Color.rgb(0,128,128));
		put(sKeyQuotedString, Color.rgb(100,100,0));
		put(sKeyCoreCommand, Color.rgb(160,0,20));
		put(sKeyPrimaryCommand, Color.rgb(0,70,20));
		put(sKeySecondaryCommand, Color.rgb(150,90,0));
		put(sKeyUserDefined, Color.rgb(20,20,255));
	}
	/**
	 * Same order as the entries, so index i here matches index i of getColorNameList.
	 */
	public String[] getColorKeyList() {
		String[] S = new String[entries.size()];
		for (int i=0; i < entries.size(); i++) {
			S[i] = entries.get(i).key;
		}
		return S;
	}
    private String localizedColorName(String colorName) {
        // Empty string without a context, or for a key with no localized name.
        if (context == null)    return "";
        if (colorName.equalsIgnoreCase(sKeyBackground))
            return context.getResources().getString(R.string.color_setting_background);
        else if (colorName.equalsIgnoreCase(sKeyNormalText))
            return context.getResources().getString(R.string.color_setting_normal_text);
        else if (colorName.equalsIgnoreCase(sKeyLineNumber))
            return context.getResources().getString(R.string.color_setting_line_number);
        else if (colorName.equalsIgnoreCase(sKeyLineHighlight))
            return context.getResources().getString(R.string.color_setting_line_highlight);
        else if (colorName.equalsIgnoreCase(sKeySelectedText))
            return context.getResources().getString(R.string.color_setting_selected_text);
        else if (colorName.equalsIgnoreCase(sKeyComment))
            return context.getResources().getString(R.string.color_setting_comment);
        else if (colorName.equalsIgnoreCase(sKeyQuotedString))
            return context.getResources().getString(R.string.color_setting_quoted_string);
        else if (colorName.equalsIgnoreCase(sKeyCoreCommand))
            return context.getResources().getString(R.string.color_setting_core_command);
        else if (colorName.equalsIgnoreCase(sKeyPrimaryCommand))
            return context.getResources().getString(R.string.color_setting_primary_command);
        else if (colorName.equalsIgnoreCase(sKeySecondaryCommand))
            return context.getResources().getString(R.string.color_setting_secondary_command);
        else if (colorName.equalsIgnoreCase(sKeyUserDefined))
            return context.getResources().getString(R.string.color_setting_user_defined);
        return  "";
    }
    public String[] getColorNameList() {
        String[] S = new String[entries.size()];
        for (int i = 0; i < entries.size(); i++) {
            S[i] = localizedColorName(entries.get(i).key);
        }
        return S;
    }
}
