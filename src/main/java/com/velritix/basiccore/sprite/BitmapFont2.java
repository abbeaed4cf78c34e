package com.velritix.basiccore.sprite;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.velritix.basiccore.BasicActivity;
import com.velritix.basiccore.Utility.BlockingRunnable;
import com.velritix.basiccore.graphics.sprite.Sprite;
import com.velritix.basiccore.ui.touch.TouchHandler;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game engine screen: an OpenGL ES view over the activity that draws the engine, routes
 * touches to the sprites that have a touch handler, and shows the splash screen.
 * The renderer's onDrawFrame advances the engine and draws it. When no frame is drawn (no GL
 * surface, or a host without OpenGL) a clock on the UI thread advances the engine instead, so
 * the game runs the same with or without a GL context.
 */
public class BitmapFont2 implements GLSurfaceView.Renderer {
	/** Number of layers */
	public static final int columns = 16;
	public static final int layerCount = columns;
	/** Size of the view in pixels */
	public static int screenWidth = 1, screenHeight = 1;
	/** Size of the game screen in game coordinates */
	public static int virtualWidth = 1, virtualHeight = 1;
	private static int maxTextureSize = 1024;
	private static final long FRAME_MILLIS = 16L;

	private final BasicActivity activity;
	private final Handler uiHandler;
	private final GLSurfaceView view;
	private final Engine engine;
	private TouchHandler touchHandler;
	private float clearRed = 0f, clearGreen = 0f, clearBlue = 0f, clearAlpha = 1f;
	private final ArrayList<Placeholder> touchSprites = new ArrayList<Placeholder>();
	// Splash screen
	private boolean splashEnabled = false;
	private TextModifier splash = null;
	private TilesetAtlas splashCoords = null;
	// Frames
	private volatile long lastDrawTime = 0L;
	private boolean ticking = false;
	private int frameCounter = 0, fps = 0;
	private long fpsWindowEnd = 0L;

	private BitmapFont2(BasicActivity activity, Engine engine) {
		this.activity = activity;
		this.engine = engine;
		this.uiHandler = new Handler(Looper.getMainLooper());
		this.view = new GLSurfaceView(activity) {
			@Override
			public boolean onTouchEvent(MotionEvent event) {
				return touch(event);
			}
			@Override
			protected void onSizeChanged(int w, int h, int oldw, int oldh) {
				super.onSizeChanged(w, h, oldw, oldh);
				if (w > 0 && h > 0) { screenWidth = w; screenHeight = h; }
			}
		};
		this.view.setRenderer(this);
		this.view.setFocusableInTouchMode(true);
	}

	/** Shows a game screen of the given size over the activity */
	public static BitmapFont2 create(final BasicActivity activity, int width, int height) {
		virtualWidth = width;
		virtualHeight = height;
		screenWidth = width;
		screenHeight = height;
		final Engine engine = Engine.create();
		final BitmapFont2[] result = new BitmapFont2[1];
		runOnUiThread(activity, new Runnable() {
			@Override
			public void run() {
				result[0] = new BitmapFont2(activity, engine);
				activity.addContentView(result[0].view, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				result[0].view.requestFocus();
			}
		});
		return result[0];
	}
	/** As create, showing the splash image from the file */
	public static BitmapFont2 create(BasicActivity activity, String splashPath, int width, int height) {
		BitmapFont2 surface = create(activity, width, height);
		surface.setSplashImage(splashPath);
		surface.setSplashEnabled(true);
		return surface;
	}
	private static void runOnUiThread(BasicActivity activity, Runnable task) {
		if (Looper.myLooper() == Looper.getMainLooper()) task.run();
		else new BlockingRunnable(task, "BitmapFont2.runOnUiThread").postAndWait(activity.getUiHandler(), 5000);
	}

	public void setTouchHandler(TouchHandler handler) {
		this.touchHandler = handler;
		this.engine.setEventHandler(handler);
	}
	public Engine getEngine() { return this.engine; }

	/** Starts the frame clock */
	public void initialize() {
		this.lastDrawTime = 0L;
		startTicking();
	}
	/** Takes the screen off the activity */
	public void destroy() {
		stopTicking();
		synchronized (this.touchSprites) { this.touchSprites.clear(); }
		runOnUiThread(this.activity, new Runnable() {
			@Override
			public void run() {
				view.onPause();
				if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
			}
		});
	}
	public void onPause() {
		this.view.onPause();
		stopTicking();
	}
	public void onResume() {
		this.view.onResume();
		startTicking();
	}

	// Frame clock on the UI thread: advances the engine while the renderer draws no frames
	private final Runnable frameTask = new Runnable() {
		@Override
		public void run() {
			if (!ticking) return;
			if (SystemClock.uptimeMillis() - lastDrawTime > 4 * FRAME_MILLIS) advance();
			uiHandler.postDelayed(this, FRAME_MILLIS);
		}
	};
	private void startTicking() {
		if (this.ticking) return;
		this.ticking = true;
		this.uiHandler.postDelayed(this.frameTask, FRAME_MILLIS);
	}
	private void stopTicking() {
		this.ticking = false;
		this.uiHandler.removeCallbacks(this.frameTask);
	}
	/** One frame of game time */
	private void advance() {
		this.engine.update();
		long now = SystemClock.uptimeMillis();
		if (now > this.fpsWindowEnd) {
			this.fps = this.frameCounter;
			this.frameCounter = 0;
			this.fpsWindowEnd = now + 1000L;
		}
		++this.frameCounter;
	}

	// Renderer, on the GL thread
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		int[] size = new int[1];
		gl.glGetIntegerv(GL10.GL_MAX_TEXTURE_SIZE, size, 0);
		if (size[0] > 0) maxTextureSize = size[0];
		gl.glDisable(GL10.GL_DITHER);
		gl.glShadeModel(GL10.GL_FLAT);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// A new context has none of the textures
		TilesetUvBuffer.reset();
	}
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		screenWidth = width;
		screenHeight = height;
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(0f, virtualWidth, virtualHeight, 0f, -1f, 1f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}
	@Override
	public void onDrawFrame(GL10 gl) {
		this.lastDrawTime = SystemClock.uptimeMillis();
		TilesetUvBuffer.processQueues(gl);
		advance();
		gl.glClearColor(this.clearRed, this.clearGreen, this.clearBlue, this.clearAlpha);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		this.engine.draw(gl);
		if (this.splashEnabled && this.splash != null && this.splash.getTexture() != null) drawSplash(gl);
	}
	private void drawSplash(GL10 gl) {
		this.splash.bind(gl);
		gl.glLoadIdentity();
		gl.glScalef(virtualWidth, virtualHeight, 1f);
		gl.glColor4f(1f, 1f, 1f, 1f);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, Engine.unitQuad);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.splashCoords.getTexCoords());
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}

	// Touch: the topmost registered sprite under the pointer gets the event
	private boolean touch(MotionEvent event) {
		int index = event.getActionIndex();
		float x = event.getX(index) / screenWidth * virtualWidth;
		float y = event.getY(index) / screenHeight * virtualHeight;
		Placeholder hit = null;
		synchronized (this.touchSprites) {
			for (int i = this.touchSprites.size() - 1; i >= 0 && hit == null; --i) {
				Placeholder sprite = this.touchSprites.get(i);
				if (sprite.isActive() && sprite.getDestroyHandler() != null && sprite.containsPoint(x, y)) hit = sprite;
			}
		}
		if (this.touchHandler != null) {
			if (hit != null) this.touchHandler.dispatchTouchAt(hit, x, y, event);
			this.touchHandler.onTouch(event, hit != null);
		}
		return true;
	}
	/** Sprites with a touch handler get the touches on them */
	public void addSprite(Placeholder sprite) {
		synchronized (this.touchSprites) {
			this.touchSprites.remove(sprite);
			this.touchSprites.add(sprite);
		}
	}
	public void removeSprite(Placeholder sprite) {
		synchronized (this.touchSprites) { this.touchSprites.remove(sprite); }
	}

	// The engine as the program sees it
	public void addSprite(Sprite background) { this.engine.setBackground(background); }
	public boolean addText(Sprite3 text, int layer) { return this.engine.addText(text, layer); }
	public void pause() { this.engine.pause(); }
	public void resume() { this.engine.resume(); }
	/** The engine is paused */
	public boolean isRunning() { return !this.engine.isRunning(); }
	public int getFrameCount() { return this.fps; }

	// Colour the screen is cleared to
	public void setClearColor(float red, float green, float blue, float alpha) {
		this.clearRed = red;
		this.clearGreen = green;
		this.clearBlue = blue;
		this.clearAlpha = alpha;
	}
	public void setTint(float red, float green, float blue, float alpha) { setClearColor(red, green, blue, alpha); }
	public void setClearRed(float red) { this.clearRed = red; }
	public void setClearGreen(float green) { this.clearGreen = green; }
	public void setClearBlue(float blue) { this.clearBlue = blue; }
	public void setClearAlpha(float alpha) { this.clearAlpha = alpha; }
	public float getClearRed() { return this.clearRed; }
	public float getClearGreen() { return this.clearGreen; }
	public float getClearBlue() { return this.clearBlue; }
	public float getClearAlpha() { return this.clearAlpha; }

	// Splash screen, drawn over the game while it is on
	public void setSplashEnabled(boolean enabled) { this.splashEnabled = enabled; }
	public void setSplashImage(String path) {
		TextModifier image = new TextModifier(path);
		Tileset atlas = new Tileset(nextPowerOfTwo(image.getWidth()), nextPowerOfTwo(image.getHeight()));
		atlas.placeTileset(image, 0, 0);
		this.splashCoords = new TilesetAtlas(image);
		this.splash = image;
		TilesetUvBuffer.show(atlas);
	}
	private static int nextPowerOfTwo(int n) {
		int power = 1;
		while (power < n) power <<= 1;
		return power;
	}

	// Values for the program
	public static int getScreenWidth() { return virtualWidth; }
	public static int getScreenHeight() { return virtualHeight; }
	public static int getWidth() { return getScreenWidth(); }
	public static int getHeight() { return getScreenHeight(); }
	public static int getMaxTextureSize() { return maxTextureSize; }
	/** Largest atlas side */
	public static int getDepth() { return getMaxTextureSize(); }
	/** Number of atlases that can be loaded */
	public static int getVersion() { return TilesetUvBuffer.getMaxAtlases(); }
	public static long getTime() { return Engine.now(); }
	public static Engine getSettings() { return Engine.getInstance(); }
	public static void addFont(BitmapFont font) { Engine.setFont(font); }
	public static float distance(float x1, float y1, float x2, float y2) { return Engine.distance(x1, y1, x2, y2); }
	public static float mod(float a, float n) { return Engine.mod(a, n); }
	public static float angleDeg(float x1, float y1, float x2, float y2) { return Engine.angleDeg(x1, y1, x2, y2); }
	public static double angleRad(float x1, float y1, float x2, float y2) { return Engine.angleRad(x1, y1, x2, y2); }
}
