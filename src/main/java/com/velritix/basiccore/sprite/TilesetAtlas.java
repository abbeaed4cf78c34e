package com.velritix.basiccore.sprite;

import android.os.Build;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Texture coordinates of a whole tileset in its atlas, for drawing the image in one quad.
 */
public final class TilesetAtlas {
	private final TextModifier tileset;
	private final ByteBuffer buffer;
	private float uLeft, uRight, vTop, vBottom;

	public TilesetAtlas(TextModifier tileset) {
		this.tileset = tileset;
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.CUPCAKE) this.buffer = ByteBuffer.allocate(8 * 4);
		else this.buffer = ByteBuffer.allocateDirect(8 * 4);
		this.buffer.order(ByteOrder.nativeOrder());
		updateCoords();
	}

	/** Coordinates for the tileset's current place in its atlas */
	public ByteBuffer getTexCoords() {
		updateCoords();
		return this.buffer;
	}
	public ByteBuffer getBuffer() { return getTexCoords(); }

	private void updateCoords() {
		Tileset atlas = this.tileset.getTexture();
		if (atlas == null) return;
		this.uLeft = (float) this.tileset.getLeft() / atlas.getWidth();
		this.vTop = (float) this.tileset.getTop() / atlas.getHeight();
		this.uRight = (float) (this.tileset.getLeft() + this.tileset.getWidth()) / atlas.getWidth();
		this.vBottom = (float) (this.tileset.getTop() + this.tileset.getHeight()) / atlas.getHeight();
		((Buffer) this.buffer).position(0);
		this.buffer.putFloat(this.uLeft);
		this.buffer.putFloat(this.vTop);
		this.buffer.putFloat(this.uRight);
		this.buffer.putFloat(this.vTop);
		this.buffer.putFloat(this.uLeft);
		this.buffer.putFloat(this.vBottom);
		this.buffer.putFloat(this.uRight);
		this.buffer.putFloat(this.vBottom);
		((Buffer) this.buffer).position(0);
	}
}
