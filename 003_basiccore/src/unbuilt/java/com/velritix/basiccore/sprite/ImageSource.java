package com.velritix.basiccore.sprite;

import javax.microedition.khronos.opengles.GL10;

/**
 * Texture filter and texture environment settings used when a tileset is copied.
 */
public class ImageSource {
	
	/**
	 * Defaults of nearest filtering and modulate mode, applied each time a tileset is copied.
	 */
	public int magFilter = GL10.GL_NEAREST;
	public int minFilter = GL10.GL_NEAREST;
	public int envMode = GL10.GL_MODULATE;

}
