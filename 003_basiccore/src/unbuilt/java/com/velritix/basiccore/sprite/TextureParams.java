/*
 * Uploads tileset textures on the GL thread from static request queues. The request methods only
 * record a buffer and set its flag under a shared lock, and processRequests later drains loads,
 * then copies, then releases. Each upload prepares the buffer, creates empty storage unless
 * updateCoords reports a copy, sets filtering and wrapping, and writes every tile into its region.
 * Loaded buffers are remembered so reloadLoaded can queue them again, and a release drops them
 * from that list.
 */
package com.velritix.basiccore.sprite;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;

public class TextureParams {
	
	private static final Object lock = new Object();
	
	private static TilesetUvBuffer[] loadQueue;
	private static TilesetUvBuffer[] copyQueue;
	private static TilesetUvBuffer[] releaseQueue;
	private static TilesetUvBuffer[] loadedTiles;
	private static boolean hasLoadRequests;
	private static boolean hasCopyRequests;
	private static boolean hasReleaseRequests;
	private static int boundTexture = -1;
	
	//Binds the texture unless it is already bound, returns true if it was already bound
	static boolean bindTexture(GL10 gl, int index) {
		if (index != boundTexture) {
			boundTexture = index;
			gl.glBindTexture(GL10.GL_TEXTURE_2D, boundTexture);
			return false;
		}else{
			return true;
		}
	}	
	
	/**
	 * The arrays stay null until this runs, so it must come before any request or processRequests;
	 * it also discards anything still queued.
	 */
	public static void initQueues(){
		loadQueue = new TilesetUvBuffer[10]; 
		copyQueue = new TilesetUvBuffer[10]; 
		releaseQueue = new TilesetUvBuffer[10]; 
		loadedTiles = new TilesetUvBuffer[10]; 
		hasLoadRequests = false;
		hasCopyRequests = false;
		hasReleaseRequests = false;
	}
	
	//Queues the tileset and sets the load flag so it is loaded on the next processRequests call
	public static void requestLoad(TilesetUvBuffer uvBuffer){
		synchronized(lock){
			hasLoadRequests = true;
			TextureParams.addToQueue(loadQueue, uvBuffer);	
		}
	}
	
	public static void requestRelease(TilesetUvBuffer uvBuffer){
		synchronized(lock){
			hasReleaseRequests = true;
			addToQueue(releaseQueue, uvBuffer);
		}
	}
	
	public static void requestCopy(TilesetUvBuffer uvBuffer){
		synchronized(lock){
			hasCopyRequests = true;
			addToQueue(copyQueue, uvBuffer);	
		}
	}
	
	public static void reloadLoaded(){
		synchronized(lock){
			// requestCopy locks the same object again, which Java allows for the thread already
			// holding it.
			for(TilesetUvBuffer uvBuffer : loadedTiles){
				if(uvBuffer != null){
					uvBuffer.setUploaded(false);
					requestCopy(uvBuffer);
				}
			}
		}
	}
	
	/**
	 * Matches by identity and scans the whole queue before inserting, so a buffer already anywhere
	 * in it is not added twice; otherwise it takes the first empty slot, e.g. [A,null,B] plus C
	 * gives [A,C,B]. When all ten slots are full the request is only logged, though the caller has
	 * already set its flag.
	 */
	private static void addToQueue(TilesetUvBuffer[] queue, TilesetUvBuffer uvBuffer){
		int nullIndex = -1;
		for(int i=0; i<queue.length; i++){
			if(queue[i] == uvBuffer){
				return;
			}
			
			if(nullIndex < 0 && queue[i]==null){
				nullIndex = i;
			}
		}
		 
		if(nullIndex>=0){
			queue[nullIndex] = uvBuffer;
		}else{
			EngineLog.logError("TilesetAtlas load queue is full max=10");
		}
	}
	
	public static void processRequests(GL10 gl){
		synchronized(lock){
			if(hasLoadRequests)loadQueued(gl);
			if(hasCopyRequests)copyQueued(gl);
			if(hasReleaseRequests)releaseQueued(gl);
		}
	}
	
	private static void loadQueued(GL10 gl){
		for(int i=0; i<loadQueue.length; i++){
			if(loadQueue[i] != null){
				// Loads use the same upload as copies, then join loadedTiles so reloadLoaded and
				// release can find them.
				copyQueue(gl, loadQueue[i]);
				EngineLog.warn("Tileset Copying Complete");
				//record loaded
				addToQueue(loadedTiles, loadQueue[i]);
				//clear queue
				loadQueue[i] = null;
			}
		}
	
		EngineLog.warn("Tileset Loading Complete");
		hasLoadRequests = false;
	
		System.gc();

		GameEngine.renderBackground().refreshAfterLoad();

	}
	
	private static void copyQueued(GL10 gl){
		for(int i=0; i<copyQueue.length; i++){
			if(copyQueue[i] != null){				
				copyQueue(gl, copyQueue[i]);
				//clear queue
				copyQueue[i] = null;
			}
		}		
		hasCopyRequests = false;	
	}
	
	private static void copyQueue(GL10 gl, TilesetUvBuffer uvBuffer){
		uvBuffer.prepare(gl);
		
		boolean isCopy = uvBuffer.updateCoords();
		if(!isCopy) createTexture(gl, uvBuffer);

		// These settings apply to the texture currently bound to GL_TEXTURE_2D.
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, uvBuffer.getImageSource().minFilter );
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, uvBuffer.getImageSource().magFilter );

		// Clamp to edge
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, uvBuffer.getImageSource().envMode);
		
		for(TilesetAtlas atlas : uvBuffer.getTiles()){
			if(atlas != null){		
				//kind 3 is a raw byte buffer, anything else is copied from the bitmap
				if(atlas.getQuadBuffer().getKind() == 3){
					// Raw buffers are read as RGBA unsigned bytes sized by the atlas width and
					// height.
					gl.glTexSubImage2D(GL10.GL_TEXTURE_2D, 0,atlas.getX(),atlas.getY(), atlas.getWidth(), atlas.getHeight(),
							GL10.GL_RGBA,GL10.GL_UNSIGNED_BYTE ,
							atlas.getQuadBuffer().getBuffer());
				}else{

					Bitmap atlasBitmap = atlas.getBitmap();
					if(atlasBitmap != null && !atlasBitmap.isRecycled()) {
						GLUtils.texSubImage2D(GL10.GL_TEXTURE_2D, 0, atlas.getX(), atlas.getY(), atlasBitmap);
					}
				}
			}
		}
		
		// Set even when a tile was skipped for a missing or recycled bitmap.
		uvBuffer.setUploaded(true);
	}
	
	
	private static void createTexture(GL10 gl, TilesetUvBuffer uvBuffer){
		try {
			//load an empty bitmap
			Bitmap bitmap = Bitmap.createBitmap(uvBuffer.getWidth(), uvBuffer.getHeight(), 
										Bitmap.Config.ARGB_8888);
			
			//bind the empty bitmap to the texture
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
			// Only the texture storage is needed, so the blank bitmap is recycled once it is
			// uploaded.
			bitmap.recycle();
			
		} 
		catch (Exception ex) {
			EngineLog.warn("Exception loading tileset - " + ex.toString());
			ex.printStackTrace();
			hasLoadRequests = false;
		} 
		catch (Error err) {
			// Errors are caught as well as exceptions, so after logging, the upload goes on with
			// the texture settings and tile writes.
			EngineLog.warn("Error load tileset - " + err.toString());
			err.printStackTrace();
			hasLoadRequests = false;
			GameEngine.renderBackground().getDefaultFont();
		}
	}
	
	private static void releaseQueued(GL10 gl){
		for(int i=0; i<releaseQueue.length; i++){
			if(releaseQueue[i] != null){
				// Removing it from loadedTiles first keeps reloadLoaded from queueing a copy of a
				// released texture.
				removeLoaded(releaseQueue[i]);
				releaseQueue[i].releaseTexture(gl);
				releaseQueue[i] = null;
			}
		}		
		hasReleaseRequests = false;
	}
	
	private static void removeLoaded(TilesetUvBuffer queued){
		//pull from loaded array
		for(int j=0; j<loadedTiles.length; j++){
			if(loadedTiles[j]==queued){
				loadedTiles[j] = null;
			}
		}
	}
}
