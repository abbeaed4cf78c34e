package com.velritix.basiccore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.velritix.basiccore.Utility.GraphicsView;
import com.velritix.basiccore.Utility.Interpreter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The graphics screen: drawing, bitmaps, charts, touch. The arrays of Poly and GraphXY come from GetGraphArea,
 * and array results are read from the interpreter's variables: Dim and a(i) belong to the arrays family.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphicsTest {

    // A variable of the program after the run (array names end with '(')
    static com.velritix.basiccore.data.value.Value variable(String name) throws Exception {
        Interpreter runtime = BasicHost.runtime();
        for (int i = 0; i < 100; i++) if (name.equals(runtime.getValueName(i))) return runtime.getVariable(i);
        throw new AssertionError("no variable " + name);
    }

    static double[] array(String name) throws Exception { return variable(name + "(").asDoubleArray(); }

    static double number(String name) throws Exception { return variable(name).asDouble(); }

    static void assertPixel(Bitmap screen, int x, int y, int color) {
        assertEquals("pixel " + x + "," + y, Integer.toHexString(color), Integer.toHexString(screen.getPixel(x, y)));
    }

    static void assertError(String program, int message) throws Exception {
        String dialogs = String.join("\n", BasicRun.run(program).dialogs);
        assertTrue(dialogs, dialogs.contains(RuntimeEnvironment.getApplication().getString(message)));
    }

    @Test
    public void drawsShapesInTheirColoursAndReadsPixelsBack() throws Exception {
        Bitmap screen = BasicRun.run("Graphics On\nSetScale 160, 235\n"
                + "Color 100, 0, 0\nRect 5, 5, 50, 30, 1\nColorRGBA 0, 0, 255\nCircle 100, 50, 20, 1\n"
                + "Color 0, 100, 0\nOval 10, 80, 60, 110, 1\nColor 100, 100, 0\nTriangle 100, 80, 150, 80, 125, 120, 1\n"
                + "StrokeWidth 3\nColor 0, 100, 100\nLine 0, 150, 160, 150\nPoint 80, 170\n"
                + "ArcBounded 0, 180, 40, 220, 0, 90, 1, 1\nArcRadius 120, 200, 20, 180, 90, 1, 1\n"
                + "GraphArea 0, 0, 20, 0\nx() = GetGraphArea()\nGraphArea 0, 20, 0, 0\ny() = GetGraphArea()\n"
                + "Color 100, 0, 100\nPoly x(), y(), 40, 120, 1\n"
                + "c() = GetPixel(10, 10)\nd() = GetPixelRGBA(100, 50)\nw = GetTextWidth(\"Hi\")\nh = GetTextHeight(\"Hi\")\n").graphics;
        assertPixel(screen, 20, 20, 0xffff0000);
        assertPixel(screen, 200, 100, 0xff0000ff);
        assertPixel(screen, 70, 190, 0xff00ff00);
        assertPixel(screen, 250, 180, 0xffffff00);
        assertPixel(screen, 300, 300, 0xff00ffff);
        assertPixel(screen, 160, 340, 0xff00ffff);
        assertPixel(screen, 55, 415, 0xff00ffff);
        assertPixel(screen, 225, 385, 0xff00ffff);
        assertPixel(screen, 25, 385, 0xff000000);
        assertPixel(screen, 100, 260, 0xffff00ff);
        assertArrayEquals(new double[] { 100, 0, 0, 100 }, array("c"), 0.01);
        assertArrayEquals(new double[] { 0, 0, 255, 255 }, array("d"), 0);
        assertTrue(number("w") > number("h") && number("h") > 0);
        BasicHost.Result off = BasicRun.run("Graphics On\nGraphics Off\nPrint \"text\"\n");
        assertEquals("text\n", off.screen);
    }

    @Test
    public void createsDrawsSavesLoadsAndCopiesBitmaps() throws Exception {
        Bitmap screen = BasicRun.run("Graphics On\nb = CreateBitmap(60, 40)\nSetDrawingSurface b\nColor 0, 0, 100\nRect 0, 0, 59, 39, 1\n"
                + "SetDrawingSurface Off\nSaveBitmap b, \"box.png\"\nc = LoadBitmap(\"box.png\")\nDrawBitmap c, 50, 50\nDrawBitmap c, 200, 100, 0, 2, 2\n"
                + "Color 100, 0, 0\nRect 0, 200, 99, 299, 1\ns = CopySurface(0, 200, 99, 299)\nk = CopyBitmap(c, 0, 0, 29, 19)\n"
                + "w = GetBitmapWidth(s)\nh = GetBitmapHeight(k)\np() = GetBitmapPixel(c, 5, 5)\nq() = GetBitmapPixelRGBA(s, 5, 5)\n").graphics;
        assertPixel(screen, 25, 35, 0xff0000ff);
        assertPixel(screen, 85, 50, 0xff000000);
        assertPixel(screen, 145, 65, 0xff0000ff);
        assertPixel(screen, 255, 135, 0xff0000ff);
        assertEquals(100, number("w"), 0);
        assertEquals(20, number("h"), 0);
        assertArrayEquals(new double[] { 0, 0, 100, 100 }, array("p"), 0.01);
        assertArrayEquals(new double[] { 255, 0, 0, 255 }, array("q"), 0);
    }

    @Test
    public void drawsAnAxisChartAndPlotsIntoItsArea() throws Exception {
        Bitmap screen = BasicRun.run("Graphics On\nAxisX 0, 100, \"X\"\nAxisY 0, 100, \"Y\"\nGrid 3, \"Chart\"\n"
                + "GraphArea 20, 20, 220, 420\na() = GetGraphArea()\nStrokeWidth 5\nColor 100, 0, 0\nGraphXY a(), a()\n").graphics;
        // the axes along the top and the left edge, hairlines between two pixel rows
        assertPixel(screen, 200, 54, 0xff808080);
        assertPixel(screen, 54, 300, 0xff808080);
        assertPixel(screen, 200, 100, 0xff000000);
        assertPixel(screen, 80, 140, 0xffff0000);
        assertArrayEquals(new double[] { 20, 20, 220, 420 }, array("a"), 0);
    }

    @Test
    public void touchWaitsForTheFingerAndTouchEventReadsTheNextSample() throws Exception {
        Interpreter previous = BasicHost.runtime();
        Thread toucher = new Thread(() -> {
            try {
                Interpreter runtime;
                do { Thread.sleep(20); runtime = BasicHost.runtime(); }
                while (runtime == previous || !runtime.isGraphicsMode() || !runtime.isWaiting());
                Activity activity = (Activity) runtime.getContext();
                new Handler(Looper.getMainLooper()).post(() -> {
                    GraphicsView view = BasicHost.first(activity.getWindow().getDecorView(), GraphicsView.class);
                    long now = SystemClock.uptimeMillis();
                    view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, 60, 0));
                    view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 42, 64, 0));
                });
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        toucher.setDaemon(true);
        toucher.start();
        BasicHost.Result result = BasicRun.run("Orientation 2\nGraphics On\nTouch x, y\nTouchEvent a, i, u, v\nGraphics Off\n"
                + "Print x; \",\"; y; \" \"; a; \",\"; i; \" \"; u; \",\"; v\nTouch x, y, 100\nPrint x; \",\"; y\n");
        assertEquals("40,60 1,0 42,64\n-1,-1\n", result.screen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, result.activity.getRequestedOrientation());
    }

    @Test
    public void graphicsTakesOnOrOffOnly() throws Exception {
        assertError("Graphics 7\n", R.string.ERR_INVALIDGRAPHICSCMD);
    }

    @Test
    public void reportsBadValuesAndMissingBitmaps() throws Exception {
        assertError("Graphics On\nColor 101, 0, 0\n", R.string.ERR_INVALIDCOLORVALUE);
        assertError("Graphics On\nColorRGBA 0, 256, 0\n", R.string.ERR_INVALIDCOLORRGBAVALUE);
        assertError("Graphics On\nw = GetBitmapWidth(nobitmap)\n", R.string.ERR_EXPECTINGOBJECT);
        assertError("b = LoadBitmap(\"none.png\")\n", R.string.ERR_IMAGEFILENOTEXIST);
        assertError("Graphics On\nb = CreateBitmap(0, 10)\n", R.string.ERR_INVALIDIMAGESIZE);
        assertError("Rect 1, 1, 5, 5\n", R.string.ERR_NOT_IN_GRAPHICS_MODE);
        assertError("Graphics On\nAxisX 5, 5\n", R.string.ERR_INVALIDAXISRANGE);
        assertError("Orientation 5\n", R.string.ERR_INVALIDORIENTATIONVALUE);
        assertError("Touch x, y, -1\n", R.string.ERR_TOUCHDELAYBAD);
    }
}
