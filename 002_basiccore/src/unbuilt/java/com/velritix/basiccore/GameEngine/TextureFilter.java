/*
 * Bundles texture filter and environment modes, defaulting to nearest filtering with modulate.
 */
package com.velritix.basiccore.GameEngine;

import javax.microedition.khronos.opengles.GL10;

public class TextureFilter
{
	public int magFilter = GL10.GL_NEAREST;
	public int minFilter = GL10.GL_NEAREST;
	public int envMode = GL10.GL_MODULATE;
}
