package com.velritix.basiccore.sprite;

import com.velritix.basiccore.Utility.Logger;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * A texture atlas: one GL texture holding tilesets and fonts at the places they were mapped to.
 * TilesetUvBuffer uploads it on the GL thread.
 */
public final class Tileset {
	private final int width;
	private final int height;
	int textureId = -1;
	private final ArrayList<TextModifier> tilesets = new ArrayList<TextModifier>();
	/** The GL texture holds the images */
	boolean loaded;

	public Tileset(int width, int height) {
		this.width = width;
		this.height = height;
		if (!Engine.isPowerOfTwo(width) || !Engine.isPowerOfTwo(height))
			Logger.log("Atlas", "Texture atlas width and height must both be powers of two.");
		if (width > BitmapFont2.getMaxTextureSize() || height > BitmapFont2.getMaxTextureSize())
			Logger.log("Atlas", "Texture atlas too big for the GPU");
	}

	public int getWidth() { return this.width; }
	public int getHeight() { return this.height; }
	public int loadBitmap() { return getHeight(); }

	/** Maps the tileset or font with its top left corner at the pixel position */
	public synchronized void placeTileset(TextModifier tileset, int left, int top) {
		tileset.setAtlas(this, left, top);
		if (!this.tilesets.contains(tileset)) this.tilesets.add(tileset);
	}
	public synchronized void remove(TextModifier tileset) {
		this.tilesets.remove(tileset);
		tileset.setAtlas(null, 0, 0);
	}
	synchronized TextModifier[] getTilesets() { return this.tilesets.toArray(new TextModifier[0]); }

	/** Binds the texture, creating it first; true when it was bound already */
	public boolean bind(GL10 gl) {
		if (this.textureId < 0) {
			int[] ids = new int[1];
			gl.glGenTextures(1, ids, 0);
			this.textureId = ids[0];
		}
		return TilesetUvBuffer.bindTexture(gl, this.textureId);
	}
}
