/*
 * Any thread can queue an atlas through the three queue methods, which set a pending flag and
 * store it in a ten-slot array under one lock; processQueues then drains uploads, reloads and
 * deletes in that order under the same lock. Uploaded atlases are kept in residentTiles so
 * invalidateAll can queue them for reload, and deletion removes them from it. initialize must run
 * first, since every array starts null. bindTexture caches the last bound texture ID to skip
 * repeat glBindTexture calls.
 */
package com.velritix.basiccore.sprite;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;

//Queues tileset atlases for upload, reload and deletion; the queues are processed on the GL thread.
public final class TilesetAtlas2 {	
	private static TilesetAtlas[] uploadQueue;
	private static boolean needsFlush;
	private static TilesetAtlas[] residentTiles;
	
	private static TilesetAtlas[] reloadQueue;
	private static boolean reloadPending;
	
	private static TilesetAtlas[] deleteQueue;
	private static boolean deletePending;
	
    private final static Object lock = new Object();
    
    /**
     * -1 means no texture is known to be bound.
     */
    private static int boundTexture = -1;
    
	
	public static void initialize() {
		uploadQueue = new TilesetAtlas[10];
		reloadQueue = new TilesetAtlas[10];
		deleteQueue = new TilesetAtlas[10];
		residentTiles = new TilesetAtlas[10];
		needsFlush = false;
		reloadPending = false;
		deletePending = false;
	}

	
	public static void queueUpload(TilesetAtlas anAtlas) {
		synchronized(lock) {
			needsFlush = true;
			enqueue(uploadQueue, anAtlas);
		}
	}


	public static void processQueues(GL10 aGL) {
		synchronized(lock) {
			if(needsFlush) {
				for(int i = 0; i < uploadQueue.length; ++i) {
					if(uploadQueue[i] == null) {
						continue;
					}
					// Each atlas is uploaded and recorded as resident before its slot is cleared.
					uploadTile(aGL, uploadQueue[i]);
					enqueue(residentTiles, uploadQueue[i]);
					uploadQueue[i] = null;
				}
				needsFlush = false;
				System.gc();
				GameEngine.getInstance().unload = false;
			}

			if(reloadPending) {
				for(int i = 0; i < reloadQueue.length; ++i) {
					if(reloadQueue[i] == null) {
						continue;
					}
					uploadTile(aGL, reloadQueue[i]);
					reloadQueue[i] = null;
				}
				reloadPending = false;
			}

			if(deletePending) {
				for(int i = 0; i < deleteQueue.length; ++i) {
					if(deleteQueue[i] == null) {
						continue;
					}
					TilesetAtlas del = deleteQueue[i];

					for(int j = 0; j < residentTiles.length; ++j) {
						if(residentTiles[j] == del) {
							residentTiles[j] = null;
						}
					}

					if(del.textureId >= 0) {
						aGL.glDeleteTextures(1, new int[]{del.textureId}, 0);
						// Forgetting the cached binding matters because GL may hand the same ID to
						// a new texture, which bindTexture would otherwise skip binding.
						if(boundTexture == del.textureId) {
							boundTexture = -1;
						}
						// Resetting full and the ID lets a later upload allocate storage again.
						del.full = false;
						del.textureId = -1;
					}

					deleteQueue[i] = null;
				}
				deletePending = false;
			}
		}
	}


	private static void uploadTile(GL10 aGL, TilesetAtlas aTile) {
		aTile.bind(aGL);

		// A fresh or invalidated atlas first gets blank ARGB_8888 storage of its full size from an
		// empty bitmap, so each tileset can then be copied into its region.
		if(!aTile.full) {
			try {
				Bitmap newTileBmp = Bitmap.createBitmap(aTile.width, aTile.height, Bitmap.Config.ARGB_8888);
				GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, newTileBmp, 0);
				newTileBmp.recycle();
			}
			catch(Exception ex) {
				new StringBuilder("Exception loading tileset - ").append(ex.toString());
				ex.printStackTrace();
				needsFlush = false;
			}
			catch(Error err) {
				new StringBuilder("Error load tileset - ").append(err.toString());
				err.printStackTrace();
				needsFlush = false;
				GameEngine.getInstance().renderBackground();
			}
		}

		aGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, aTile.packer.minFilter);
		aGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, aTile.packer.magFilter);
		aGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		aGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		aGL.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, aTile.packer.envMode);

		for(Tileset tileset : aTile.tilesets) {
			if(tileset == null) {
				continue;
			}

			//kind 3 holds raw RGBA pixels in a buffer
			if(tileset.source.kind == 3) {
				// Each tileset is copied at its spacingX, spacingY position inside the atlas.
				aGL.glTexSubImage2D(GL10.GL_TEXTURE_2D, 0, tileset.spacingX, tileset.spacingY, tileset.width, tileset.height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, tileset.source.kind == 3?tileset.source.envMode:null);
			}
			else {
				Bitmap bitmap = tileset.loadBitmap();
				if(bitmap != null && !bitmap.isRecycled()) {
					GLUtils.texSubImage2D(GL10.GL_TEXTURE_2D, 0, tileset.spacingX, tileset.spacingY, bitmap);
				}
			}
		}
		// Marks storage as allocated, so a later reload without invalidation only re-copies the
		// tilesets.
		aTile.full = true;
	}


	private static void enqueue(TilesetAtlas[] aList, TilesetAtlas anAtlas) {
		int storeIdx = -1;
		// A duplicate entry makes this a no-op; otherwise the first empty slot is used, and with
		// all ten taken the atlas is dropped with a warning.
		for(int i = 0; i < aList.length; ++i) {
			if(aList[i] == anAtlas) {
				return;
			}

			if(storeIdx < 0 && aList[i] == null) {
				storeIdx = i;
			}
		}

		if(storeIdx >= 0) {
			aList[storeIdx] = anAtlas;
		}
		else {
			EngineLog.warn("TilesetAtlas load queue is full max=10");
		}
	}


	static boolean bindTexture(GL10 aGL, int aTextureId) {
		// Returns true when the ID is already bound and no GL call was made, false after binding.
		if(aTextureId != boundTexture) {
			boundTexture = aTextureId;
			aGL.glBindTexture(GL10.GL_TEXTURE_2D, boundTexture);
			return false;
		}
		else {
			return true;
		}
	}
	
	
    public static void invalidateAll() {
		synchronized(lock) {
			for(TilesetAtlas tile : residentTiles) {
				if(tile != null) {
					// Clearing full makes the reload allocate fresh storage before copying.
					tile.full = false;
					queueReload(tile);
				}
			}
		}
    }

    public static void queueDelete(TilesetAtlas anAtlas) {
		synchronized(lock) {
			deletePending = true;
			enqueue(deleteQueue, anAtlas);
		}
    }

    public static void queueReload(TilesetAtlas anAtlas) {
		synchronized(lock) {
			reloadPending = true;
			enqueue(reloadQueue, anAtlas);
		}
    }
}
