package com.velritix.basiccore.sprite;

import javax.microedition.khronos.opengles.GL10;

//Filter and environment settings applied when a texture atlas is uploaded.
public final class TextureParams {	
	public TextureParams() {
	}

	/**
	 * Nearest filtering keeps texels sharp instead of blending them.
	 */
	public int magFilter = GL10.GL_NEAREST;
	public int minFilter = GL10.GL_NEAREST;
	/**
	 * Modulate tints the texture by the colour set with glColor4f.
	 */
	public int envMode = GL10.GL_MODULATE;
}
