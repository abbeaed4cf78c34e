/*
 * Runs a single shared 2D scene for an OpenGL view. The scene is split into a fixed number of
 * layer objects, and each holds fixed-size sprite and overlay slot arrays. Static fields hold the
 * screen size, a clock measured from startMillis, and pause accounting that every caller shares.
 * create or createNetworked must run before getInstance. After that, each draw call updates the
 * layers by the elapsed seconds, draws them, can draw debug border quads, and counts frames per
 * second. Sprites are placed in slots with addSprite or addSpriteReverse and freed with
 * removeSprite.
 */
package com.velritix.basiccore.sprite;

import android.annotation.SuppressLint;

import com.velritix.basiccore.Run;

import javax.microedition.khronos.opengles.GL10;

public final class GameEngine {
    private static long timerStart;
    private static long clockTime;
    public static long startMillis;
    private static GameEngine instance;
    public static int screenWidth;
    public static int screenHeight;
    public static int frameCount;
    public static int maxFrames;
    /**
     * This value sizes the sprites array and bounds the slot index checked in removeSprite. The
     * slot scans in addSprite and addSpriteReverse use 500 directly, which matches it.
     */
    public static int maxSprites = 500;
    /**
     * Number of layer objects built in the constructor and visited each frame, so valid layer and
     * group indices run from 0 to 15.
     */
    public static int layerCount = 16;
    /**
     * Clock value of the last updated frame. Zero means no frame has been seen yet.
     */
    public static long lastFrameTime;
    public static long pausedTime;
    /**
     * Clock time when the current pause began, or zero when no pause is open.
     */
    public static long pauseStart;
    public static int cursorX;
    public static int cursorY;

    private long frameStart;
    private long frameMillis;
    private float frameSeconds;
    private long nowTime;
    
    private boolean stopped;
    private boolean paused;
    public boolean updatesPaused;
    private boolean showFps;
    public boolean networked;
    public boolean debugBounds;
    public boolean disposed;
    int slot;
    private int loopIndex;
    private int frameCounter;
    /**
     * Wall-clock time at which the current one-second FPS window closes. It starts at zero, so the
     * first draw closes a window at once and sets fps to 0.
     */
    private long fpsWindowEnd;
    public int fps;
    public Run runner;
    public int spriteIndex;
    public int drawIndex;
    public int layerLimit;
    
    public float viewLeft;
    public float viewTop;
    
    public Sprite2[] sprites;
    public Particle[] layers;

    public com.velritix.basiccore.sprite.effects.Sprite effectLayer;

    public com.velritix.basiccore.ui.touch.TouchHandler backgroundLayer;

    public com.velritix.basiccore.GraphicsView2 overlay;

    public Camera camera;

    public float clearRed;
    public float clearGreen;
    public float clearBlue;
    public float clearAlpha;
    
    public QuadBuffer borderLeft;
    public QuadBuffer borderRight;
    
    public String title;
    boolean initialized;
    
    public Entity fade;
    

    /**
     * Builds one empty layer per index and sets an opaque black clear colour. It stores the
     * absolute wall-clock time in clockTime until the first updated frame makes it relative to
     * startMillis.
     */
    private GameEngine(Run runner) {
        this.sprites = new Sprite2[maxSprites];
        this.stopped = false;
        this.clearRed = 0.0f;
        this.clearGreen = 0.0f;
        this.clearBlue = 0.0f;
        this.clearAlpha = 1.0f;
        this.paused = false;
        this.networked = false;
        this.updatesPaused = false;
        this.showFps = false;
        this.debugBounds = false;
        this.disposed = false;
        this.runner = runner;
        this.layers = new Particle[GameEngine.layerCount];
        for (int i = 0; i < GameEngine.layerCount; ++i) {
            this.layers[i] = new Particle();
        }
        this.fps = 0;
        this.frameCounter = 0;
        this.fpsWindowEnd = 0L;
        TilesetAtlas2.initialize();
        GameEngine.clockTime = System.currentTimeMillis();
    }

    /**
     * Floored modulo, so the result takes the sign of n. For example, floatMod(-30, 360) = -30 -
     * 360 * floor(-0.083) = 330. A zero divisor returns 0 rather than NaN.
     */
    public static float floatMod(float a, float n) {
        if (n == 0.0f) {
            return 0.0f;
        }
        return a - n * (float)Math.floor(a / n);
    }

    /**
     * Treats the two world positions as vectors from the origin. A null argument gives 0.
     */
    public static float dotProduct(final Sprite obj1, final Sprite obj2) {
        if (obj1 == null || obj2 == null) {
            return 0.0f;
        }
        return obj1.getWorldX() * obj2.getWorldX() + obj1.getWorldY() * obj2.getWorldY();
    }

    /**
     * If no instance has been created yet, System.exit ends the process instead of returning.
     */
    public static GameEngine getInstance() {
        if (instance == null) {
            System.exit(0);
            return null;
        }
        return instance;
    }
    
    /**
     * Sets the static screen size before construction and replaces any earlier instance.
     */
    public static GameEngine create(final Run runner, final int width, final int height) {
        GameEngine.screenWidth = width;
        GameEngine.screenHeight = height;
        GameEngine.instance = new GameEngine(runner);
        return GameEngine.instance;
    }

    public static GameEngine createNetworked(final Run runner, final String title, final int width, final int height) {
        GameEngine.screenWidth = width;
        GameEngine.screenHeight = height;
        (GameEngine.instance = new GameEngine(runner)).networked = true;
        GameEngine.instance.title = title;
        return GameEngine.instance;
    }
    
    private static BitmapFont2 defaultFont;
    public static void setDefaultFont(BitmapFont2 font) {
        defaultFont = font;
    }
    
    /**
     * n & (n - 1) clears the lowest set bit, so it is zero only for a single set bit. For example,
     * 8 & 7 = 0, while 6 & 5 = 4.
     */
    public static boolean isPowerOfTwo(final int n) {
        return n != 0 && (n & n - 1) == 0x0;
    }

    /**
     * Maps both angles into [0, 360) and then wraps the gap into [-180, 180] to get the signed
     * shortest turn. For example, source 350 and target 10 give 10 - 350 = -340, then +360 = 20.
     */
    public static float angleDifference(final float source, final float target) {
        float diff = floatMod(target, 360.0f) - floatMod(source, 360.0f);
        if (diff > 180.0f) {
            diff -= 360.0f;
        }
        if (diff < -180.0f) {
            diff += 360.0f;
        }
        return diff;
    }

    public static float distance(final float x1, final float y1, final float x2, final float y2) {
        return (float)Math.sqrt(Math.pow(x1 - x2, 2.0) + Math.pow(y1 - y2, 2.0));
    }

    /**
     * Doubles from 1 until it reaches n. For example, 5 gives 8, 8 gives 8, and any n of 1 or less
     * gives 1.
     */
    public static int nextPowerOfTwo(final int n) {
        int pot;
        for (pot = 1; pot < n; pot <<= 1) {}
        return pot;
    }

    /**
     * Angle from the first point to the second, in [0, 2π). When dx is zero, atan2 is not used: dy
     * < 0 gives 3π/2, and otherwise π/2, which includes two equal points. A negative atan2 result
     * is shifted up by 2π, so dx = 1, dy = -1 gives -π/4, then 7π/4.
     */
    public static double angleRadians(final float x1, final float y1, final float x2, final float y2) {
        final double dx = x2 - x1;
        final double dy = y2 - y1;
        double result = 0.0;
        if (Math.abs(dx) > 0.0) {
            result = Math.atan2(dy, dx);
        }
        else if (dy < 0.0) {
            result = 4.71238898038469;
        }
        else {
            result = 1.5707963267948966;
        }
        if (result < 0.0) {
            result += 6.283185307179586;
        }
        return result;
    }
    
    public static BitmapFont2 getDefaultFont() {
        return defaultFont;
    }

    public static float angleDegrees(final float x1, final float y1, final float x2, final float y2) {
        return (float)Math.toDegrees(angleRadians(x1, y1, x2, y2));
    }

    public static int getCursorX() {
        return cursorX;
    }

    public static int getCursorY() {
        return cursorY;
    }
    
    /**
     * True only when frameCount is strictly greater than maxFrames.
     */
    public static boolean isOverBudget() {
        return GameEngine.frameCount > GameEngine.maxFrames;
    }
    
    public static long elapsedMillis() {
        return System.currentTimeMillis() - GameEngine.startMillis;
    }
    
    /**
     * Returns the cached clock. It recomputes the clock relative to startMillis only when the
     * cached value is zero or negative.
     */
    public static long getClock() {
        if (GameEngine.clockTime <= 0L) {
            return updateClock();
        }
        return GameEngine.clockTime;
    }
    
    public static long getPausedTime() {
        return GameEngine.pausedTime;
    }
    
    public static int getDisplayWidth() {
        return DisplayInfo.getWidth();
    }
    public static int getDisplayHeight() {
        return DisplayInfo.getHeight();
    }
    
    /**
     * Stores and returns the milliseconds since startMillis.
     */
    private static long updateClock() {
        return GameEngine.clockTime = System.currentTimeMillis() - GameEngine.startMillis;
    }
    
    /**
     * If a pause is open, its length is added to pausedTime. For example, pauseStart 1000 and now
     * 1600 add 600. A new pause then opens at now if updatesPaused is set; otherwise pauseStart is
     * cleared. start calls this after setting updatesPaused, and draw calls it only while updates
     * run.
     */
    private void updatePauseTime() {
        this.frameStart = System.currentTimeMillis();
        if (GameEngine.pauseStart > 0L) {
            GameEngine.pausedTime += this.frameStart - GameEngine.pauseStart;
        }
        if (!this.updatesPaused) {
            GameEngine.pauseStart = 0L;
        }
        else {
            GameEngine.pauseStart = this.frameStart;
        }
    }
    
    /**
     * Only stores the colour. The next draw passes it to glClearColor.
     */
    public final void setClearColor(final float red, final float green, final float blue, final float alpha) {
        this.clearRed = red;
        this.clearGreen = green;
        this.clearBlue = blue;
        this.clearAlpha = alpha;
    }
    
    /**
     * Uses group as the layer index and layer as the slot index. The slot is cleared only if it
     * still holds s, so a slot another sprite has reused is left alone. deactivate runs whatever
     * the group value is.
     */
    public final void removeSprite(final Sprite2 s) {
        if (s == null) {
            return;
        }
        if (s.group >= 0 && s.group < layerCount) {
            final Particle pm = this.layers[s.group];
            if (s != null) {
                if (s.group >= 0 && s.group <= layerCount && s.layer >= 0 && s.layer < maxSprites && pm.slots[s.layer] == s) {
                    pm.slots[s.layer] = null;
                }
                s.deactivate();
            }
        }
        s.deactivate();
    }
    /**
     * Runs once per frame. A disposed engine returns before any GL call.
     */
    @SuppressLint("WrongCall")
    public final void draw(final GL10 gl) {
        try {
            
            if (this.disposed) {
                return;
            }
            gl.glClearColor(this.clearRed, this.clearGreen, this.clearBlue, this.clearAlpha);
            // Reset so that a frame with updates paused, or the first frame, draws with zero
            // elapsed time.
            this.frameMillis = 0L;
            this.frameSeconds = 0.0f;
            if (!this.updatesPaused) {
                this.updatePauseTime();
                this.nowTime = updateClock();
                // The first updated frame only records the time, so no huge delta reaches the
                // layers.
                if (GameEngine.lastFrameTime > 0L) {
                    this.frameMillis = this.nowTime - GameEngine.lastFrameTime;
                    GameEngine.lastFrameTime = this.nowTime;
                    this.frameSeconds = this.frameMillis * 0.001f;
                    // Layer updates are skipped for a zero delta or one of 330 ms or more, such as
                    // after a stall, but the frame is still drawn. A 16 ms frame passes 0.016 s.
                    if (this.frameMillis > 0L && this.frameMillis < 330L) {
                        for (this.loopIndex = 0; this.loopIndex < GameEngine.layerCount; ++this.loopIndex) {
                            layers[loopIndex].update(frameSeconds);
                        }
                    }
                }
                else {
                    GameEngine.lastFrameTime = this.nowTime;
                }
            }
            // For each layer index, the effect layer is drawn first with that index, then the
            // layer itself.
            for (this.loopIndex = 0; this.loopIndex < GameEngine.layerCount; ++this.loopIndex) {
                if (this.effectLayer != null) {
                    this.effectLayer.draw(gl, this.frameSeconds, this.loopIndex);
                }
                this.layers[this.loopIndex].draw(gl, this.frameSeconds);
            }
            // Turns off GL_TEXTURE_COORD_ARRAY (32888) and GL_TEXTURE_2D (3553), then draws both
            // border quads as black 4-vertex triangle strips of 2D GL_FLOAT vertices under an
            // identity matrix. Afterwards it turns texturing back on.
            if (this.debugBounds) {
                gl.glDisableClientState(32888);
                gl.glDisable(3553);
                gl.glColor4f(0.0f, 0.0f, 0.0f, 1.0f);
                gl.glLoadIdentity();
                gl.glVertexPointer(2, 5126, 0, this.borderLeft.kind);
                gl.glDrawArrays(5, 0, 4);
                gl.glLoadIdentity();
                gl.glVertexPointer(2, 5126, 0, this.borderRight.kind);
                gl.glDrawArrays(5, 0, 4);
                gl.glEnableClientState(32888);
                gl.glEnable(3553);
            }
            this.nowTime = System.currentTimeMillis();
            // When the window ends, fps takes the number of frames drawn in it and a new
            // one-second window starts.
            if (this.nowTime > this.fpsWindowEnd) {
                this.fps = this.frameCounter;
                this.frameCounter = 0;
                this.fpsWindowEnd = this.nowTime + 1000L;
                if (this.showFps) {
                        new StringBuilder().append("FPS=").append(this.fps);
                }
            }
            ++this.frameCounter;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Removes s from its old slot first, so it sits in one slot. It then takes the lowest free
     * slot of the layer, using the layer's scanIndex as the loop counter. An out-of-range layer
     * returns false. A full layer sets s to (-1, -1) and returns false.
     */
    public final boolean addSprite(final Sprite2 s, final int layer) {
        if (s == null) {
            return false;
        }
        if (layer < 0 || layer >= layerCount) {
            return false;
        }
        this.removeSprite(s);
        int index = -1;
        final Particle pm = this.layers[layer];
        for (pm.scanIndex = 0; pm.scanIndex < 500; ++pm.scanIndex) {
            if (pm.slots[pm.scanIndex] == null) {
                s.removed = false;
                pm.slots[pm.scanIndex] = s;
                index = pm.scanIndex;
                break;
            }
        }
        if (index < 0 || index >= 500) {
            new StringBuilder().append("TOO MANY SPRITES - ").append(500).append(" - ").append(s.type);
            s.setLayer(-1, -1);
            return false;
        }
        s.setLayer(layer, index);
        return true;
    }
    
    /**
     * Takes the first free entry of 100 overlay slots and re-enables the mark. layer is not
     * range-checked, so a value outside 0 to layerCount - 1 throws. The same mark can be added
     * twice.
     */
    public final boolean addOverlay(final TextBlock mark, final int layer) {
        final Particle pm = this.layers[layer];
        for (int i = 0; i < 100; ++i) {
            if (pm.overlays[i] == null) {
                pm.overlays[i] = mark;
                mark.disabled = false;
                return true;
            }
        }
        return false;
    }
    
    /**
     * Does nothing when no background layer is set.
     */
    public final void renderBackground() {
        if (this.backgroundLayer != null) {
            this.backgroundLayer.clear();
        }
    }
    
    /**
     * Same as addSprite, but it fills from slot 499 downward, so the sprite takes the highest free
     * index. The loopIndex field serves as the temporary index.
     */
    public final boolean addSpriteReverse(final Sprite2 s, final int layer) {
        if (s == null) {
            return false;
        }
        if (layer < 0 || layer >= layerCount) {
            return false;
        }
        this.removeSprite(s);
        int index = -1;
        final Particle pm = this.layers[layer];
        for (pm.scanIndex = 499; pm.scanIndex >= 0; --pm.scanIndex) {
            if (pm.slots[pm.scanIndex] == null) {
                s.removed = false;
                pm.slots[pm.scanIndex] = s;
                index = pm.scanIndex;
                break;
            }
        }
        this.loopIndex = index;
        if (this.loopIndex < 0 || this.loopIndex >= 500) {
            new StringBuilder().append("TOO MANY SPRITES - ").append(s.type);
            s.setLayer(-1, -1);
            return false;
        }
        s.setLayer(layer, this.loopIndex);
        return true;
    }

    /**
     * Records the clock in timerStart, stops per-frame updates, and opens a pause window. A second
     * call while already paused does nothing.
     */
    public final void start() {
        if (!this.updatesPaused) {
            GameEngine.timerStart = getClock();
            this.updatesPaused = true;
            this.updatePauseTime();
        }
    }
    
    
    
}
