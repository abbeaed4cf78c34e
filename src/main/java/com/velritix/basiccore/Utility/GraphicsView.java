/*
 * Keeps one process-wide off-screen bitmap, canvas and paint in static fields and exposes static
 * calls that draw shapes, text, bitmaps and simple charts in world coordinates, converting them to
 * device pixels through scale factors set by setWorldSize. Each draw call either paints at once
 * onto the current target and sets the dirty flag, or, between beginRecording and endRecording,
 * appends a DrawOp that snapshots the current color, stroke and fill. renderToSurface, on the view
 * instance, paints the recorded background and ops shifted by the offset, then the buffer on top.
 * Nothing draws until the constructor or setDrawingSurface makes isReady true.
 */
package com.velritix.basiccore.Utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.velritix.basiccore.R;
import com.velritix.basiccore.data.Operand;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class GraphicsView extends SurfaceView {

	// holder is initialized on attach
	private SurfaceHolder holder = null;

	/**
	 * Off-screen bitmap shown on screen; it outlives view instances and is reused by the
	 * constructor when the requested size matches, so every instance shares one picture.
	 */
	private static Bitmap buffer = null;
	private static Canvas canvas = null;
	/**
	 * Bitmap the draw calls write into and getPixel and captureRegion read from; it is either
	 * buffer or a bitmap handed to setDrawingSurface.
	 */
	private static Bitmap target = null;
	/**
	 * Current drawing paint; setColor rebuilds it only when the XOR mode changes, otherwise it is
	 * updated in place.
	 */
	private static Paint paint;
	/**
	 * World-to-device factors written by setWorldSize; textScale scales sizes that have no single
	 * axis, such as font size, radius, stroke width and zoom.
	 */
	private static float scaleX = 1;
	private static float scaleY = 1;
	private static float textScale = 1;
	/**
	 * Last color set, kept separately so a rebuilt paint and each new DrawOp can be given the same
	 * color.
	 */
	private static int alpha = 255;
	private static int red = 255;
	private static int green = 255;
	private static int blue = 255;

	/**
	 * While true, draw calls only append to pendingOps and leave the bitmap untouched.
	 */
	private static boolean recording = false;
	private static ArrayList<DrawOp> pendingOps = new ArrayList<>();
	/**
	 * Frozen list replayed by renderToSurface under the buffer; null means no recording is active
	 * and the buffer alone is shown.
	 */
	private static DrawOp[] replayOps;
	/**
	 * Offset in world units added to recorded ops at replay time only; drawing done directly on
	 * the buffer never moves.
	 */
	private static float offsetX;
	private static float offsetY;
	/**
	 * Background color captured by clearBackground during recording and painted first by
	 * renderToSurface.
	 */
	private static int bgRed = 0;
	private static int bgGreen = 0;
	private static int bgBlue = 0;

	/**
	 * Stroke width in device pixels; 0 asks Android for a one-pixel hairline whatever the scale.
	 */
	private static float strokeWidth = 0;
	private static int fillStyle = 0;
	/**
	 * Whether paint composes with PorterDuff XOR; DrawOp copies it when an op is recorded.
	 */
	private static boolean xorMode = false;

	// Variabili per Chart
	private final static Paint bitmapPaint = new Paint();
	/**
	 * Data range and title of each chart axis, read by drawAxes, plotLine and plotInterleaved.
	 */
	private static double minX = 0;
	private static double maxX = 100;
	private static String titleX = null;
	private static double minY = 0;
	private static double maxY = 100;
	private static String titleY = null;
	/**
	 * Chart area rectangle; drawAxes rewrites it in world units and the plot methods place points
	 * inside it, so it must be non-null before they run.
	 */
	public static Rect bounds = null;

	/**
	 * Set by every change to the picture and cleared by renderToSurface, so a surface is posted
	 * only when something changed.
	 */
	private static boolean dirty = false;

	/**
	 * Creates or reuses the shared buffer at width by height and points target and canvas at it.
	 * Any Exception or Error, such as running out of memory for the bitmap, is logged, a toast is
	 * shown and buffer, canvas and target are nulled so isReady turns false and later draw calls
	 * do nothing.
	 */
	public GraphicsView(Context context, int width, int height) {
		super(context);
		holder = null;
		try {
			strokeWidth = 0;
			xorMode = false;
			paint = new Paint();
			// The color comes from the static fields, so a new view starts with the color the
			// previous one last used.
			paint.setARGB(alpha, red, green, blue);
			if (buffer == null) {
				buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			} else {
				if (buffer.getWidth() != width || buffer.getHeight() != height) {
					buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
					// Requests a collection so the memory of the replaced bitmap can be reclaimed
					// before more is allocated.
					System.gc();
				}
			}
			// Points drawing back at the buffer even if setDrawingSurface had redirected it to
			// another bitmap.
			target = buffer;
			canvas = new Canvas(buffer);
			if (bounds == null) {
				// Right and bottom are inclusive last-pixel coordinates, e.g. an 800 by 600 canvas
				// gives (0, 0, 799, 599); it is built only once, so a later view of another size
				// keeps the old rectangle until reset.
				bounds = new Rect(0, 0, canvas.getWidth() - 1, canvas.getHeight() - 1);
			}
			setHorizontalFadingEdgeEnabled(false);
			setVerticalFadingEdgeEnabled(false);
			// Forces the first renderToSurface to post the new buffer.
			dirty = true;
		}
		catch (Exception e) {
			Log.e("GraphicsView","GraphicsView() - " + e.toString());
			Toast.makeText(context, getResources().getString(R.string.ERR_OUTOFMEMORY), Toast.LENGTH_LONG).show();
			buffer = null;
			canvas = null;
			target = null;
		}
		catch (Error e) {
			Log.e("GraphicsView","GraphicsView() - " + e.toString());
			Toast.makeText(context, getResources().getString(R.string.ERR_OUTOFMEMORY), Toast.LENGTH_LONG).show();
			buffer = null;
			canvas = null;
			target = null;
		}
	}

	/**
	 * Returns the shared state to its defaults and drops the buffer, so isReady is false until a
	 * new view is constructed. paint, stroke width, XOR mode, the background color and the dirty
	 * flag are left as they were.
	 */
	public static void reset() {
		buffer = null;
		target = null;
		canvas = null;
		pendingOps.clear();
		replayOps = null;
		recording = false;
		offsetX = 0;
		offsetY = 0;
		scaleX = 1;
		scaleY = 1;
		textScale = 1;
		alpha = 255;
		red = 255;
		green = 255;
		blue = 255;
		minX = 0;
		maxX = 100;
		titleX = null;
		minY = 0;
		maxY = 100;
		titleY = null;
		bounds = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * Needs to be called before renderToSurface can post anything; marking dirty makes the next
	 * render repaint the whole surface.
	 */
	public void attach() {
		holder = getHolder();
		dirty = true;
	}

	public void detach() {
		// With no holder renderToSurface returns at once, so drawing may continue into the buffer
		// while nothing is shown.
		holder = null;
	}

	/**
	 * Behaves three ways. While recording it only stores the current color as the replay
	 * background. When a replay list exists it clears the buffer to transparent so recorded ops
	 * painted under it stay visible. Otherwise it fills the buffer opaque with the current color.
	 */
	public static void clearBackground() {
		if (!isReady()) return;
		if (recording) {
			bgRed = red;
			bgGreen = green;
			bgBlue = blue;
			return;
		}
		if (replayOps != null) {
			canvas.drawColor(0, PorterDuff.Mode.CLEAR);
		}
		else {
			canvas.drawARGB(255, red, green, blue);
		}
		dirty = true;
	}

	/**
	 * Posts the current picture to the surface if it changed since the last post. The background
	 * and replayed ops are painted first and the buffer last, so anything drawn directly covers
	 * recorded ops wherever the buffer is not transparent. Exceptions are swallowed, and because
	 * dirty is cleared before drawing, a failed frame is not retried until something changes
	 * again.
	 */
	public synchronized void renderToSurface() {
		if (!dirty || holder == null || buffer == null) return;
		dirty = false;

		Canvas surfaceCanvas = null;
		try {
			surfaceCanvas = holder.lockCanvas();
			if (surfaceCanvas != null) {
				if (replayOps != null) {
					surfaceCanvas.drawARGB(255, bgRed, bgGreen, bgBlue);
					for (DrawOp op : replayOps) {
						op.draw(surfaceCanvas);
					}
				}
				surfaceCanvas.drawBitmap(buffer, 0, 0, bitmapPaint);
			}
		} catch (Exception e) {

		} finally {
			// The locked canvas is posted even after an exception, which keeps the surface from
			// staying locked.
			if (surfaceCanvas != null) {
				holder.unlockCanvasAndPost(surfaceCanvas);
			}
		}
	}

	/**
	 * Redirects drawing to the given bitmap, or back to the buffer when null, and restarts scale,
	 * stroke and XOR from defaults, so callers set the world size again afterwards. setColor runs
	 * before target changes; when nothing was ready it returns early and the fresh paint keeps its
	 * default color.
	 */
	public static void setDrawingSurface(Bitmap surface) {
		scaleX = 1;
		scaleY = 1;
		textScale = 1;
		strokeWidth = 0;
		xorMode = false;
		paint = new Paint();
		setColor(alpha, red, green, blue,false);
		if (surface == null) {
			// Only when there is no buffer is canvas dropped; target is then cleared and the
			// method leaves everything not ready.
			if (buffer == null)
				canvas = null;
			target = null;
			if (buffer == null) return;
			target = buffer;
			canvas = new Canvas(buffer);
			dirty = true;
		}		
		else {
			// Drawing into a caller's bitmap does not set dirty, since the screen shows only the
			// buffer.
			target = surface;
			canvas = new Canvas(surface);
		}
	}

	public static boolean isReady() {
		// Guard used by nearly every drawing and query call; false after reset, a failed
		// constructor or setDrawingSurface(null) with no buffer.
		return (target != null) && (canvas != null) && (paint != null);
	}

	/**
	 * Maps a world of width by height units onto the canvas. An 800 by 600 canvas with a 400 by
	 * 300 world gives scaleX and scaleY 2 and textScale 1000/500 = 2; a 400 by 600 world gives
	 * scaleX 2, scaleY 1 and textScale 1000/721.1, about 1.39, the ratio of the diagonals.
	 */
	public static void setWorldSize(double width, double height) {
		if (isReady()) {
			scaleX = canvas.getWidth() / (float) width;
			scaleY = canvas.getHeight() / (float) height;
			textScale = (float) (distance(0, 0, canvas.getWidth(), canvas.getHeight())
					/ distance(0, 0, width, height));
		}
	}

	public static double distance(double x1, double y1, double x2, double y2) {
		return Math.sqrt(((x1 - x2) * (x1 - x2)) + ((y1 - y2) * (y1 - y2)));
	}

	public static double getRelScaleX() {
		return scaleX;
	}

	public static double getRelScaleY() {
		return scaleY;
	}

	/**
	 * World coordinate of the last pixel column, rounded to a whole number: 800 pixels at scaleX 2
	 * gives 799/2 + 0.5 = 400.
	 */
	public static double getScaledMaxX() {
		if (!isReady())
			return 0;
		return (int) (((canvas.getWidth() - 1) / scaleX) + 0.5);
	}

	public static double getScaledMaxY() {
		if (!isReady())
			return 0;
		return (int) (((canvas.getHeight() - 1) / scaleY) + 0.5);
	}

	/**
	 * Width of the text in world units, rounded: the font size is scaled by textScale to device
	 * pixels, measured, then divided by scaleX.
	 */
	public static double measureText2(String text, float fontSize, Typeface fontFamily, int style) {
		Paint paint = createTextPaint(fontSize, fontFamily, Color.WHITE, style);
		return (int) (paint.measureText(text) / scaleX + 0.5);
	}

	/**
	 * Uses the tight bounds of these exact glyphs, so the result depends on the characters, not
	 * just the font; the local bounds hides the static chart rectangle.
	 */
	public static double textHeight(String text, float fontSize, Typeface fontFamily, int style) {
		Paint textPaint;
		Rect bounds;

		textPaint = createTextPaint(fontSize, fontFamily, Color.WHITE, style);
		bounds = new Rect();
		textPaint.getTextBounds(text, 0, text.length(), bounds);
		return (int) ((double) Math.abs(bounds.height()) / scaleY + 0.5);
	}

	/**
	 * Style 1 fills the glyphs; any other value strokes their outlines.
	 */
	private static Paint createTextPaint(float fontSize, Typeface fontFamily, int color, int style) {
		Paint textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTypeface(fontFamily);
		textPaint.setTextSize(toDeviceSize(fontSize));
		textPaint.setColor(color);
		switch (style) {
		case 0:
			textPaint.setStyle(Paint.Style.STROKE);
			break;
		case 1:
			textPaint.setStyle(Paint.Style.FILL);
			break;
		default:
			textPaint.setStyle(Paint.Style.STROKE);
			break;
		}
		return textPaint;
	}

	/**
	 * Returns the ARGB value at a world point, or 0 when not ready, outside the target or the
	 * target is recycled, so those cases cannot be told apart from a transparent black pixel. The
	 * recording offset is not applied.
	 */
	public static int getPixel(float x, float y) {
		if (!isReady())
			return 0;
		x = toDeviceX(x);
		y = toDeviceY(y);
		if ((x < 0) || (y < 0) || (x >= target.getWidth()) || (y >= target.getHeight()))
			return 0;
		if (target.isRecycled())
			return 0;
		return target.getPixel((int) x, (int) y);
	}

	/**
	 * Rounds half up by adding 0.5 and truncating: 2.3 at scale 2 gives 4.6 + 0.5 = 5.1, then 5.
	 * Truncation goes toward zero, so -1.3 at scale 1 gives -0.8, then 0.
	 */
	private static float toDeviceX(float x) {
		return (int) ((x * scaleX) + 0.5f);
	}

	private static float toDeviceY(float y) {
		return (int) ((y * scaleY) + 0.5f);
	}

	private static float toDeviceSize(float size) {
		return (int) ((size * textScale) + 0.5f);
	}

	private static RectF toDeviceRect(RectF rc) {
		return new RectF(toDeviceX(rc.left), toDeviceY(rc.top), toDeviceX(rc.right), toDeviceY(rc.bottom));
	}

	/**
	 * Multiplies each RGB channel by factor and caps it at 255, keeping alpha; a negative factor
	 * acts as 0 and gives black. 0xFF804020 with factor 1.5 gives red 192, green 96 and blue 48.
	 */
	public static int shadeColor(int color, float factor) {
		if (factor < 0)
			factor = 0;
		float R = Math.min(Color.red(color) * factor, 255);
		float G = Math.min(Color.green(color) * factor, 255);
		float B = Math.min(Color.blue(color) * factor, 255);
		return Color.argb(Color.alpha(color), (int) R, (int) G, (int) B);
	}

	/**
	 * Converts 0 to 100 percentages to 0 to 255 with rounding: 50 gives 127.5 + 0.5, so 128, and
	 * 100 gives 255.
	 */
	public static void setColorPercent(double a, double r, double g, double b, boolean xor) {
		int A = (int) ((a * 2.55) + 0.5);
		int R = (int) ((r * 2.55) + 0.5);
		int G = (int) ((g * 2.55) + 0.5);
		int B = (int) ((b * 2.55) + 0.5);
		setColor(A, R, G, B,xor);
	}

	/**
	 * Stores the color for later DrawOps and applies it to paint. Switching XOR on or off replaces
	 * the paint, which drops its style, so the stroke width is set again and each draw call sets
	 * its own fill.
	 */
	public static void setColor(double a, double r, double g, double b, boolean xor) {
		if (!isReady())
			return;
		alpha = (int) a;
		red = (int) r;
		green = (int) g;
		blue = (int) b;
		if (paint == null || xor != xorMode) {
			paint = new Paint();
			if (xor) paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
			xorMode = xor;
		}
		paint.setARGB(alpha, red, green, blue);
		paint.setStrokeWidth(strokeWidth);
	}

	/**
	 * Only style 1 fills; every other mode, including unknown values, strokes the outline.
	 */
	private static void setFill(int fillMode) {
		if (!isReady())
			return;
		fillStyle = fillMode;
		switch (fillStyle) {
		case 0:
			paint.setStyle(Paint.Style.STROKE);
			break;
		case 1:
			paint.setStyle(Paint.Style.FILL);
			break;
		default:
			paint.setStyle(Paint.Style.STROKE);
			break;
		}
	}

	/**
	 * Converts the world width with textScale and turns widths of one pixel or less into 0, the
	 * hairline. At textScale 2, 0.5 gives 1.5 truncated to 1, so 0; 1 gives 2.5, so 2.
	 */
	public static void setStrokeWidth(float stroke) {
		if (!isReady())
			return;
		strokeWidth = toDeviceSize(stroke);
		if (strokeWidth <= 1.0)
			strokeWidth = 0;
		paint.setStrokeWidth(strokeWidth);
	}

	public static boolean isRecording() {
		return recording;
	}

	/**
	 * Keeps the previous replayOps, so the old recording keeps rendering while the new one is
	 * being built.
	 */
	public static void beginRecording() {
		recording = true;
		pendingOps.clear();
	}

	/**
	 * An empty recording leaves replayOps null, and the final clearBackground then fills the
	 * buffer opaque. Otherwise it clears the buffer to transparent so the new ops show through.
	 */
	public static void endRecording() {
		replayOps = null;
		if (pendingOps.size() > 0) {
			replayOps = pendingOps.toArray(new DrawOp[pendingOps.size()]);
			pendingOps.clear();
		}
		recording = false;
		clearBackground();
	}

	/**
	 * Marks dirty so the shifted ops appear at the next render.
	 */
	public static void setOffset(float x, float y) {
		offsetX = x;
		offsetY = y;
		dirty = true;
	}

	/**
	 * The offset is added in world units before scaling, so an offset of 5 at scale 2 moves an op
	 * by 10 pixels.
	 */
	private static float offsetDeviceX(float x) {
		return toDeviceX(x + offsetX);
	}

	private static float offsetDeviceY(float y) {
		return toDeviceY(y + offsetY);
	}

	/**
	 * The immediate path uses whatever fill style the last setFill left on paint, while a recorded
	 * point always strokes.
	 */
	public static void drawPoint(float x, float y) {
		if (!isReady())
			return;
		if (recording) {
			pendingOps.add(new DrawPoint(x, y));
			return;
		}
		canvas.drawPoint(toDeviceX(x), toDeviceY(y), paint);
		dirty = true;
	}

	public static void drawLine(float x1, float y1, float x2, float y2) {
		if (!isReady())
			return;
		if (recording) {
			pendingOps.add(new DrawLine(x1, y1, x2, y2));
			return;
		}
		canvas.drawLine(toDeviceX(x1), toDeviceY(y1), toDeviceX(x2), toDeviceY(y2), paint);
		dirty = true;
	}

	/**
	 * The radius is scaled by textScale, not by an axis factor, so a circle stays round when
	 * scaleX and scaleY differ.
	 */
	public static void drawCircle(float cx, float cy, float radius, int fillMode) {
		if (!isReady())
			return;
		if (recording) {
			pendingOps.add(new DrawCircle(cx, cy, radius, fillMode));
			return;
		}
		setFill(fillMode);
		canvas.drawCircle(toDeviceX(cx), toDeviceY(cy), toDeviceSize(radius), paint);
		dirty = true;
	}

	public static void drawOval(float x1, float y1, float x2, float y2, int fillMode) {
		if (!isReady())
			return;
		if (recording) {
			pendingOps.add(new DrawOval(x1, y1, x2, y2, fillMode));
			return;
		}
		setFill(fillMode);
		RectF rc = new RectF(toDeviceX(x1), toDeviceY(y1), toDeviceX(x2), toDeviceY(y2));
		canvas.drawOval(rc, paint);
		dirty = true;
	}

	public static void drawArc(float x1, float y1, float x2, float y2, float startAngle, float sweepAngle,
			boolean closed, int fillMode) {
		if (!isReady())
			return;
		if (recording) {
			pendingOps.add(new DrawArcRect(x1, y1, x2, y2, startAngle, sweepAngle, closed, fillMode));
			return;
		}
		setFill(fillMode);
		RectF rc = new RectF(toDeviceX(x1), toDeviceY(y1), toDeviceX(x2), toDeviceY(y2));
		canvas.drawArc(rc, startAngle, sweepAngle, closed, paint);
		dirty = true;
	}

	/**
	 * The bounding square is converted per axis, so with unequal scales the sector becomes
	 * elliptical. It is recorded as DrawArc, which rebuilds the same square at replay.
	 */
	public static void drawSector(float cx, float cy, float radius, float startAngle, float sweepAngle, boolean closed,
			int fillMode) {
		if (!isReady())
			return;
		if (recording) {
			pendingOps.add(new DrawArc(cx, cy, radius, startAngle, sweepAngle, closed, fillMode));
			return;
		}
		setFill(fillMode);
		RectF rc = new RectF(toDeviceX(cx - radius), toDeviceY(cy - radius), toDeviceX(cx + radius),
				toDeviceY(cy + radius));
		canvas.drawArc(rc, startAngle, sweepAngle, closed, paint);
		dirty = true;
	}

	public static void drawRect(float x1, float y1, float x2, float y2, int fillMode) {
		if (!isReady())
			return;
		RectF rc;
		// A filled rectangle is widened by one world unit on the right and bottom, so filling 10
		// to 20 covers 10 to 21, with x2 and y2 included. The adjusted rectangle is built before
		// the recording check so both paths use it.
		if (fillMode == 1)
			rc = new RectF(x1, y1, x2 + 1, y2 + 1);
		else
			rc = new RectF(x1, y1, x2, y2);
		if (recording) {
			pendingOps.add(new DrawRect(rc, fillMode));
			return;
		}
		setFill(fillMode);
		canvas.drawRect(toDeviceRect(rc), paint);
		dirty = true;
	}

	public static void drawTriangle(float x1, float y1, float x2, float y2, float x3, float y3, int fillMode) {
		if (!isReady())
			return;
		if (recording) {
			pendingOps.add(new DrawTriangle(x1, y1, x2, y2, x3, y3, fillMode));
			return;
		}
		// The path returns to the first vertex instead of calling close, so the outline has three
		// edges when stroked.
		Path path = new Path();
		path.moveTo(toDeviceX(x1), toDeviceY(y1));
		path.lineTo(toDeviceX(x2), toDeviceY(y2));
		path.lineTo(toDeviceX(x3), toDeviceY(y3));
		path.lineTo(toDeviceX(x1), toDeviceY(y1));
		setFill(fillMode);
		canvas.drawPath(path, paint);
		dirty = true;
	}

	/**
	 * The x and y values are not scaled by scaleX or scaleY; only the anchor is converted and the
	 * shape is sized by zoom times textScale. A recorded polyline keeps references to the arrays,
	 * so changes to them before replay show up.
	 */
	public static void drawPolyline(double[] x, double[] y, float xpos, float ypos, float xzoom, float yzoom,
			float xoffset, float yoffset, float angleInDegrees, int fillMode) {
		if (!isReady())
			return;
		if (recording) {
			pendingOps.add(new DrawPolyline(x, y, xpos, ypos, xzoom, yzoom, xoffset, yoffset, angleInDegrees, fillMode));
			return;
		}
		setFill(fillMode);
		renderPolyline(x, y, xpos, ypos, xzoom, yzoom, xoffset, yoffset, angleInDegrees, canvas, paint);
		dirty = true;
	}

	/**
	 * Draws nothing with fewer than two points and ignores extra entries in the longer array. The
	 * matrix first moves the shape point (xoffset, yoffset) onto the device anchor, then scales
	 * and rotates about that anchor, so that point stays fixed.
	 */
	private static void renderPolyline(double[] x, double[] y, float xpos, float ypos, float xzoom, float yzoom,
			float xoffset, float yoffset, float angleInDegrees, Canvas canvas, Paint paint) {
		int n;
		int i;
		Path path;
		Matrix matrix;

		n = Math.min(x.length, y.length);
		if (n < 2)
			return;
		path = new Path();
		path.moveTo((float) x[0], (float) y[0]);
		for (i = 1; i < n; i++)
			path.lineTo((float) x[i], (float) y[i]);
		xpos = toDeviceX(xpos);
		ypos = toDeviceY(ypos);
		matrix = new Matrix();
		matrix.reset();
		matrix.postTranslate(xpos - xoffset, ypos - yoffset);
		matrix.postScale(xzoom * textScale, yzoom * textScale, xpos, ypos);
		matrix.postRotate(angleInDegrees, xpos, ypos);
		path.transform(matrix);
		canvas.drawPath(path, paint);
	}

	public static void drawText(String text, float x, float y, float angleInDegrees, int position, float fontSize,
			Typeface fontFamily, int fillColor, int style) {
		Paint paint;

		if (!isReady())
			return;
		// The text paint is built before the recording check, so a recorded text keeps the fill
		// color and font size scaled by the textScale of this moment.
		paint = createTextPaint(fontSize, fontFamily, fillColor, style);
		if (recording) {
			pendingOps.add(new DrawText(text, x, y, angleInDegrees, position, paint));
			return;
		}
		drawTextAligned(text, x, y, angleInDegrees, position, canvas, paint);
		dirty = true;
	}

	// position: 1 = centered on the point, 3 = starting at the point, 5 = ending at the point
	public static void drawTextAligned(String text, float x, float y, float angleInDegrees, int position,
			Canvas canvas, Paint paint) {
		float radius;
		double alpha;
		Path path;

		x = toDeviceX(x);
		y = toDeviceY(y);
		radius = 2500;
		// Android's y axis points down, so a positive angle turns clockwise; 90 makes the text run
		// downward.
		alpha = Math.toRadians(angleInDegrees);
		path = new Path();
		switch (position) {
		case 3:
			path.moveTo(x, y);
			path.lineTo((float) ((Math.cos(alpha) * radius * 2) + x), (float) ((Math.sin(alpha) * radius * 2) + y));
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.drawTextOnPath(text, path, 0, 0, paint);
			break;
		case 1:
			path.moveTo((float) ((Math.cos(alpha - Math.PI) * radius) + x), (float) ((Math.sin(alpha - Math.PI) * radius) + y));
			path.lineTo((float) ((Math.cos(alpha) * radius) + x), (float) ((Math.sin(alpha) * radius) + y));
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawTextOnPath(text, path, 0, 0, paint);
			break;
		case 5:
			path.moveTo((float) ((Math.cos(alpha - Math.PI) * radius * 2) + x), (float) ((Math.sin(alpha - Math.PI) * radius * 2) + y));
			path.lineTo(x, y);
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawTextOnPath(text, path, 0, 0, paint);
			break;
		}
	}

	/**
	 * Drawn with the current paint, so its alpha and XOR mode apply; a recorded bitmap keeps a
	 * copy of that paint and a reference to the bitmap.
	 */
	public static void drawBitmap(Bitmap bmp, float x, float y, float angleInDegrees, float xzoom, float yzoom) {
		if (!isReady())
			return;
		if (recording) {
			pendingOps.add(new DrawBitmap(bmp, x, y, angleInDegrees, xzoom, yzoom));
			return;
		}
		drawBitmapTransformed(bmp, x, y, angleInDegrees, xzoom, yzoom, paint);
	}

	public static void drawBitmapTransformed(Bitmap bmp, float x, float y, float angleInDegrees, float xzoom, float yzoom, Paint paint) {
		drawBitmapTransformed(bmp, x, y, angleInDegrees, xzoom, yzoom, canvas, paint);
		dirty = true;
	}

	/**
	 * Centers the bitmap on the device point, then scales by zoom times textScale and rotates
	 * about that point. A 100 by 50 bitmap at device (300, 200) is first moved to (250, 175).
	 */
	private static void drawBitmapTransformed(Bitmap bmp, float x, float y, float angleInDegrees, float xzoom, float yzoom, Canvas targetCanvas, Paint paint) {
		Matrix matrix;

		x = toDeviceX(x);
		y = toDeviceY(y);
		matrix = new Matrix();
		matrix.reset();
		matrix.postTranslate(x - bmp.getWidth() / 2.0f, y - bmp.getHeight() / 2.0f);
		matrix.postScale(xzoom * textScale, yzoom * textScale, x, y);
		matrix.postRotate(angleInDegrees, x, y);
		targetCanvas.drawBitmap(bmp, matrix, paint);
	}

	/**
	 * Only stores the range and title; nothing is drawn until drawAxes or a plot call.
	 */
	public static void setXAxis(double min, double max, String title) {
		minX = min;
		maxX = max;
		titleX = title;
	}

	public static void setYAxis(double min, double max, String title) {
		minY = min;
		maxY = max;
		titleY = title;
	}

	/**
	 * Stores the corners as device pixels, unlike drawAxes, which fills bounds in world units.
	 */
	public static void setBounds(float x1, float y1, float x2, float y2) {
		bounds.set((int) toDeviceX(x1), (int) toDeviceY(y1), (int) toDeviceX(x2), (int) toDeviceY(y2));
	}

	// gridMode: 1 = lines across the X range, 2 = lines across the Y range, 3 = both
	public static void drawAxes(int gridMode, String title, Interpreter inter) {
		int str_color, fill_color;
		int FONT_SIZE;
		Typeface fontFamily;
		Paint originalPaint;
		double rangeX;
		double rangeY;

		str_color = inter.getTextColor();
		fill_color = inter.getTextColor();
		FONT_SIZE = (int) inter.getFontSize();
		fontFamily = inter.getTypeface();
		rangeX = maxX - minX;
		rangeY = maxY - minY;
		originalPaint = new Paint(paint);

		// Chart area starts as the whole scaled surface
		bounds.set(0, 0, (int) getScaledMaxX(), (int) getScaledMaxY());

		// Margins for titles and labels on the left and top edges
		if ((titleX != null) && (titleX.length() > 0))
			bounds.left += FONT_SIZE;
		// With FONT_SIZE 10, a 400 by 300 world and both titles set, bounds becomes (30, 30, 400,
		// 300).
		if ((titleY != null) && (titleY.length() > 0))
			bounds.top += FONT_SIZE;
		bounds.top += (int) (2.0 * FONT_SIZE);
		bounds.left += (int) (2.0 * FONT_SIZE);

		// Axis along the top edge
		drawLine((int) (bounds.left - (0.5 * FONT_SIZE)), bounds.top, bounds.right, bounds.top);
		// Axis along the left edge
		drawLine(bounds.left, (int) (bounds.top - (0.5 * FONT_SIZE)), bounds.left, bounds.bottom);

		// X range: ticks and labels down the left edge
		drawText(Operand.formatDouble(minX, inter), (int) (bounds.left - 1.5 * FONT_SIZE), bounds.top, 90,
				3, FONT_SIZE, fontFamily, fill_color, 1);
		drawLine((int) (bounds.left - (0.5 * FONT_SIZE)), (int) (bounds.top + bounds.height() * 0.25),
				(int) (bounds.left + (0.5 * FONT_SIZE)), (int) (bounds.top + bounds.height() * 0.25));
		drawText(Operand.formatDouble(minX + rangeX * 0.25, inter), (int) (bounds.left - 1.5 * FONT_SIZE),
				(int) (bounds.top + bounds.height() * 0.25), 90, 1, FONT_SIZE, fontFamily, fill_color,
				1);

		// X 50%
		drawLine((int) (bounds.left - (0.5 * FONT_SIZE)), (int) (bounds.top + bounds.height() * 0.5),
				(int) (bounds.left + (0.5 * FONT_SIZE)), (int) (bounds.top + bounds.height() * 0.5));
		drawText(Operand.formatDouble(minX + rangeX * 0.5, inter), (int) (bounds.left - 1.5 * FONT_SIZE),
				(int) (bounds.top + bounds.height() * 0.5), 90, 1, FONT_SIZE, fontFamily, fill_color,
				1);

		// X 75%
		drawLine((int) (bounds.left - (0.5 * FONT_SIZE)), (int) (bounds.top + bounds.height() * 0.75),
				(int) (bounds.left + (0.5 * FONT_SIZE)), (int) (bounds.top + bounds.height() * 0.75));
		drawText(Operand.formatDouble(minX + rangeX * 0.75, inter), (int) (bounds.left - 1.5 * FONT_SIZE),
				(int) (bounds.top + bounds.height() * 0.75), 90, 1, FONT_SIZE, fontFamily, fill_color,
				1);

		// X 100%
		drawLine((int) (bounds.left - (0.5 * FONT_SIZE)), bounds.bottom, (int) (bounds.left + (0.5 * FONT_SIZE)),
				bounds.bottom);
		drawText(Operand.formatDouble(maxX, inter), (int) (bounds.left - 1.5 * FONT_SIZE), bounds.bottom, 90,
				5, FONT_SIZE, fontFamily, fill_color, 1);

		if ((titleX != null) && (titleX.length() > 0))
			drawText(titleX, 0, (int) (bounds.top + bounds.height() * 0.5), 90, 1, FONT_SIZE, fontFamily,
					fill_color, 1);

		// GRID
		paint.setAlpha((int) (paint.getAlpha() * 0.5));
		if (gridMode == 1 || gridMode == 3) {
			// Grid 25%
			drawLine((int) (bounds.left + (0.5 * FONT_SIZE)), (int) (bounds.top + bounds.height() * 0.25),
					bounds.right, (int) (bounds.top + bounds.height() * 0.25));

			// Grid 50%
			drawLine((int) (bounds.left + (0.5 * FONT_SIZE)), (int) (bounds.top + bounds.height() * 0.5), bounds.right,
					(int) (bounds.top + bounds.height() * 0.5));

			// Grid 75%
			drawLine((int) (bounds.left + (0.5 * FONT_SIZE)), (int) (bounds.top + bounds.height() * 0.75), bounds.right,
					(int) (bounds.top + bounds.height() * 0.75));

		}
		// The bottom border is drawn at half alpha whatever gridMode is.
		drawLine((int) (bounds.left + (0.5 * FONT_SIZE)), bounds.bottom, bounds.right, bounds.bottom);
		paint.set(originalPaint);

		// Y range: ticks and labels along the top edge
		drawText(Operand.formatDouble(minY, inter), bounds.left, (int) (bounds.top - (1 * FONT_SIZE)), 0,
				3, FONT_SIZE, fontFamily, fill_color, 1);

		// Y 25%
		drawLine((int) (bounds.left + bounds.width() * 0.25), (int) (bounds.top - (0.5 * FONT_SIZE)),
				(int) (bounds.left + bounds.width() * 0.25), (int) (bounds.top + (0.5 * FONT_SIZE)));
		drawText(Operand.formatDouble(minY + rangeY * 0.25, inter), (int) (bounds.left + bounds.width() * 0.25),
				(int) (bounds.top - (1 * FONT_SIZE)), 0, 1, FONT_SIZE, fontFamily, fill_color,
				1);

		// Y 50%
		drawLine((int) (bounds.left + bounds.width() * 0.5), (int) (bounds.top - (0.5 * FONT_SIZE)),
				(int) (bounds.left + bounds.width() * 0.5), (int) (bounds.top + (0.5 * FONT_SIZE)));
		drawText(Operand.formatDouble(minY + rangeY * 0.5, inter), (int) (bounds.left + bounds.width() * 0.5),
				(int) (bounds.top - (1 * FONT_SIZE)), 0, 1, FONT_SIZE, fontFamily, fill_color,
				1);

		// Y 75%
		drawLine((int) (bounds.left + bounds.width() * 0.75), (int) (bounds.top - (0.5 * FONT_SIZE)),
				(int) (bounds.left + bounds.width() * 0.75), (int) (bounds.top + (0.5 * FONT_SIZE)));
		drawText(Operand.formatDouble(minY + rangeY * 0.75, inter), (int) (bounds.left + bounds.width() * 0.75),
				(int) (bounds.top - (1 * FONT_SIZE)), 0, 1, FONT_SIZE, fontFamily, fill_color,
				1);

		// Y 100%
		drawLine(bounds.right, (int) (bounds.top - (0.5 * FONT_SIZE)), bounds.right,
				(int) (bounds.top + (0.5 * FONT_SIZE)));
		drawText(Operand.formatDouble(maxY, inter), bounds.right, (int) (bounds.top - (1 * FONT_SIZE)), 0,
				5, FONT_SIZE, fontFamily, fill_color, 1);

		if ((titleY != null) && (titleY.length() > 0))
			drawText(titleY, (int) (bounds.left + bounds.width() * 0.5), FONT_SIZE, 0, 1, FONT_SIZE,
					fontFamily, fill_color, 1);

		// GRID
		paint.setAlpha((int) (paint.getAlpha() * 0.5));
		if (gridMode == 2 || gridMode == 3) {
			// Grid 25%
			drawLine((int) (bounds.left + bounds.width() * 0.25), (int) (bounds.top + (0.5 * FONT_SIZE)),
					(int) (bounds.left + bounds.width() * 0.25), bounds.bottom);

			// Grid 50%
			drawLine((int) (bounds.left + bounds.width() * 0.5), (int) (bounds.top + (0.5 * FONT_SIZE)),
					(int) (bounds.left + bounds.width() * 0.5), bounds.bottom);

			// Grid 75%
			drawLine((int) (bounds.left + bounds.width() * 0.75), (int) (bounds.top + (0.5 * FONT_SIZE)),
					(int) (bounds.left + bounds.width() * 0.75), bounds.bottom);

		}
		// The right border is drawn at half alpha whatever gridMode is.
		drawLine(bounds.right, (int) (bounds.top + (0.5 * FONT_SIZE)), bounds.right, bounds.bottom);
		paint.set(originalPaint);

		// The main title is drawn vertically at 80 percent of the width, twice the label size.
		if ((title != null) && (title.length() > 0)) {
			drawText(title, (int) (bounds.left + bounds.width() * 0.8), (int) (bounds.top + bounds.height() * 0.5), 90,
					1, FONT_SIZE * 2, fontFamily, str_color, 1);
		}
	}

	/**
	 * Joins the first count points with lines inside bounds, matching drawAxes: x is measured down
	 * from the top and y across from the left. With minX 0, maxX 100 and a bounds height of 270, x
	 * = 50 maps to 135.5, drawn at top + 135. The first element is read without a check, so the
	 * arrays must not be empty; a count of 1 draws nothing.
	 */
	public static void plotLine(double[] x1, double[] y1, int count) {
		int i;
		double rangeX;
		double rangeY;
		double scaleX;
		double scaleY;
		double lastX;
		double lastY;
		double newX;
		double newY;

		rangeX = maxX - minX;
		rangeY = maxY - minY;
		scaleX = bounds.height() / rangeX;
		scaleY = bounds.width() / rangeY;
		lastX = ((x1[0] - minX) * scaleX) + 0.5;
		lastY = ((y1[0] - minY) * scaleY) + 0.5;
		for (i = 1; i < count; i++) {
			newX = ((x1[i] - minX) * scaleX) + 0.5;
			newY = ((y1[i] - minY) * scaleY) + 0.5;
			drawLine((int) (bounds.left + lastY), (int) (bounds.top + lastX), (int) (bounds.left + newY),
					(int) (bounds.top + newX));
			lastX = newX;
			lastY = newY;
		}
	}

	// xy holds count X values followed by count Y values
	public static void plotInterleaved(double[] xy, int count) {
		// Same mapping as plotLine, reading X from index i and Y from index i + count, so xy needs
		// at least 2 * count entries.
		int i;
		double rangeX;
		double rangeY;
		double scaleX;
		double scaleY;
		double lastX;
		double lastY;
		double newX;
		double newY;

		rangeX = maxX - minX;
		rangeY = maxY - minY;
		scaleX = bounds.height() / rangeX;
		scaleY = bounds.width() / rangeY;
		lastX = ((xy[0] - minX) * scaleX) + 0.5;
		lastY = ((xy[count] - minY) * scaleY) + 0.5;
		for (i = 1; i < count; i++) {
			newX = ((xy[i] - minX) * scaleX) + 0.5;
			newY = ((xy[i + count] - minY) * scaleY) + 0.5;
			drawLine((int) (bounds.left + lastY), (int) (bounds.top + lastX), (int) (bounds.left + newY),
					(int) (bounds.top + newX));
			lastX = newX;
			lastY = newY;
		}
	}

	/**
	 * Copies a world rectangle with inclusive corners into a new bitmap: (0, 0) to (9, 9) at scale
	 * 1 gives 10 by 10 pixels. Returns null when not ready, when the region is empty or inverted,
	 * or when allocation throws. The copy is drawn with the current paint.
	 */
	public static Bitmap captureRegion(float x1, float y1, float x2, float y2) {
		Rect srcRect;
		Rect dstRect;
		Bitmap bmp;
		Canvas newCanvas;

		if (!isReady())
			return null;
		srcRect = new Rect((int) toDeviceX(x1), (int) toDeviceY(y1), (int) toDeviceX(x2) + 1, (int) toDeviceY(y2) + 1);
		if ((srcRect.width() < 1) || (srcRect.height() < 1))
			return null;
		try {
			bmp = Bitmap.createBitmap(srcRect.width(), srcRect.height(), target.getConfig());
		}
		catch (Exception e) {
			return null;
		}
		if (bmp == null)
			return null;
		newCanvas = new Canvas(bmp);
		dstRect = new Rect(0, 0, srcRect.width(), srcRect.height());
		newCanvas.drawBitmap(target, srcRect, dstRect, paint);
		return bmp;
	}

	// Draw Operation Types
	private static class DrawOp {
		Paint paint;

		DrawOp() {
			this(0);
		}

		DrawOp(int fillMode) {
			paint = new Paint();
			switch (fillMode) {
			case 0:
				paint.setStyle(Paint.Style.STROKE);
				break;
			case 1:
				paint.setStyle(Paint.Style.FILL);
				break;
			default:
				paint.setStyle(Paint.Style.STROKE);
				break;
			}
			if (xorMode) paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
			paint.setARGB(alpha, red, green, blue);
			paint.setStrokeWidth(strokeWidth);
		}

		/**
		 * Takes the given paint as it is, for text and bitmap ops whose paint is built elsewhere.
		 */
		DrawOp(Paint paint) {
			this.paint = paint;
		}
		void draw(Canvas targetCanvas) {
		}
	}

	/**
	 * Uses the no-argument DrawOp constructor, so the point is drawn with stroke style.
	 */
	private static class DrawPoint extends DrawOp {
		private float x, y;

		DrawPoint(float x, float y) {
			this.x = x;
			this.y = y;
		}

		@Override
		void draw(Canvas targetCanvas) {
			targetCanvas.drawPoint(offsetDeviceX(x), offsetDeviceY(y), paint);
		}
	}

	private static class DrawLine extends DrawOp {
		private float x1, y1, x2, y2;

		DrawLine(float x1, float y1, float x2, float y2) {
			this.x1 = x1;
			this.y1 = y1;
			this.x2 = x2;
			this.y2 = y2;
		}

		@Override
		void draw(Canvas targetCanvas) {
			targetCanvas.drawLine(offsetDeviceX(x1), offsetDeviceY(y1), offsetDeviceX(x2), offsetDeviceY(y2), paint);
		}
	}

	private static class DrawCircle extends DrawOp {
		private float cx, cy, radius;

		DrawCircle(float cx, float cy, float radius, int fillMode) {
			super(fillMode);
			this.cx = cx;
			this.cy = cy;
			this.radius = radius;
		}

		@Override
		void draw(Canvas targetCanvas) {
			targetCanvas.drawCircle(offsetDeviceX(cx), offsetDeviceY(cy), toDeviceSize(radius), paint);
		}
	}

	private static class DrawOval extends DrawOp {
		private float x1, y1, x2, y2;

		DrawOval(float x1, float y1, float x2, float y2, int fillMode) {
			super(fillMode);
			this.x1 = x1;
			this.y1 = y1;
			this.x2 = x2;
			this.y2 = y2;
		}

		@Override
		void draw(Canvas targetCanvas) {
			RectF rc = new RectF(offsetDeviceX(x1), offsetDeviceY(y1), offsetDeviceX(x2), offsetDeviceY(y2));
			targetCanvas.drawOval(rc, paint);
		}
	}

	private static class DrawArcRect extends DrawOp {
		private float x1, y1, x2, y2;
		private float startAngle, sweepAngle;
		private boolean closed;

		DrawArcRect(float x1, float y1, float x2, float y2, float startAngle, float sweepAngle, boolean closed,
				int fillMode) {
			super(fillMode);
			this.x1 = x1;
			this.y1 = y1;
			this.x2 = x2;
			this.y2 = y2;
			this.startAngle = startAngle;
			this.sweepAngle = sweepAngle;
			this.closed = closed;
		}

		@Override
		void draw(Canvas targetCanvas) {
			RectF rc = new RectF(offsetDeviceX(x1), offsetDeviceY(y1), offsetDeviceX(x2), offsetDeviceY(y2));
			targetCanvas.drawArc(rc, startAngle, sweepAngle, closed, paint);
		}
	}

	private static class DrawArc extends DrawOp {
		private float cx, cy, radius;
		private float startAngle, sweepAngle;
		private boolean closed;

		DrawArc(float cx, float cy, float radius, float startAngle, float sweepAngle, boolean closed, int fillMode) {
			super(fillMode);
			this.cx = cx;
			this.cy = cy;
			this.radius = radius;
			this.startAngle = startAngle;
			this.sweepAngle = sweepAngle;
			this.closed = closed;
		}

		@Override
		void draw(Canvas targetCanvas) {
			RectF rc = new RectF(offsetDeviceX(cx - radius), offsetDeviceY(cy - radius), offsetDeviceX(cx + radius),
					offsetDeviceY(cy + radius));
			targetCanvas.drawArc(rc, startAngle, sweepAngle, closed, paint);
		}
	}

	/**
	 * The rectangle is already in world units and already widened for fill mode 1 by drawRect.
	 */
	private static class DrawRect extends DrawOp {
		private RectF rc;

		DrawRect(RectF rc, int fillMode) {
			super(fillMode);
			this.rc = rc;
		}

		@Override
		void draw(Canvas targetCanvas) {
			targetCanvas.drawRect(new RectF(offsetDeviceX(rc.left), offsetDeviceY(rc.top), offsetDeviceX(rc.right),
					offsetDeviceY(rc.bottom)), paint);
		}
	}

	private static class DrawTriangle extends DrawOp {
		private float x1, y1, x2, y2, x3, y3;

		DrawTriangle(float x1, float y1, float x2, float y2, float x3, float y3, int fillMode) {
			super(fillMode);
			this.x1 = x1;
			this.y1 = y1;
			this.x2 = x2;
			this.y2 = y2;
			this.x3 = x3;
			this.y3 = y3;
		}

		@Override
		void draw(Canvas targetCanvas) {
			Path path = new Path();
			path.moveTo(offsetDeviceX(x1), offsetDeviceY(y1));
			path.lineTo(offsetDeviceX(x2), offsetDeviceY(y2));
			path.lineTo(offsetDeviceX(x3), offsetDeviceY(y3));
			path.lineTo(offsetDeviceX(x1), offsetDeviceY(y1));
			targetCanvas.drawPath(path, paint);
		}
	}

	private static class DrawPolyline extends DrawOp {
		private double[] x, y;
		private float xpos, ypos;
		private float xzoom, yzoom;
		private float xoffset, yoffset;
		private float angleInDegrees;

		DrawPolyline(double[] x, double[] y, float xpos, float ypos, float xzoom, float yzoom, float xoffset,
				float yoffset, float angleInDegrees, int fillMode) {
			super(fillMode);
			this.x = x;
			this.y = y;
			this.xpos = xpos;
			this.ypos = ypos;
			this.xzoom = xzoom;
			this.yzoom = yzoom;
			this.xoffset = xoffset;
			this.yoffset = yoffset;
			this.angleInDegrees = angleInDegrees;
		}

		@Override
		void draw(Canvas targetCanvas) {
			// The offset is added to the anchor in world units; renderPolyline then converts it.
			renderPolyline(x, y, xpos + offsetX, ypos + offsetY, xzoom, yzoom, xoffset, yoffset, angleInDegrees,
					targetCanvas, paint);
		}
	}

	private static class DrawText extends DrawOp {
		private String text;
		private float x, y;
		private float angleInDegrees;
		private int position;

		DrawText(String text, float x, float y, float angleInDegrees, int position, Paint paint) {
			super(paint);
			this.text = text;
			this.x = x;
			this.y = y;
			this.angleInDegrees = angleInDegrees;
			this.position = position;
		}

		@Override
		void draw(Canvas targetCanvas) {
			// The offset is added before drawTextAligned converts to device pixels; the paint
			// keeps the font size chosen at record time.
			drawTextAligned(text, x + offsetX, y + offsetY, angleInDegrees, position, targetCanvas, paint);
		}
	}

	private static class DrawBitmap extends DrawOp {
		private Bitmap bmp;
		private float x, y;
		private float angleInDegrees;
		private float xzoom, yzoom;

		DrawBitmap(Bitmap bmp, float x, float y, float angleInDegrees, float xzoom, float yzoom) {
			// Copies the current paint so later color or XOR changes do not affect this recorded
			// bitmap.
			super(new Paint(GraphicsView.paint));
			this.bmp = bmp;
			this.x = x;
			this.y = y;
			this.angleInDegrees = angleInDegrees;
			this.xzoom = xzoom;
			this.yzoom = yzoom;
		}

		@Override
		void draw(Canvas targetCanvas) {
			drawBitmapTransformed(bmp, x + offsetX, y + offsetY, angleInDegrees, xzoom, yzoom, targetCanvas, paint);
		}
	}

}
