package com.velritix.basiccore.sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

/**
 * A bitmap font atlas used for rendering text in the sprite engine.
 *
 * <p>Pre-renders every character of a configurable charset into a single
 * texture atlas.
 *
 * <h3>Character metrics</h3>
 * After construction, each glyph's advance width can be queried:
 * <ul>
 *   <li>{@link #indexOf(String)} — position of a character in the charset string.</li>
 *   <li>{@link #widthOf(String)} — pixel advance width of a single character.</li>
 *   <li>{@link #rowCount()}      — number of atlas rows (charset / columns rounded up).</li>
 * </ul>
 *
 * <h3>Default charset</h3>
 * The default {@link #charset} covers space, digits, uppercase, lowercase and
 * common symbols. {@link #buildCharset()} returns the same characters with the
 * space last; any string can be passed to the constructor.
 *
 * <h3>Rendering modes</h3>
 * <ul>
 *   <li>{@code BitmapFont2} — draws glyphs at the requested text size.</li>
 *   <li>{@link ScaledBitmapFont} — raises the text size until the measured
 *       glyphs fill the cell and clips each glyph to its cell.</li>
 * </ul>
 */
public class BitmapFont2 extends Tileset {
   public float cellSize;
   String charset = " 0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz,.;:?!@#$%^&*()-+=<>{}[]\\\"\'`~|";
   int columns;
   float[] glyphWidths;
   public BitmapFont2(String fontPath, int textSize, int style, int atlasColumns, String charsetString) {
        columns = atlasColumns;
        charset = charsetString;
        render(fontPath, textSize, style);
   }
    public static String buildCharset() {
        String newCharset = "";
        newCharset += "0123456789";
        newCharset += "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        newCharset += "abcdefghijklmnopqrstuvwxyz";
        newCharset += ",.;:?!@#$%^&*()-+=";
        newCharset += "<>{}[]\\\"\'`~|";
        newCharset +=  " ";
        return newCharset;
    }
   public final int indexOf(String character) {
      return charset.indexOf(character);
   }

   void render(String fontPath, int textSize, int style) {
       cellSize = textSize;
       Typeface font;
       int rowCount = (int) Math.ceil((float) charset.length() / columns);
       int androidStyle = Typeface.NORMAL;
      switch (style) {
      case 2:
         androidStyle = Typeface.BOLD;
         break;
      case 3:
         androidStyle = Typeface.ITALIC;
         break;
      case 4:
          androidStyle = Typeface.BOLD_ITALIC;
         break;
      }
      try {
          font = (fontPath == null) ? Typeface.defaultFromStyle(androidStyle) : Typeface.createFromFile(fontPath);
        }
        catch (Exception e) {
            font = Typeface.defaultFromStyle(androidStyle);
        }
        glyphWidths = new float[charset.length()];
        Bitmap image;
        try {
            image = Bitmap.createBitmap((int) cellSize * columns, (int) cellSize * rowCount, Bitmap.Config.ARGB_8888);
        }
        catch (Exception ex) {
            return;
        }
        catch (Error err) {
            return;
        }
        image.setDensity(0);
       Canvas canvas = new Canvas(image);

       Paint paint = new Paint();
       paint.setTypeface(font);
       paint.setTextSize(textSize);
       paint.setTextAlign(Paint.Align.LEFT);
       paint.setAntiAlias(true);
       paint.setSubpixelText(true);
       paint.setStyle(Paint.Style.FILL);
       paint.setARGB(0xffffffff & 255, 0xffffffff >> 16 & 255, 0xffffffff >> 8 & 255, 0xffffffff & 255);

       glyphWidths = new float[charset.length()];
       int x = (int) (cellSize - textSize) / 2;
       int y = (int) cellSize - (int) cellSize / 4;

       Rect bounds = new Rect();
       int col = 0;
       int maxY = 0;
       for (int i = 0; i < charset.length(); i++) {
           String ch = charset.substring(i, i + 1);
           if (ch.equals(" ")) {
               glyphWidths[i] = cellSize / 4;
           } else {
               paint.getTextBounds(ch, 0, 1, bounds);
               glyphWidths[i] = bounds.right;
           }
           if (bounds.bottom - bounds.top > maxY) {
               maxY = bounds.bottom - bounds.top;
           }
           canvas.drawText(ch, x, y, paint);
           x += (int) cellSize;
           col++;
           if (col >= columns) {
               col = 0;
               x = (int) (cellSize - textSize) / 2;
               y += (int) cellSize;
           }
       }
       canvas.save();
        setBitmap(image);
        setGrid(columns, rowCount);
    }
   public final float widthOf(String character) {
      int index = indexOf(character);
      if (index >= 0 && index < charset.length()) {
         return glyphWidths[index];
      }
      return 0f;
   }
   public final int rowCount() {
      return (int) Math.ceil((float) charset.length() / columns);
   }
}
