/*
 * Draws into an off-screen ARGB bitmap through static state shared by every instance, and shows
 * that bitmap when the view is drawn. The constructor allocates or reuses the back bitmap and
 * canvas. getFirst wipes all state back to defaults, setDrawingCanvas redirects drawing to another
 * bitmap, and setScale maps logical coordinates onto canvas pixels. Drawing calls check getSecond,
 * convert logical coordinates with toPixelX, toPixelY and toPixelSize, and paint with one shared
 * paint whose colour, XOR mode, stroke width and fill style persist between calls. drawAxes lays
 * out plotRect, and drawSeries and drawPolyline plot data inside it with x running down the page
 * and y across.
 */
package com.velritix.basiccore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

/**
 * Only a context-and-size constructor exists; because all drawing state is static, each new
 * instance replaces the canvas and paint that every static method uses.
 */
@SuppressLint("ViewConstructor")
public final class GraphicsView2 extends View {

    /**
     * Used only by onDraw to copy the back bitmap to the screen, so pen changes never affect that
     * copy.
     */
    private static final Paint bufferPaint;
    /**
     * Plot area for drawAxes, drawSeries and drawPolyline; created covering the whole canvas with
     * inclusive right and bottom edges, then reset by drawAxes or setClipRect.
     */
    public static Rect plotRect;
    /**
     * Logical-to-pixel factors set by setScale: one per axis, plus relScale for sizes as the ratio
     * of the two diagonals; 1 means logical units are pixels.
     */
    private static float relScaleX;
    private static float relScaleY;
    private static float relScale;
    /**
     * backBitmap is the buffer shown on screen; targetBitmap is where drawing currently goes,
     * either backBitmap or a bitmap passed to setDrawingCanvas, and canvas wraps it.
     */
    private static Bitmap backBitmap;
    private static Canvas canvas;
    private static Bitmap targetBitmap;
    private static Paint paint;
    /**
     * Current pen colour as 0-255 components; kept apart from the paint so a freshly built paint
     * can be recoloured, and appendNext fills with it.
     */
    private static int alpha;
    private static int red;
    private static int green;
    private static int blue;
    /**
     * Data ranges and axis labels used by drawAxes, drawSeries and drawPolyline; defaults are 0 to
     * 100 with no label.
     */
    private static double xMin;
    private static double xMax;
    private static String xLabel;
    private static double yMin;
    private static double yMax;
    private static String yLabel;
    /**
     * Stroke width in pixels, 0 meaning a hairline, reapplied whenever setPen recolours the paint.
     */
    private static float strokeWidth;
    /**
     * Whether the current paint has an XOR transfer mode; setPen compares against it to decide
     * when to rebuild the paint.
     */
    private static boolean xorMode;

    public GraphicsView2(Context context, int width, int height) {
        super(context);

        try {
            xorMode = false;
            strokeWidth = 0;
            paint = new Paint();
            // setPen does nothing until getSecond succeeds, so right after getFirst this call is
            // skipped and the call after the canvas is built is the one that colours the new
            // paint.
            setPen(alpha, red, green, blue, false);
            // The back bitmap outlives instances and is reallocated only when the requested size
            // differs, so recreating the view at the same size keeps what was drawn.
            if (backBitmap == null)
                backBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            else if (backBitmap.getWidth() != width || backBitmap.getHeight() != height) {
                backBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                System.gc();
            }
            // Drawing goes to the back bitmap again, undoing any earlier setDrawingCanvas
            // redirect.
            targetBitmap = backBitmap;
            canvas = new Canvas(backBitmap);
            setPen(alpha, red, green, blue, false);
            // An existing plotRect is kept, so a layout from an earlier drawAxes or setClipRect
            // survives; a new one for a 400 by 300 canvas is 0,0,399,299.
            if (plotRect == null)
                plotRect = new Rect(0, 0, canvas.getWidth() - 1, canvas.getHeight() - 1);
            setHorizontalFadingEdgeEnabled(false);
            setVerticalFadingEdgeEnabled(false);
        } catch (Exception e) {
            // An allocation failure, including an Error such as running out of memory, leaves the
            // three drawing fields null, so getSecond fails and every call that checks it returns
            // early; the view then draws nothing.
            Log.e("GraphicsView", "GraphicsView() - " + e.toString());
            Toast.makeText(context, getResources().getString(R2.StringRes.ERR_OUTOFMEMORY),
                    Toast.LENGTH_LONG).show();
            backBitmap = null;
            canvas = null;
            targetBitmap = null;
        } catch (Error e) {
            Log.e("GraphicsView", "GraphicsView() - " + e.toString());
            Toast.makeText(context, getResources().getString(R2.StringRes.ERR_OUTOFMEMORY),
                    Toast.LENGTH_LONG).show();
            backBitmap = null;
            canvas = null;
            targetBitmap = null;
        }
    }

    /**
     * Copies the back buffer to the screen at its origin; drawing sent to another bitmap through
     * setDrawingCanvas is not shown here.
     */
    @Override
    protected final void onDraw(Canvas viewCanvas) {
        if (viewCanvas != null && backBitmap != null)
            viewCanvas.drawBitmap(backBitmap, 0, 0, bufferPaint);
    }

    /**
     * Fills the whole target bitmap with the current pen colour, replacing every pixel regardless
     * of XOR mode or fill style; with the default opaque white it clears to white.
     */
    public static void appendNext() {
        if (!getSecond()) return;
        targetBitmap.eraseColor(Color.argb(alpha, red, green, blue));
    }

    /**
     * Returns a new bitmap copied from a logical rectangle of the target, or null when drawing is
     * not ready, the area is empty or allocation throws.
     */
    public static Bitmap copyRegion(float left, float top, float right, float bottom) {
        if (!getSecond()) return null;
        // Adding 1 to right and bottom makes the edges inclusive: at scale 1, left 10 and right 19
        // give a width of 10 pixels.
        Rect rectSrc = new Rect((int) toPixelX(left), (int) toPixelY(top),
                (int)toPixelX(right)+1, (int)toPixelY(bottom)+1);
        // Rejects reversed or zero-size areas, which createBitmap would not accept.
        if (rectSrc.width() <= 0 || rectSrc.height() <= 0) return null;
        Bitmap bmpDest;
        try {
            bmpDest = Bitmap.createBitmap(rectSrc.width(), rectSrc.height(), targetBitmap.getConfig());
        } catch (Exception ex) {
            return null;
        }
        if (bmpDest == null) return null;
        Canvas tempCanvas = new Canvas(bmpDest);
        Rect rectDest = new Rect(0, 0, rectSrc.width(), rectSrc.height());
        // Copies through the shared paint, so its alpha and XOR mode apply to the copy.
        tempCanvas.drawBitmap(targetBitmap, rectSrc, rectDest, paint);
        return bmpDest;
    }

    /**
     * Builds a separate anti-aliased paint for text so text never alters the shared pen; the size
     * is converted to pixels with relScale.
     */
    private static Paint createTextPaint(float textSize, Typeface typeface, int color, int style) {
        Paint paint1 = new Paint();
        paint1.setAntiAlias(true);
        paint1.setTypeface(typeface);
        paint1.setTextSize(toPixelSize(textSize));
        paint1.setColor(color);
        // Style 1 fills glyphs; any other value outlines them.
        switch (style) {
            case 1:
                paint1.setStyle(Style.FILL);
                break;
            default:
                paint1.setStyle(Style.STROKE);
                break;
        }
        return paint1;
    }

    /**
     * Draws image centred on (x, y), scaled and then rotated by angle degrees about that point.
     */
    public static void drawBitmap(Bitmap image, float x, float y, float angle, float scaleX, float scaleY) {
        if (!getSecond()) return;
        float pixelX=toPixelX(x);
        float pixelY=toPixelY(y);
        Matrix matrix = new Matrix();
        matrix.reset();
        // Translating first puts the image centre on the target point, so the scale and rotation
        // that follow pivot about the centre rather than the corner.
        matrix.postTranslate(pixelX - image.getWidth() / 2f, pixelY - image.getHeight() / 2f);
        // Multiplying by relScale keeps the image proportional to the canvas when a logical scale
        // is set.
        matrix.postScale(scaleX * relScale, scaleY * relScale, pixelX, pixelY);
        matrix.postRotate(angle, pixelX, pixelY);
        canvas.drawBitmap(image, matrix, paint);
    }

    public static void drawLine(float startX, float startY, float stopX, float stopY) {
        if (!getSecond()) return;
        canvas.drawLine(toPixelX(startX), toPixelY(startY), toPixelX(stopX), toPixelY(stopY), paint);
    }

    public static void drawPoint(float x, float y) {
        if (!getSecond()) return;
        canvas.drawPoint(toPixelX(x), toPixelY(y), paint);
    }

    public static void drawCircle(float x, float y, float radius, int fill) {
        if (!getSecond()) return;
        setFill(fill);
        canvas.drawCircle(toPixelX(x), toPixelY(y), toPixelSize(radius), paint);
    }

    public static void drawArc(float left, float top, float right, float bottom,
                               float startAngle, float sweepAngle, boolean useCenter, int fill) {
        if (!getSecond()) return;
        setFill(fill);
        RectF oval=new RectF(toPixelX(left), toPixelY(top), toPixelX(right), toPixelY(bottom));
        canvas.drawArc(oval, startAngle, sweepAngle, useCenter, paint);
    }

    public static void drawArcCentered(float x, float y, float radius,
                                       float startAngle, float sweepAngle, boolean useCenter, int fill) {
        if (!getSecond()) return;
        setFill(fill);
        RectF oval=new RectF(toPixelX(x - radius), toPixelY(y - radius),
                toPixelX(x + radius), toPixelY(y + radius));
        canvas.drawArc(oval, startAngle, sweepAngle, useCenter, paint);
    }

    public static void drawOval(float left, float top, float right, float bottom, int fill) {
        if (!getSecond()) return;
        setFill(fill);
        RectF oval=new RectF(toPixelX(left), toPixelY(top), toPixelX(right), toPixelY(bottom));
        canvas.drawOval(oval, paint);
    }

    public static void drawRect(float left, float top, float right, float bottom, int fill) {
        if (!getSecond()) return;
        setFill(fill);
        RectF rect;
        // A filled rectangle gets 1 added to right and bottom so it covers the end pixels
        // inclusively, as in copyRegion; an outline is drawn on the given edges.
        if (fill==1) rect=new RectF(toPixelX(left), toPixelY(top),
                toPixelX(right)+1, toPixelY(bottom)+1);
        else rect=new RectF(toPixelX(left), toPixelY(top), toPixelX(right), toPixelY(bottom));
        canvas.drawRect(rect, paint);
    }

    /**
     * Lays out plotRect inside the scaled canvas, then draws the x axis down its left edge and the
     * y axis along its top edge. Each axis gets ticks and labels at 0, 25, 50, 75 and 100 percent
     * of its range, plus optional half-alpha grid lines. style 1 adds horizontal grid lines, 2
     * vertical ones, 3 both. indentPixels serves both as the spacing unit and as the label text
     * size, in the logical units that drawLine and drawText convert.
     */
    public static void drawAxes(int style, String headingText, int headingColor, int color,
                                int indentPixels, Typeface typeface) {
        double xRange = xMax - xMin;
        double yRange = yMax - yMin;
        Paint paint1 = new Paint(paint);
        // plotRect is reset in logical units to the full scaled area, overwriting any earlier
        // setClipRect.
        plotRect.set(0, 0, (int) getScaledMaxX(), (int) getScaledMaxY());
        // Each present label adds one indent and two more are always reserved; with indentPixels
        // 20 and both labels, left and top end at 60.
        if (xLabel != null && xLabel.length() > 0) plotRect.left += indentPixels;
        if (yLabel != null && yLabel.length() > 0) plotRect.top += indentPixels;
        plotRect.top += 2 * indentPixels;
        plotRect.left += 2 * indentPixels;
        // X-axis
        drawLine((int)(plotRect.left - indentPixels * 0.5), plotRect.top, plotRect.right, plotRect.top);
        // This left line and the top line before it each start half an indent outside plotRect, so
        // they overhang at the corner.
        drawLine(plotRect.left, (int)(plotRect.top - indentPixels * 0.5), plotRect.left, plotRect.bottom);
        // x labels are rotated 90 degrees and sit 1.5 indents left of the axis; the first is
        // left-aligned and the last right-aligned so both stay within the axis length, e.g. range
        // 0 to 100 reads 0, 25, 50, 75, 100 from top to bottom.
        drawText(Run.formatDouble(xMin), (int)(plotRect.left - 1.5 * indentPixels), plotRect.top,
                90, 3, indentPixels, typeface, color, 1);
        drawLine((int)(plotRect.left - indentPixels * 0.5), (int)(plotRect.top + plotRect.height()*0.25),
                (int)(plotRect.left + indentPixels * 0.5), (int)(plotRect.top + plotRect.height()*0.25));
        drawText(Run.formatDouble(xMin + xRange * 0.25), (int)(plotRect.left - 1.5 * indentPixels),
                (int)(plotRect.top + plotRect.height()*0.25), 90, 1, indentPixels, typeface, color, 1);
        drawLine((int)(plotRect.left - indentPixels * 0.5), (int)(plotRect.top + plotRect.height()*0.5),
                (int)(plotRect.left + indentPixels * 0.5), (int)(plotRect.top + plotRect.height()*0.5));
        drawText(Run.formatDouble(xMin + xRange * 0.5), (int)(plotRect.left - 1.5 * indentPixels),
                (int)(plotRect.top + plotRect.height()*0.5), 90, 1, indentPixels, typeface, color, 1);
        drawLine((int)(plotRect.left - indentPixels * 0.5), (int)(plotRect.top + plotRect.height()*0.75),
                (int)(plotRect.left + indentPixels * 0.5), (int)(plotRect.top + plotRect.height()*0.75));
        drawText(Run.formatDouble(xMin + xRange * 0.75), (int)(plotRect.left - 1.5 * indentPixels),
                (int)(plotRect.top + plotRect.height()*0.75), 90, 1, indentPixels, typeface, color, 1);
        drawLine((int)(plotRect.left - indentPixels * 0.5), plotRect.bottom,
                (int)(plotRect.left + indentPixels * 0.5), plotRect.bottom);
        drawText(Run.formatDouble(xMax), (int)(plotRect.left - 1.5 * indentPixels), plotRect.bottom,
                90, 5, indentPixels, typeface, color, 1);
        if (xLabel != null && xLabel.length() > 0)
            drawText(xLabel, 0, (int)(plotRect.top + plotRect.height()*0.5),
                    90, 1, indentPixels, typeface, color, 1);
        // Grid lines use half the pen alpha, e.g. 255 becomes 127; paint1 holds a copy of the pen
        // so it can be restored afterwards.
        paint.setAlpha((int) (paint.getAlpha() * 0.5));
        if (style == 1 || style == 3) {
            drawLine((int)(plotRect.left + indentPixels * 0.5),
                    (int)(plotRect.top + plotRect.height()*0.25), plotRect.right,
                    (int)(plotRect.top + plotRect.height()*0.25));
            drawLine((int)(plotRect.left + indentPixels * 0.5),
                    (int)(plotRect.top + plotRect.height()*0.5),
                    plotRect.right, (int)(plotRect.top + plotRect.height()*0.5));
            drawLine((int)(plotRect.left + indentPixels * 0.5),
                    (int)(plotRect.top + plotRect.height()*0.75), plotRect.right,
                    (int)(plotRect.top + plotRect.height()*0.75));
        }
        // The bottom border is drawn whatever the style.
        drawLine((int)(plotRect.left + indentPixels * 0.5), plotRect.bottom,
                plotRect.right, plotRect.bottom);
        // Restores the full-alpha pen saved in paint1.
        paint.set(paint1);

        // Y-axis
        drawText(Run.formatDouble(yMin), plotRect.left, plotRect.top - indentPixels,
                0, 3, indentPixels, typeface, color, 1);
        // y ticks straddle the top edge by half an indent each side at quarter widths, with
        // horizontal centred labels one indent above.
        drawLine((int)(plotRect.left + plotRect.width()*0.25),
                (int)(plotRect.top - indentPixels * 0.5),
                (int)(plotRect.left + plotRect.width()*0.25),
                (int)(plotRect.top + indentPixels * 0.5));
        drawText(Run.formatDouble(yMin + yRange * 0.25),
                (int)(plotRect.left + plotRect.width()*0.25), plotRect.top - indentPixels,
                0, 1, indentPixels, typeface, color, 1);
        drawLine((int)(plotRect.left + plotRect.width()*0.5),
                (int)(plotRect.top - indentPixels * 0.5),
                (int)(plotRect.left + plotRect.width()*0.5),
                (int)(plotRect.top + indentPixels * 0.5));
        drawText(Run.formatDouble(yMin + yRange * 0.5),
                (int)(plotRect.left + plotRect.width()*0.5), plotRect.top - indentPixels,
                0, 1, indentPixels, typeface, color, 1);
        drawLine((int)(plotRect.left + plotRect.width()*0.75),
                (int)(plotRect.top - indentPixels * 0.5),
                (int)(plotRect.left + plotRect.width()*0.75),
                (int)(plotRect.top + indentPixels * 0.5));
        drawText(Run.formatDouble(yMin + yRange * 0.75),
                (int)(plotRect.left + plotRect.width()*0.75), plotRect.top - indentPixels,
                0, 1, indentPixels, typeface, color, 1);
        drawLine(plotRect.right, (int)(plotRect.top - indentPixels * 0.5),
                plotRect.right, (int)(plotRect.top + indentPixels * 0.5));
        drawText(Run.formatDouble(yMax), plotRect.right, plotRect.top - indentPixels,
                0, 5, indentPixels, typeface, color, 1);
        if (yLabel != null && yLabel.length() > 0)
            drawText(yLabel, (int)(plotRect.left + plotRect.width()*0.5), indentPixels,
                    0, 1, indentPixels, typeface, color, 1);
        // Halving starts again from the restored alpha, so vertical grid lines match the
        // horizontal ones.
        paint.setAlpha((int) (paint.getAlpha() * 0.5));
        if (style == 2 || style == 3) {
            drawLine((int)(plotRect.left + plotRect.width()*0.25),
                    (int)(plotRect.top + indentPixels * 0.5),
                    (int)(plotRect.left + plotRect.width()*0.25), plotRect.bottom);
            drawLine((int)(plotRect.left + plotRect.width()*0.5),
                    (int)(plotRect.top + indentPixels * 0.5),
                    (int)(plotRect.left + plotRect.width()*0.5), plotRect.bottom);
            drawLine((int)(plotRect.left + plotRect.width()*0.75),
                    (int)(plotRect.top + indentPixels * 0.5),
                    (int)(plotRect.left + plotRect.width()*0.75), plotRect.bottom);
        }
        // The right border is drawn whatever the style.
        drawLine(plotRect.right, (int)(plotRect.top + indentPixels * 0.5),
                plotRect.right, plotRect.bottom);
        paint.set(paint1);

        // Title
        if (headingText != null && headingText.length() > 0)
            drawText(headingText, (int)(plotRect.left + plotRect.width()*0.8),
                    (int)(plotRect.top + plotRect.height()*0.5),
                    90, 1, 2*indentPixels, typeface, headingColor, 1);

    }

    /**
     * Draws text along a long straight path through the converted point at angle degrees, so
     * rotation comes from the path direction rather than a canvas transform. align 1 centres the
     * text on the point, 3 starts it there and 5 ends it there; any other value draws nothing.
     */
    public static void drawText(String text, float x, float y, float angle, int align, float size,
                                Typeface typeface, int color, int style) {
        if (!getSecond()) return;
        float pixelX=toPixelX(x);
        float pixelY=toPixelY(y);
        double rad = Math.toRadians(angle);
        Paint paint1 = createTextPaint(size, typeface, color, style);
        Path path = new Path();
        switch (align) {
            default:
                return;
            case 1:
                // The path runs from 2500 pixels behind the point to 2500 pixels ahead, so centred
                // text has its midpoint on the point; at angle 90 it runs downward and the text
                // reads top to bottom.
                path.moveTo((float)(pixelX + 2500 * Math.cos(rad - Math.PI)),
                        (float) (pixelY + 2500 * Math.sin(rad - Math.PI)));
                path.lineTo((float)(pixelX + 2500 * Math.cos(rad)),
                        (float) (pixelY + 2500 * Math.sin(rad)));
                paint1.setTextAlign(Align.CENTER);
                break;
            case 3:
                // The path starts at the point and runs 5000 pixels forward, so left-aligned text
                // begins there.
                path.moveTo(pixelX, pixelY);
                path.lineTo((float)(pixelX + 5000 * Math.cos(rad)),
                        (float) (pixelY + 5000 * Math.sin(rad)));
                paint1.setTextAlign(Align.LEFT);
                break;
            case 5:
                // The path comes 5000 pixels from behind and ends at the point, so right-aligned
                // text finishes there.
                path.moveTo((float)(pixelX + 5000 * Math.cos(rad - Math.PI)),
                        (float) (pixelY + 5000 * Math.sin(rad - Math.PI)));
                path.lineTo(pixelX, pixelY);
                paint1.setTextAlign(Align.RIGHT);
                break;
        }
        canvas.drawTextOnPath(text, path, 0, 0, paint1);
    }

    /**
     * Plots size points as a connected line inside plotRect, with x values down the vertical axis
     * from the top and y values across from the left, matching drawAxes. Both arrays need at least
     * size values; a size of 1 draws nothing.
     */
    public static void drawSeries(double[] xValues, double[] yValues, int size) {
        double xRange = xMax - xMin;
        double yRange = yMax - yMin;
        // x spans plotRect's height and y its width; e.g. height 200 with xMin 0 and xMax 100
        // gives xScale 2.
        double xScale = plotRect.height() / xRange;
        double yScale = plotRect.width() / yRange;
        // Adding 0.5 before the later int cast rounds to the nearest unit: with xScale 2, x 50
        // gives 100.5, so with top 40 the row is 140.
        double prevX = 0.5 + xScale * (xValues[0] - xMin);
        double prevY = 0.5 + yScale * (yValues[0] - yMin);
        for (int i = 1; i < size; ++i) {
            double nextX = 0.5 + xScale * (xValues[i] - xMin);
            double nextY = 0.5 + yScale * (yValues[i] - yMin);
            drawLine((int)(plotRect.left + prevY), (int)(plotRect.top + prevX),
                    (int)(plotRect.left + nextY), (int)(plotRect.top + nextX));
            prevX = nextX;
            prevY = nextY;
        }
    }

    // data holds size x-values followed by size y-values
    public static void drawPolyline(double[] data, int size) {
        // Same mapping and rounding as drawSeries, reading y from data[i + size], so data needs at
        // least 2 * size entries.
        double xRange = xMax - xMin;
        double yRange = yMax - yMin;
        double xScale = plotRect.height() / xRange;
        double yScale = plotRect.width() / yRange;
        double prevX = 0.5 + xScale * (data[0] - xMin);
        double prevY = 0.5 + yScale * (data[size] - yMin);
        for (int i = 1; i < size; ++i) {
            double nextX = 0.5 + xScale * (data[i] - xMin);
            double nextY = 0.5 + yScale * (data[i + size] - yMin);
            drawLine((int)(plotRect.left + prevY), (int)(plotRect.top + prevX), (int)(plotRect.left + nextY),
                    (int)(plotRect.top + nextX));
            prevX = nextX;
            prevY = nextY;
        }
    }

    /**
     * Draws a polygon whose points are in local pixel units, not converted by toPixelX or
     * toPixelY. The local point (cx, cy) is placed on logical (x, y), then the shape is scaled by
     * scaleX and scaleY times relScale and rotated by angle degrees about that point.
     */
    public static void drawPath(double[] xValues, double[] yValues, float x, float y,
                                float scaleX, float scaleY, float cx, float cy, float angle, int fill) {
        if (!getSecond()) return;
        // Uses the shorter array's length; fewer than two points draws nothing.
        int count = Math.min(xValues.length, yValues.length);
        if (count < 2) return;
        Path path = new Path();
        // The path is left open: a fill closes it implicitly, while an outline leaves the last
        // edge undrawn.
        path.moveTo((float) xValues[0], (float) yValues[0]);
        for (int i = 1; i < count; i++)
            path.lineTo((float) xValues[i], (float) yValues[i]);
        float pixelX=toPixelX(x);
        float pixelY=toPixelY(y);
        Matrix matrix = new Matrix();
        matrix.reset();
        // Translating first makes the later scale and rotation pivot on the placed point.
        matrix.postTranslate(pixelX - cx, pixelY - cy);
        matrix.postScale(scaleX * relScale, scaleY * relScale, pixelX, pixelY);
        matrix.postRotate(angle, pixelX, pixelY);
        path.transform(matrix);
        setFill(fill);
        canvas.drawPath(path, paint);
    }

    public static void drawTriangle(float x1, float y1, float x2, float y2, float x3, float y3,
                                    int fill) {
        if (!getSecond()) return;
        setFill(fill);
        Path path = new Path();
        path.moveTo(toPixelX(x1), toPixelY(y1));
        path.lineTo(toPixelX(x2), toPixelY(y2));
        path.lineTo(toPixelX(x3), toPixelY(y3));
        // Returning to the first vertex draws the third edge when the triangle is outlined.
        path.lineTo(toPixelX(x1), toPixelY(y1));
        canvas.drawPath(path, paint);
    }

    /**
     * Style 1 fills and any other value strokes; the setting stays on the shared paint and affects
     * every later shape until changed.
     */
    private static void setFill(int style) {
        if (!getSecond()) return;
        switch (style) {
            case 1:
                paint.setStyle(Style.FILL);
                break;
            default:
                paint.setStyle(Style.STROKE);
                break;
        }
    }

    /**
     * Maps a logical width and height onto the canvas. E.g. a 1080 by 1920 canvas with logical 540
     * by 960 gives 2 for all three factors; logical 1080 by 960 gives relScaleX 1, relScaleY 2 and
     * relScale about 1.52.
     */
    public static void setScale(double width, double height) {
        if (!getSecond()) return;
        relScaleX = canvas.getWidth() / (float) width;
        relScaleY = canvas.getHeight() / (float) height;
        relScale = (float)(distance(canvas.getWidth(), canvas.getHeight()) / distance(width, height));
    }

    /**
     * Redirects drawing to bitmap, or back to the back buffer when bitmap is null. It resets scale
     * to 1 and clears stroke width and XOR mode on a fresh paint, so any earlier setScale must be
     * repeated. setPen runs before the new canvas is assigned, so it colours the paint only if the
     * previous target was ready.
     */
    public static void setDrawingCanvas(Bitmap bitmap) {
        relScaleX = relScaleY = relScale = 1;
        strokeWidth = 0;
        xorMode = false;
        paint = new Paint();
        setPen(alpha ,red, green, blue, false);
        // With no bitmap and no back buffer, canvas and target are cleared, which disables
        // drawing.
        if (bitmap == null) {
            if (backBitmap == null) {
                canvas = null;
                targetBitmap = null;
            } else {
                canvas = new Canvas(backBitmap);
                targetBitmap = backBitmap;
            }
        } else {
            targetBitmap = bitmap;
            canvas = new Canvas(bitmap);
        }
    }

    /**
     * Resets static state to defaults: no bitmaps or canvas, scale 1, opaque white pen, ranges 0
     * to 100 without labels and no plotRect, so the next constructor allocates a new back buffer
     * and plotRect. The paint itself is left as is.
     */
    public static void getFirst() {
        targetBitmap = null;
        backBitmap = null;
        canvas = null;
        relScaleX = relScaleY = relScale = 1;
        alpha = 255;
        red = 255;
        green = 255;
        blue = 255;
        xMax = 100;
        yMax = 100;
        xMin = 0;
        yMin = 0;
        xLabel = yLabel = null;
        plotRect = null;
    }

    public static void setXRange(double min, double max, String label) {
        xMin = min;
        xMax = max;
        xLabel = label;
    }

    public static void setYRange(double min, double max, String label) {
        yMin = min;
        yMax = max;
        yLabel = label;
    }

    // components are given as percentages (0-100)
    public static void setColor(double alpha, double r, double g, double b, boolean xor) {
        // Converts percentages to 0-255, rounding to nearest: 50 gives 128 and 100 gives 255.
        setPen((int) (alpha * 2.55 + 0.5), (int) (r * 2.55 + 0.5), (int) (g * 2.55 + 0.5),
                (int)(b * 2.55 + 0.5), xor);
    }

    /**
     * Stores truncated components and recolours the shared paint; while getSecond fails it does
     * nothing and the stored colour stays unchanged.
     */
    public static void setPen(double inAlpha, double inRed, double inGreen, double inBlue, boolean inXOR) {
        if (!getSecond()) return;
        alpha = (int) inAlpha;
        red = (int) inRed;
        green = (int) inGreen;
        blue = (int) inBlue;
        // An Xfermode is set only on a new paint, so the paint is rebuilt when XOR mode changes,
        // which also drops its fill style; otherwise the existing paint is only recoloured.
        if (paint == null || inXOR != xorMode) {
            paint = new Paint();
            if (inXOR) paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
            xorMode = inXOR;
        }
        paint.setARGB(alpha, red, green, blue);
        // Reapplied because a rebuilt paint starts with the default stroke width.
        paint.setStrokeWidth(strokeWidth);
    }

    /**
     * Measures at the pixel text size, divides by relScaleX and rounds to a whole logical width
     * returned as a double; colour and style are fixed here.
     */
    public static double measureTextWidth(String s, float size, Typeface typeface) {
        return (int) (createTextPaint(size, typeface, 0xFFFFFFFF, 1).measureText(s) / relScaleX + 0.5);
    }

    /**
     * Uses the glyph bounds of s itself, so the result depends on its characters, e.g. with or
     * without descenders; the pixel height is divided by relScaleY and rounded.
     */
    public static double measureTextHeight(String s, float size, Typeface typeface) {
        Paint paint1 = createTextPaint(size, typeface, 0xFFFFFFFF, 1);
        Rect rect = new Rect();
        paint1.getTextBounds(s, 0, s.length(), rect);
        return  (int) ((double) Math.abs(rect.height()) / relScaleY + 0.5);
    }

    /**
     * Converts to pixels and turns anything that rounds to 1 or less into 0, the hairline width:
     * 0.4 at relScale 2 rounds to 1 and becomes 0, while 1 at relScale 2 gives 2.
     */
    public static void setStrokeWidth(float f) {
        if (!getSecond()) return;
        strokeWidth = toPixelSize(f);
        if (strokeWidth <= 1) strokeWidth = 0;
        paint.setStrokeWidth(strokeWidth);
    }

    /**
     * Sets plotRect from logical edges converted to pixels, so plotRect must already exist; the
     * canvas gets no clip here, and drawAxes later overwrites this rectangle.
     */
    public static void setClipRect(float left, float top, float right, float bottom) {
        plotRect.set((int) toPixelX(left), (int) toPixelY(top),
                (int) toPixelX(right), (int) toPixelY(bottom));
    }

    /**
     * Drawing needs target bitmap, canvas and paint all set; drawing methods that call this return
     * early otherwise, and the size getters return 0.
     */
    public static boolean getSecond() {
        if (targetBitmap == null) return false;
        if (canvas == null) return false;
        if (paint == null) return false;
        return true;
    }

    public static double getRelScaleX() {
        return relScaleX;
    }

    public static double getRelScaleY() {
        return relScaleY;
    }

    public static double getScaledHeight() {
        if (!getSecond()) return 0;
        return (int) (canvas.getHeight() / relScaleY + 0.5);
    }

    /**
     * Scaled index of the last pixel column rather than the width: at scale 1 a 400-pixel canvas
     * gives 399, but with relScaleX 2 a 1080-pixel canvas gives 540 for both this and
     * getScaledWidth.
     */
    public static double getScaledMaxX() {
        if (!getSecond()) return 0;
        return (int) ((canvas.getWidth()-1) / relScaleX + 0.5);
    }

    public static double getScaledMaxY() {
        if (!getSecond()) return 0;
        return (int) ((canvas.getHeight()-1) / relScaleY + 0.5);
    }

    public static double getScaledWidth() {
        if (!getSecond()) return 0;
        return (int) (canvas.getWidth() / relScaleX + 0.5);
    }

    private static float toPixelSize(float size) {
        return (int) (size * relScale + 0.5f);
    }

    /**
     * Rounds half up only for non-negative values, since the int cast truncates toward zero: at
     * scale 1, 2.6 gives 3 but -0.6 gives 0; toPixelY and toPixelSize work the same way.
     */
    private static float toPixelX(float x) {
        return (int) (x * relScaleX + 0.5f);
    }

    private static float toPixelY(float y) {
        return (int)(y * relScaleY + 0.5f);
    }

    public static double getUnscaledHeight() {
        if (!getSecond()) return 0;
        return canvas.getHeight();
    }

    public static double getUnscaledWidth() {
        if (!getSecond()) return 0;
        return canvas.getWidth();
    }

    /**
     * Reads the pixel at a logical point. Out-of-range coordinates make getPixel throw, which is
     * caught; 0 is then returned, as it is when drawing is not ready, the same value as a fully
     * transparent black pixel.
     */
    public static int getPixelColor(float x, float y) {
        if (!getSecond()) return 0;
        try {
            return targetBitmap.getPixel((int)toPixelX(x), (int)toPixelY(y));
        } catch (Exception ex) {}
        return 0;
    }

    /**
     * Length of the vector (a, b) from the origin; e.g. 3 and 4 give 5.
     */
    public static double distance(final double a, final double b) {
        return Math.sqrt((double) (0.0 - a) * (0.0 - a) + (double) (0.0 - b) * (0.0 - b));
    }

    static {
        // The same defaults getFirst restores, so colour, ranges and scales have values before
        // getFirst is ever called.
        xMax=100;
        yMax=100;
        relScaleX=relScaleY=relScale=1;
        alpha=255;
        red=255;
        green=255;
        blue=255;
        bufferPaint=new Paint();
    }
}
