package com.velritix.basiccore.sprite;

import com.velritix.basiccore.Utility.Logger;

import android.os.Build;
import android.os.SystemClock;

import com.velritix.basiccore.graphics.sprite.Sprite;
import com.velritix.basiccore.ui.touch.TouchHandler;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.opengles.GL10;

/**
 * The sprite engine: the layers of sprites and texts, the background, the game clock and the
 * event handler that reports sprite, text and background events to the program.
 * update() advances everything by the time since the last frame; draw(gl) renders a frame.
 */
public final class Engine {
	private static Engine instance;
	private static BitmapFont font;
	/** Quad from (0,0) to (1,1), scaled to the size of what is drawn with it */
	public static final ByteBuffer unitQuad = Build.VERSION.SDK_INT == Build.VERSION_CODES.CUPCAKE
			? ByteBuffer.allocate(32) : ByteBuffer.allocateDirect(32);
	static {
		unitQuad.order(ByteOrder.nativeOrder());
		unitQuad.putFloat(0f).putFloat(0f).putFloat(1f).putFloat(0f).putFloat(0f).putFloat(1f).putFloat(1f).putFloat(1f);
		unitQuad.position(0);
	}

	// Game clock in milliseconds: time played, without the paused time
	private long clockStart;
	private long clock;
	private long lastFrameTime;
	private boolean paused;
	private long pauseStart;
	private long pausedTime;
	private float frameSeconds;

	private final Layer[] layers;
	private Sprite background;
	private TouchHandler eventHandler;
	private boolean drawOffscreen = false;
	private int loopIndex;

	private Engine() {
		this.layers = new Layer[BitmapFont2.columns];
		for (int i = 0; i < this.layers.length; ++i) this.layers[i] = new Layer();
		TilesetUvBuffer.initialize();
		this.clockStart = SystemClock.uptimeMillis();
		this.clock = 0L;
		this.lastFrameTime = -1L;
	}

	public static Engine create() {
		instance = new Engine();
		return instance;
	}
	public static Engine getInstance() { return instance; }

	// Clock
	/** Game time of the current frame in milliseconds */
	public static long now() { return instance == null ? 0L : instance.clock; }
	public static long getTickCount() { return now(); }
	private long readClock() {
		return SystemClock.uptimeMillis() - this.clockStart - this.pausedTime;
	}
	/** Sets the time played so far */
	public void setTimeOffset(long millis) {
		this.clockStart = SystemClock.uptimeMillis() - this.pausedTime - millis;
		this.clock = millis;
		this.lastFrameTime = -1L;
	}
	public synchronized void pause() {
		if (this.paused) return;
		this.paused = true;
		this.pauseStart = SystemClock.uptimeMillis();
	}
	public synchronized void resume() {
		if (!this.paused) return;
		this.pausedTime += SystemClock.uptimeMillis() - this.pauseStart;
		this.paused = false;
		this.lastFrameTime = -1L;
	}
	public boolean isRunning() { return !this.paused; }

	/** Advances the clock and moves everything by the time since the last frame (gaps over 330 ms are skipped) */
	public synchronized void update() {
		this.frameSeconds = 0f;
		if (this.paused) return;
		this.clock = readClock();
		if (this.lastFrameTime >= 0L) {
			long frameMillis = this.clock - this.lastFrameTime;
			this.lastFrameTime = this.clock;
			if (frameMillis > 0L && frameMillis < 330L) update(frameMillis * 0.001f);
		} else this.lastFrameTime = this.clock;
	}
	public synchronized void update(float deltaTime) {
		this.frameSeconds = deltaTime;
		if (this.background != null) this.background.update(deltaTime);
		for (this.loopIndex = 0; this.loopIndex < this.layers.length; ++this.loopIndex) this.layers[this.loopIndex].update(deltaTime);
	}

	/** Draws the background and the layers, bottom layer first; the background draws its part of each layer */
	public synchronized void draw(GL10 gl) {
		for (this.loopIndex = 0; this.loopIndex < this.layers.length; ++this.loopIndex) {
			if (this.background != null) this.background.draw(gl, this.frameSeconds, this.loopIndex);
			this.layers[this.loopIndex].draw(gl, this.frameSeconds);
		}
	}

	// Sprites
	public boolean addSprite(com.velritix.basiccore.sprite.Sprite sprite, int layer) {
		return add(sprite, layer, false);
	}
	/** Adds the sprite in the last free place of the layer, so that it is drawn over the others */
	public boolean insertSprite(com.velritix.basiccore.sprite.Sprite sprite, int layer) {
		return add(sprite, layer, true);
	}
	private synchronized boolean add(com.velritix.basiccore.sprite.Sprite sprite, int layer, boolean last) {
		if (sprite == null || layer < 0 || layer >= this.layers.length) return false;
		removeSprite(sprite);
		int slot = this.layers[layer].add(sprite, last);
		if (slot < 0) {
			Logger.log("Engine", "TOO MANY SPRITES - " + Layer.MAX_SPRITES + " - " + sprite.getSpriteType());
			sprite.setLayer(-1, -1);
			return false;
		}
		sprite.clearRemoved();
		sprite.setLayer(layer, slot);
		return true;
	}
	public synchronized void removeSprite(com.velritix.basiccore.sprite.Sprite sprite) {
		if (sprite == null) return;
		if (sprite.getLayer() >= 0 && sprite.getLayer() < this.layers.length) this.layers[sprite.getLayer()].remove(sprite);
		sprite.markRemoved();
	}
	/** Takes every sprite and text out of the layers */
	public synchronized void flush() {
		for (Layer layer : this.layers) layer.clear();
	}

	// Texts
	public synchronized boolean addText(Sprite3 text, int layer) {
		if (text == null || layer < 0 || layer >= this.layers.length) return false;
		removeText(text);
		if (!this.layers[layer].add(text)) return false;
		text.setLayer(layer);
		return true;
	}
	public boolean addSprite(Sprite3 text, int layer) { return addText(text, layer); }
	public synchronized void removeText(Sprite3 text) {
		if (text.getLayer() >= 0 && text.getLayer() < this.layers.length) this.layers[text.getLayer()].remove(text);
		text.setLayer(-1);
	}

	// Background
	public Sprite getBackground() { return this.background; }
	public synchronized void setBackground(Sprite background) { this.background = background; }

	// Events
	public TouchHandler getEventHandler() { return this.eventHandler; }
	public void setEventHandler(TouchHandler handler) { this.eventHandler = handler; }

	/** Sprites off the screen are drawn too */
	public boolean isDrawingHidden() { return this.drawOffscreen; }
	public boolean isDrawOffscreen() { return isDrawingHidden(); }

	// Font used for the score popups
	public static BitmapFont getFont() { return font; }
	public static void setFont(BitmapFont newFont) { font = newFont; }

	// Screen size in game coordinates
	public static float getScreenWidth() { return BitmapFont2.virtualWidth; }
	public static float getScreenHeight() { return BitmapFont2.virtualHeight; }

	// Math
	public static float mod(float a, float n) {
		if (n == 0f) return 0f;
		return a - n * (float) Math.floor(a / n);
	}
	public static boolean isPowerOfTwo(int n) { return n != 0 && (n & n - 1) == 0; }
	/** Signed difference from the source to the target angle, -180 to 180 degrees */
	public static float angleDifference(float source, float target) {
		float diff = mod(target, 360f) - mod(source, 360f);
		if (diff > 180f) diff -= 360f;
		if (diff < -180f) diff += 360f;
		return diff;
	}
	public static float distance(float x1, float y1, float x2, float y2) {
		return (float) Math.sqrt(Math.pow(x1 - x2, 2.0) + Math.pow(y1 - y2, 2.0));
	}
	/** Angle of the line from the first to the second point, 0 to 2 pi */
	public static double angleRad(float x1, float y1, float x2, float y2) {
		double dx = x2 - x1;
		double dy = y2 - y1;
		double result;
		if (Math.abs(dx) > 0.0) result = Math.atan2(dy, dx);
		else if (dy < 0.0) result = 1.5 * Math.PI;
		else result = 0.5 * Math.PI;
		if (result < 0.0) result += 2.0 * Math.PI;
		return result;
	}
	public static float angleDeg(float x1, float y1, float x2, float y2) {
		return (float) Math.toDegrees(angleRad(x1, y1, x2, y2));
	}
}
