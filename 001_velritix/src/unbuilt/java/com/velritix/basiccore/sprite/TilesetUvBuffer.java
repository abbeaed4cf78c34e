/*
 * Computes a tileset's normalised rectangle inside its atlas and stores it as four u,v corners in
 * a native-order byte buffer, using the corner order of Sprite's vertex buffer.
 */
package com.velritix.basiccore.sprite;

import android.os.Build;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class TilesetUvBuffer {
	private float vBottom;
	private float vTop;
	private float uLeft;
	private float uRight;
	private int padLeft = 0;
	private int padTop = 0;
	private int padRight = 0;
	private int padBottom = 0;
	public ByteBuffer buffer;
	public Tileset tileset;

	public TilesetUvBuffer(Tileset _tileset) {
		this.tileset = _tileset;
		if (Build.VERSION.SDK_INT == 3) {
			this.buffer = ByteBuffer.allocate(8 * 4);
		} else {
			this.buffer = ByteBuffer.allocateDirect(8 * 4);
		}
		this.buffer.order(ByteOrder.nativeOrder());
		updateCoords();
	}

	public final void updateCoords() {
		// If tileset is not part of atlas skip this.
		if (tileset.atlas == null) {
			// Without an atlas the buffer keeps its prior contents, all zeros when new.
			return;
		}
		uLeft = tileset.spacingX + padLeft;
		vTop = tileset.spacingY + padTop;
		uRight = tileset.spacingX + tileset.width - padRight;
		vBottom = tileset.spacingY + tileset.height - padBottom;
		// Pixels over atlas size: spacingX 64 and width 32 in a 256-wide atlas give u from 0.25 to
		// 0.375.
		uLeft = uLeft / tileset.atlas.width;
		vTop = vTop / tileset.atlas.height;
		uRight = uRight / tileset.atlas.width;
		vBottom = vBottom / tileset.atlas.height;
		((Buffer) this.buffer).position(0);
		this.buffer.putFloat(uLeft);
		this.buffer.putFloat(vTop);
		this.buffer.putFloat(uRight);
		this.buffer.putFloat(vTop);
		this.buffer.putFloat(uLeft);
		this.buffer.putFloat(vBottom);
		this.buffer.putFloat(uRight);
		this.buffer.putFloat(vBottom);
		((Buffer) this.buffer).position(0);
	}
}
