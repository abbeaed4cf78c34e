/*
 * Builds, reconfigures and deletes GL textures for tileset entries through three fixed-size static
 * queues. Callers queue entries, and process, given a GL10, drains the load, change and remove
 * queues in that order. initQueues must run first, because every queue method indexes the arrays
 * it creates. Loaded entries are tracked in a limit list, so releaseLimited can queue them all for
 * loading again.
 */
package com.velritix.basiccore.GameEngine;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;

public class TilesetAtlas {
	
	/**
	 * Sets the length of every queue and of the limit list when initQueues runs; changing it later
	 * does not resize them.
	 */
	public static int maxTilesets = 10;
	public static int maxCount = 50;
	
	private static StackEntry[] loadQueue;
	private static StackEntry[] changeQueue;
	private static StackEntry[] removeQueue;
	private static StackEntry[] limitList;
	private static boolean loadPending;
	private static boolean changePending;
	private static boolean removePending;
	
	/**
	 * Set to the texture id most recently generated by loadTilesets.
	 */
	private static int tilesetLimit;
	
	public static void initQueues() {
		loadQueue = new StackEntry[maxTilesets];
		changeQueue = new StackEntry[maxTilesets];
		removeQueue = new StackEntry[maxTilesets];
		limitList = new StackEntry[maxTilesets];
		loadPending = false;
		changePending = false;
		removePending = false;
	}
	
	public static int getTilesetLimit() {
		return TilesetAtlas.tilesetLimit;
	}

	public static void setTilesetLimit(int tilesetLimit) {
		TilesetAtlas.tilesetLimit = tilesetLimit;
	}
	
	public static void queueLoad(StackEntry entry) {
		// The entry takes the first free slot. When all slots are taken, the entry is dropped with
		// a logged error, but loadPending is still set.
		loadPending = true;
		for(int i=0; i<loadQueue.length; i++) {
			if(loadQueue[i] == null) {
				loadQueue[i] = entry;
				return;
			}
		}
		Logger.error("TilesetAtlas load queue is full max="+maxTilesets);
	}
	
	public static void queueRemove(StackEntry entry) {
		// Follows the same first-free-slot rule as queueLoad.
		removePending = true;
		for(int i=0; i<removeQueue.length; i++) {
			if(removeQueue[i] == null) {
				removeQueue[i] = entry;
				return;
			}
		}
		Logger.error("TilesetAtlas remove queue is full max="+maxTilesets);
	}
	
	public static void queueChange(StackEntry entry) {
		changePending = true;
		for(int i=0; i<changeQueue.length; i++) {
			if(changeQueue[i] == null) {
				changeQueue[i] = entry;
				return;
			}
		}
		Logger.error("TilesetAtlas change queue is full max="+maxTilesets);
	}
	
	public static void addToLimitList(StackEntry entry) {
		// There is no duplicate check: adding an entry twice fills two slots, and
		// removeFromLimitList clears only the first match.
		for(int i=0; i<limitList.length; i++) {
			if(limitList[i] == null) {
				limitList[i] = entry;
				return;
			}
		}
		Logger.error("TilesetAtlas limit reached max="+maxTilesets);
	}
	
	public static void removeFromLimitList(StackEntry entry) {
		for(int i=0; i<limitList.length; i++) {
			if(limitList[i] == entry) {
				limitList[i] = null;
				return;
			}
		}
	}
	
	public static void process(GL10 gl) {
		// Loading runs before change and remove, so an entry queued for loading and for a change
		// in the same pass is loaded before its filters are reapplied.
		if(loadPending)
			loadTilesets(gl);
		if(changePending)
			changeTilesets(gl);
		if(removePending)
			removeTilesets(gl);
	}
	
	public static void loadTilesets(GL10 gl) {
		
		for(int j=0; j<loadQueue.length; j++) {
			if(loadQueue[j] != null) {
			 	final int[] tileId = new int[1];
			 	gl.glGenTextures(1, tileId, 0);
			 	Logger.log("Allocating new tileset " + tileId[0]);
			
			 	gl.glBindTexture(GL10.GL_TEXTURE_2D, tileId[0]);
			 	TilesetAtlas.setTilesetLimit(tileId[0]); 
			 	try {
			         // Next we build the bitmap we will use to read our texture atlas from		
			         // Create the bitmap size we want for the texture
			         Bitmap bitmap = Bitmap.createBitmap(loadQueue[j].getWidth(), loadQueue[j].getHeight(), Bitmap.Config.ARGB_8888);
			         // Uploading a blank ARGB_8888 bitmap of the entry's full size allocates the
			         // texture storage that the tiles are then copied into with sub-image calls.
			         // The bitmap is recycled once GL has its copy.
			         GLUtils.texImage2D(GL10.GL_TEXTURE_2D,0,bitmap,0);
			         bitmap.recycle();
			 	}
			 	
			 	catch (Exception ex)
			 	{
			 		// On an Exception the pass stops: loadPending is cleared, the current and
			 		// later entries stay in loadQueue, and onTilesetsLoaded is not called.
			 		Logger.log("Exception loading tileset - "+ex.toString());
			 		ex.printStackTrace();
			 		loadPending = false;
			 		return;
			 	}
			 	
			 	catch (Error ex)
			 	{
			 		// An Error, such as an OutOfMemoryError from the bitmap allocation, ends the
			 		// pass the same way and also calls handleLoadError.
			 		Logger.log("Error load tileset - "+ex.toString());
			 		ex.printStackTrace();
			 		loadPending = false;
			 		BackgroundManager.getInstance().handleLoadError();
			 		
			 		return;
			 	}		
			
			    // Setup the texture filters
			 	gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, loadQueue[j].getFilter().minFilter);
			 	gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, loadQueue[j].getFilter().magFilter);
			
			    // Clamp it so it wont bleed
			    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
				
				gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, loadQueue[j].getFilter().envMode);
		         
			    // Now setup any textures we have define for our atlas		   
			    for (int i=0; i<loadQueue[j].getTiles().length; i++) {
			    	if (loadQueue[j].getTiles()[i] != null)
			    	{
			    		// Raw tiles are copied from their byte buffer as RGBA unsigned bytes at
			    		// the tile's x and y. Other tiles use the tile's bitmap, which is skipped
			    		// when it is null or recycled.
			    		if (loadQueue[j].getTiles()[i].getSource().getType() == TileSource.TYPE_RAW)
			    		{
			    			// load tile data into texture space directly
			    			Logger.log("Copying in raw ByteArray tileset");
			    			gl.glTexSubImage2D(GL10.GL_TEXTURE_2D, 0, loadQueue[j].getTiles()[i].getX(), loadQueue[j].getTiles()[i].getY(), loadQueue[j].getTiles()[i].getWidth(), 
			    					loadQueue[j].getTiles()[i].getHeight(), GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, loadQueue[j].getTiles()[i].getSource().getData());			    	
			    		}
			    		else
			    		{
			    			// Load tile bitmap into texture space
						    Bitmap tile = loadQueue[j].getTiles()[i].getBitmap();
						    if (tile != null && !tile.isRecycled())
						    	GLUtils.texSubImage2D(GL10.GL_TEXTURE_2D, 0, loadQueue[j].getTiles()[i].getX(), loadQueue[j].getTiles()[i].getY(), tile);
			    		}
			        }
			    }
			    Logger.log("Tileset Copying Complete");
			 	// Recording the texture id and clearing the slot marks this entry as done, so a
			 	// later pass does not upload it again.
			 	addToLimitList(loadQueue[j]);
			 	loadQueue[j].setLoaded(true);
			 	loadQueue[j].setTextureId(tileId[0]);
			 	loadQueue[j] = null;
			 	
			}
		} 
		Logger.log("Tileset Loading Complete");
		// This line is reached only when the whole queue has been walked without anything being
		// thrown.
		loadPending = false;
		
		// re-cycle memory
		System.gc();
		
		BackgroundManager.getInstance().onTilesetsLoaded();

	}
	
	public static void changeTilesets(GL10 gl) {
		for(int j=0; j<changeQueue.length; j++) {
			if(changeQueue[j] != null) {
				// Binding the existing texture first makes the filter and environment calls apply
				// to it rather than to whichever texture was bound before.
				changeQueue[j].bind(gl);
			 	gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, changeQueue[j].getFilter().minFilter);
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, changeQueue[j].getFilter().magFilter);
			 	gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, changeQueue[j].getFilter().envMode);
			 	changeQueue[j] = null;
			}
		}
		changePending = false;	
	}
	
	public static void removeTilesets(GL10 gl) {
		for(int j=0; j<removeQueue.length; j++) {
			if(removeQueue[j] != null) {
				int[] textArray = { removeQueue[j].getTextureId() };
			    // Deletes the GL texture and removes the entry from the limit list; the entry can
			    // be queued for loading again later.
			    gl.glDeleteTextures(1,textArray,0);
			    removeQueue[j].setLoaded(false);
			    removeFromLimitList(removeQueue[j]);
			    removeQueue[j] = null;
			}
		}
		removePending = false;	
	}
	
	public static void releaseLimited() {
		// move old tilesets onto the load tilesets list
		for(int i=0; i<limitList.length; i++) {
			// Every loaded entry moves back to the load queue and its limit slot is cleared;
			// loadTilesets adds it back when it reloads. Entries beyond the load queue's free
			// slots are dropped by queueLoad.
			if(limitList[i] != null) {
				queueLoad(limitList[i]);
				limitList[i] = null;
			}
		}
	}
}
