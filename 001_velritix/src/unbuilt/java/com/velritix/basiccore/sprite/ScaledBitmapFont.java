package com.velritix.basiccore.sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Typeface;
import android.text.TextPaint;

/**
 * A bitmap font whose text size is fitted to a fixed cell size.
 *
 * <p>The text size is raised step by step until the measured glyphs fill the
 * cell, and each glyph is clipped to its cell while drawing.
 *
 * <h3>Layout</h3>
 * Characters are laid out in rows of {@code columns}; each cell is
 * {@code cellSize × cellSize} pixels. The atlas is therefore
 * {@code columns * cellSize} wide and {@code rowCount() * cellSize} tall.
 *
 * <p>Glyph advance widths (including spaces) are stored in {@link #glyphWidths}
 * for text layout by the caller.
 *
 * @see BitmapFont2
 */
public final class ScaledBitmapFont extends BitmapFont2 {
   /**
    * Creates a scaled bitmap font.
    *
    * @param path    absolute path to a .ttf/.otf file, or {@code null} for a
    *                system family
    * @param size    cell size in pixels
    * @param style   2 bold, 3 italic, 4 bold italic, anything else normal
    * @param columns number of atlas columns
    * @param ch      {@code String} of characters to include in the atlas
    */
   public ScaledBitmapFont(String path, int size, int style, int columns, String ch) {
      super(path, size, style, columns, ch);
   }

   /**
    * Raises the text size in steps of 2 from size 1 while the measured cell
    * stays below {@code maxWidth × maxHeight} and the size is below 1000.
    *
    * @param paint      paint to measure with (not modified)
    * @param maxWidth   width limit in pixels
    * @param maxHeight  height limit in pixels
    * @return           the size before the last step taken (at least 1)
    */
   private float fitTextSize(TextPaint paint, int maxWidth, int maxHeight) {
      TextPaint sizePaint = new TextPaint(paint);
      Rect bounds = measureCell(sizePaint, 1);
      float fitted = 1;
      float size = 1;
      while (bounds.width() < maxWidth && bounds.height() < maxHeight && size < 1000) {
         float next = Math.min(size + 2, 1000);
         sizePaint.setTextSize(next);
         bounds = measureCell(sizePaint, next);
         fitted = size;
         size = next;
      }
      return fitted;
   }

   /**
    * Measures a cell at the given text size: the horizontal extent of the
    * glyph "W" and the height of all characters in {@link #charset}.
    *
    * <p>The returned rect has the left and right edges of "W" and spans from
    * 0 to the charset height vertically.
    *
    * @param paint    paint to measure with (copied; not modified)
    * @param textSize the text size to measure at
    * @return         the measured cell
    */
   private Rect measureCell(TextPaint paint, float textSize) {
      TextPaint measurePaint = new TextPaint(paint);
      Rect charBounds = new Rect();
      Rect totalBounds = new Rect();
      measurePaint.setTextSize(textSize);
      measurePaint.getTextBounds("W", 0, 1, charBounds);
      totalBounds.left = charBounds.left;
      totalBounds.right = charBounds.right;
      measurePaint.getTextBounds(charset, 0, charset.length(), charBounds);
      totalBounds.top = 0;
      totalBounds.bottom = charBounds.height();
      return totalBounds;
   }

   /**
    * Renders the font atlas into a bitmap and assigns it to this sprite.
    *
    * <p>Algorithm:
    * <ol>
    *   <li>Create a blank ARGB_8888 bitmap of {@code columns*cellSize} ×
    *       {@code rowCount()*cellSize}, pre-cleared to transparent black.</li>
    *   <li>Fit the text size to the cell via {@link #fitTextSize}.</li>
    *   <li>Draw each character left-to-right, wrapping to a new row after
    *       {@code columns} characters, with the baseline at
    *       {@code cellSize - descent} in each row.</li>
    *   <li>Advance widths are recorded in {@link #glyphWidths} using the
    *       character's actual right edge (or {@code cellSize/4} for spaces).</li>
    * </ol>
    *
    * @param fontPath  absolute path to a .ttf/.otf file, or {@code null} for
    *                  a system family fallback
    * @param textSize  cell size in pixels
    * @param style     2 bold, 3 italic, 4 bold italic, anything else normal
    */
   @Override
   final void render(String fontPath, int textSize, int style) {
      cellSize = textSize;
      Typeface font;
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
        Bitmap image;
        try {
            image = Bitmap.createBitmap(columns * textSize, rowCount() * textSize, Bitmap.Config.ARGB_8888);
            image.eraseColor(0);
        } catch (Exception ex) {
            return;
        } catch (Error err) {
            return;
        }
        image.setDensity(0);
      Canvas canvas = new Canvas(image);
      TextPaint paint = new TextPaint();
      paint.setTypeface(font);
      paint.setTextSize(fitTextSize(paint, textSize, textSize));
      paint.setAntiAlias(true);
      paint.setSubpixelText(true);
      paint.setLinearText(true);
      paint.setStrokeWidth(0);
      paint.setStyle(Paint.Style.FILL);
      paint.setARGB(0xffffffff & 255, 0xffffffff >> 16 & 255, 0xffffffff >> 8 & 255, 0xffffffff & 255);
      paint.setTextAlign(Paint.Align.LEFT);

      glyphWidths = new float[charset.length()];
      int y = (int) Math.round(cellSize - paint.getFontMetrics().descent);
      Rect bounds = new Rect();
      Rect clipRect = new Rect(0, 0, textSize, textSize);
      int x = 0;
      int col = 0;
      for (int i = 0; i < charset.length(); i++) {
         String ch = charset.substring(i, i + 1);
         if (ch.equals(" ")) {
            glyphWidths[i] = textSize / 4;
            bounds.right = bounds.bottom = Math.round(glyphWidths[i]);
         }
         else {
             paint.getTextBounds(ch, 0, 1, bounds);
             glyphWidths[i] = bounds.right;
         }
         canvas.save();
         canvas.clipRect(clipRect);
         canvas.drawText(ch, x, y, paint);
         canvas.restore();
         x += textSize;
         clipRect.offset(textSize, 0);
         col++;
         if (col >= columns) {
            col = 0;
            x = 0;
            y += textSize;
            clipRect.offset(0, textSize);
            clipRect.left = 0;
            clipRect.right = textSize - 1;
         }
      }
      canvas.save();
      setBitmap(image);
      setGrid(columns, rowCount());
   }

}
