package com.velritix.basiccore.sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.velritix.basiccore.Utility.Logger;

public class BitmapFont extends TextModifier{

	private int cellWidth = 10;
	private String cellHeight = " 0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz,.;:?!@#$%^&*()-+=<>{}[]\\\"'`~|";
	private float charWidths[];
	private	float active;

	/*
	Size: Font Size
	style: 1 normal, 2 bold, 3 italic, 4 bold italic (anything else is normal)
	*/
	public BitmapFont(String fontName, int size, int style, int cellWidth, String charSet) {
		// Create bitmap and calculate character sizes
		this.cellWidth = cellWidth;
		cellHeight = charSet;
		//create the bitmap:
		buildGlyphs(fontName, size, style);
	}

	public static String charsetFor(int charType) {
		String charList = "";

		if ((charType&1)!=0) {
			charList+="0123456789";
		}
		if ((charType&2)!=0) {
			charList+="ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		}
		if ((charType&4)!=0) {
			charList+="abcdefghijklmnopqrstuvwxyz";
		}
		if ((charType&16)!=0) {
			charList+=",.;:?!@#$%^&*()-+=";
		}
		if ((charType&32)!=0) {
			charList+="<>{}[]\\\"'`~|";
		}
		if ((charType&8)!=0) {
			charList+=" ";
		}
		return charList;
	}

	public int indexOfChar(String chr) {
		int index = cellHeight.indexOf(chr);
		if (index < 0) {
			Logger.log("Font", "CHARACTER NOT FOUND "+chr);
		}
		return index;
	}

	public float widthAt(int chrIndex) {
		if ((chrIndex>=0)&&(chrIndex<cellHeight.length())) {
			return charWidths[chrIndex];
		} else {
			return 0;
		}
	}

	public float widthOf(String chr) {
		return widthAt(indexOfChar(chr));
	}

	public float measureWidth(String str) {
		float cursorX = 0;

		for(int i=0; i < str.length(); ++i)
		{
			// Find the text in the font
			String token = str.substring(i, i+1);

			cursorX += widthOf(token);
		}
		return cursorX;
	}

	public float reset()
	{
		return active;
	}

	/** Font size in pixels, the side of a glyph cell */
	public float getScale() { return reset(); }
	public float getCharWidth() { return reset(); }

	private boolean buildGlyphs(String fontName, int fontSize, int styleName) {
		active = fontSize;
		int numberOfRows = (int) Math.ceil((float) cellHeight.length()/cellWidth);

		Typeface typeface;
	    int style;
	    
	    // Set font style from passed in value
	    switch(styleName) {
	    default:
	    case 1:
	    	style = Typeface.NORMAL;
	    	break;
	    case 2:
	    	style = Typeface.BOLD;
	    	break;
	    case 3:
	    	style = Typeface.ITALIC;
	    	break;
	    case 4:
	    	style = Typeface.BOLD_ITALIC;
	    	break;
	    }
	    // Load the font from file
	    if (fontName == null) {
	    	typeface = Typeface.defaultFromStyle(style);
	    } else {
	    	try {
	    		typeface = Typeface.createFromFile(fontName);
	    	} catch (Exception ex) {
	    		typeface = Typeface.defaultFromStyle(style);
	    	}
	    }

		// Font glyphs (Bitmap 100% transparent)
		Bitmap bitmap;
		try {
			bitmap = Bitmap.createBitmap(cellWidth * (int) active, (int) active * numberOfRows, Bitmap.Config.ARGB_8888);
		} catch (Exception e) {
			return false;
		} catch (Error e) {
			return false;
		}
		bitmap.setDensity(Bitmap.DENSITY_NONE);
		Canvas canvas = new Canvas(bitmap);

		// Setup the default paint options
		Paint paint = new Paint(); 

		// Apply the font to the paint, also set text size, color, etc
		paint.setTypeface(typeface);
		paint.setTextSize(fontSize);
		// Align the text to the left
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setAntiAlias(true);
		paint.setSubpixelText(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setARGB(0xFF, 0xFF, 0xFF, 0xFF);

		charWidths = new float[cellHeight.length()];

		// Character location in the generated bitmap (x is pulled right half
		// size of cut off character so that it stays in vertically
		// centered)
		int x = (int) (active - fontSize) / 2; 
		int y = (int) active - (int) active / 4;

		// Create glyphs for all the characters within fontString
		int maxHeight = 0;
		int rowCount = 0;
		Rect bounds = new Rect();
		String token;
		for (int i = 0; i < cellHeight.length(); i++) {
			// Find the character in the font
			token = cellHeight.substring(i, i+1); 

			// Handle spaces specifically
			if (token.equals(" ")) {
				charWidths[i] = active / 4;
			} else {
				paint.getTextBounds(token, 0, 1, bounds);
				charWidths[i] = bounds.right;
			}

			// Get max height of the current texture row
			if ((bounds.bottom - bounds.top)> maxHeight)
			{
				maxHeight = (bounds.bottom - bounds.top);
			}

			// Draw text to the bitmap
			canvas.drawText(token, x, y, paint);
			x += active;
			rowCount++;
			
			// If full row has been added
			if (rowCount >= cellWidth) 
			{
				//Reset and focus on the next line
				rowCount = 0; 
				x = (int) (active - fontSize) / 2;
				y += (int) active;
			}
		}
		canvas.save();  
		setBitmap(bitmap);
		setGrid(cellWidth, numberOfRows);
				
		return true;
	}
	
}
