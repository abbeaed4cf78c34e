package com.velritix.basiccore.sprite;

import com.velritix.basiccore.Utility.Logger;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;

/**
 * Loads, reloads and removes texture atlases. The requests are queued by the program and
 * carried out on the GL thread by processQueues, at the start of a frame.
 */
public final class TilesetUvBuffer {
	private static final int QUEUE_SIZE = 10;
	private static Tileset[] uploadQueue;
	private static Tileset[] reloadQueue;
	private static Tileset[] deleteQueue;
	private static Tileset[] resident;
	private static boolean uploadPending;
	private static boolean reloadPending;
	private static boolean deletePending;
	private static final Object lock = new Object();
	private static int boundTexture = -1;

	public static void initialize() {
		synchronized (lock) {
			uploadQueue = new Tileset[QUEUE_SIZE];
			reloadQueue = new Tileset[QUEUE_SIZE];
			deleteQueue = new Tileset[QUEUE_SIZE];
			resident = new Tileset[QUEUE_SIZE];
			uploadPending = false;
			reloadPending = false;
			deletePending = false;
			boundTexture = -1;
		}
	}
	/** Number of atlases that can be loaded at once */
	public static int getMaxAtlases() { return QUEUE_SIZE; }

	/** Loads the atlas into GL memory */
	public static void show(Tileset atlas) {
		synchronized (lock) {
			uploadPending = true;
			for (int i = 0; i < deleteQueue.length; ++i) if (deleteQueue[i] == atlas) deleteQueue[i] = null;
			enqueue(uploadQueue, atlas);
		}
	}
	/** Removes the atlas from GL memory */
	public static void hide(Tileset atlas) {
		synchronized (lock) {
			deletePending = true;
			enqueue(deleteQueue, atlas);
		}
	}
	/** Loads the atlas's images again */
	public static void updateUvBuffer(Tileset atlas) {
		synchronized (lock) {
			reloadPending = true;
			enqueue(reloadQueue, atlas);
		}
	}
	/** Loads all loaded atlases again, as after the GL context was lost */
	public static void reset() {
		synchronized (lock) {
			boundTexture = -1;
			for (Tileset atlas : resident) {
				if (atlas != null) {
					atlas.loaded = false;
					atlas.textureId = -1;
					updateUvBuffer(atlas);
				}
			}
		}
	}

	public static void processQueues(GL10 gl) {
		synchronized (lock) {
			if (uploadPending) {
				for (int i = 0; i < uploadQueue.length; ++i) {
					if (uploadQueue[i] == null) continue;
					upload(gl, uploadQueue[i]);
					enqueue(resident, uploadQueue[i]);
					uploadQueue[i] = null;
				}
				uploadPending = false;
			}
			if (reloadPending) {
				for (int i = 0; i < reloadQueue.length; ++i) {
					if (reloadQueue[i] == null) continue;
					upload(gl, reloadQueue[i]);
					reloadQueue[i] = null;
				}
				reloadPending = false;
			}
			if (deletePending) {
				for (int i = 0; i < deleteQueue.length; ++i) {
					Tileset atlas = deleteQueue[i];
					if (atlas == null) continue;
					for (int j = 0; j < resident.length; ++j) if (resident[j] == atlas) resident[j] = null;
					if (atlas.textureId >= 0) {
						gl.glDeleteTextures(1, new int[] { atlas.textureId }, 0);
						if (boundTexture == atlas.textureId) boundTexture = -1;
						atlas.loaded = false;
						atlas.textureId = -1;
					}
					deleteQueue[i] = null;
				}
				deletePending = false;
			}
		}
	}

	private static void upload(GL10 gl, Tileset atlas) {
		atlas.bind(gl);
		if (!atlas.loaded) {
			try {
				Bitmap blank = Bitmap.createBitmap(atlas.getWidth(), atlas.getHeight(), Bitmap.Config.ARGB_8888);
				GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, blank, 0);
				blank.recycle();
			} catch (Exception e) {
				Logger.log("Atlas", "Exception loading atlas - " + e.toString());
			} catch (Error e) {
				Logger.log("Atlas", "Error loading atlas - " + e.toString());
				if (Engine.getInstance() != null && Engine.getInstance().getEventHandler() != null)
					Engine.getInstance().getEventHandler().clear();
				return;
			}
		}
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
		for (TextModifier tileset : atlas.getTilesets()) {
			Bitmap bitmap = tileset.getBitmap();
			if (bitmap != null && !bitmap.isRecycled())
				GLUtils.texSubImage2D(GL10.GL_TEXTURE_2D, 0, tileset.getLeft(), tileset.getTop(), bitmap);
		}
		atlas.loaded = true;
	}

	private static void enqueue(Tileset[] queue, Tileset atlas) {
		int free = -1;
		for (int i = 0; i < queue.length; ++i) {
			if (queue[i] == atlas) return;
			if (free < 0 && queue[i] == null) free = i;
		}
		if (free >= 0) queue[free] = atlas;
		else Logger.log("Atlas", "Atlas load queue is full max=" + QUEUE_SIZE);
	}

	/** Binds the GL texture; true when it was bound already */
	static boolean bindTexture(GL10 gl, int textureId) {
		if (textureId != boundTexture) {
			boundTexture = textureId;
			gl.glBindTexture(GL10.GL_TEXTURE_2D, boundTexture);
			return false;
		}
		return true;
	}
}
