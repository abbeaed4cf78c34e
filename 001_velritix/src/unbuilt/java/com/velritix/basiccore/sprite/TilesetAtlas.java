/*
 * Describes a texture holding up to 50 tilesets; non-power-of-two or oversized dimensions only log
 * a warning. bind creates the GL texture name on first use, with -1 meaning none yet, then binds
 * through TilesetAtlas2.bindTexture.
 */
package com.velritix.basiccore.sprite;

import javax.microedition.khronos.opengles.GL10;

public final class TilesetAtlas
{
	public int width;
	public int height;
	int textureId = -1;
	TextureParams packer;
	public Tileset[] tilesets;
	boolean full;

	public TilesetAtlas(int width, int height) {
		this(width, height, new TextureParams());
	}

	private TilesetAtlas(int paramInt1, int paramInt2, TextureParams paramTextureParams)
	{
		width = paramInt1;
		height = paramInt2;
		if ((!GameEngine.isPowerOfTwo(width)) || (!GameEngine.isPowerOfTwo(height))) {
			EngineLog.warn("TilesetAtlas width and height must both be powers of two.");
		}
		if ((width > GpuInfo.getMaxTextureSize()) || (height > GpuInfo.getMaxTextureSize())) {
			EngineLog.warn("TilesetAtlas too big for GPU ram");
		}
		tilesets = new Tileset[50];
		packer = paramTextureParams;
		full = false;
	}

	public final boolean bind(GL10 gl)
	{
		// Generated once and reused on later binds.
		if (textureId < 0) {
			int[] arrayOfInt = new int[1];
			gl.glGenTextures(1, arrayOfInt, 0);
			textureId = arrayOfInt[0];
			new StringBuilder("Allocating new atlas ").append(textureId);
		}
		return TilesetAtlas2.bindTexture(gl, textureId);
	}
}
