/*
 * Draws a TileMapData as textured quads that rotate as one about a pivot at the view centre plus
 * the sprite position. Each frame, draw derives the cell size from tile size and scale, then trims
 * outer rows and columns whose edge line lies beyond a radius around the centre. It then draws
 * every layer cell by cell: it finds the tileset for each global id, computes the tile's texture
 * coordinates, writes the quad into the inherited vertexBuffer and draws it. Many fields are
 * shared working state: isSegmentVisible reads pivotX/pivotY, rotation2, centerX2/centerY2 and
 * viewRadius, so draw must set them before trimming.
 */
package com.velritix.basiccore.graphics.sprite;

import android.os.Build;

import com.velritix.basiccore.sprite.GameEngine;
import com.velritix.basiccore.graphics.Tileset;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.opengles.GL10;

public final class TileMapBackground extends Sprite {

	public TileMapData map;
	private TileMapData.MapTileset tileset;
	private int tileId;
	private int localTileId;
	private int tilesetIndex;
	private Tileset texture;
	private int lastTileIndex;
	private int tileCol;
	private int tileRow;
	private float uMin;
	private float vMin;
	private float uMax;
	private float vMax;
	private float uStep;
	private float vStep;
	private float uLeft;
	private float uRight;
	private float vTop;
	private ByteBuffer texCoordBuffer2;
	private float vBottom;
	private ByteBuffer vertexBuffer2;
	private float cellX;
	private float cellY;
	private int layerIndex;
	private float startX;
	private float startY;
	private float endX;
	private float endY;
	private float rotation2;
	private float centerX2;
	private float centerY2;
	private int rowStart;
	private int rowEnd;
	private int colStart;
	private int colEnd;
	private float cellPixelWidth;
	private float cellPixelHeight;
	private float tileScaleX;
	private float tileScaleY;
	private double rayLength;
	private float pivotX;
	private float pivotY;
	private float dirX;
	private float dirY;
	private float edgeX;
	private float edgeY;
	private float projT;
	private double rayAngle;
	private float viewRadius;
	private int rowIndex;
	private float rowOffset;
	private int colIndex;
	private float colOffset;

	public TileMapBackground() {
		this.map = null;
		this.tileset = null;
		this.lastTileIndex = 0;
		// Holds one quad's texture coordinates: 4 vertices × 2 floats × 4 bytes = 32 bytes,
		// heap-allocated only when SDK_INT is 3 and direct otherwise.
		this.texCoordBuffer2 = Build.VERSION.SDK_INT==3?ByteBuffer.allocate(32):ByteBuffer.allocateDirect(32);
		this.texCoordBuffer2.order(ByteOrder.nativeOrder());
	}
	
	/**
	 * Rotates the segment around the pivot and tells whether its point nearest
	 * to the screen center lies outside the view radius.
	 */
	private boolean isSegmentVisible(float x1, float y1, float x2, float y2) {
		// Both endpoints are rotated by rotation2 degrees about the pivot, matching the rotation
		// applied when drawing, before distance is measured.
		this.rayLength = GameEngine.distance(this.pivotX, this.pivotY, x1, y1);
		this.rayAngle = Math.toRadians(GameEngine.floatMod(GameEngine.angleDegrees(this.pivotX, this.pivotY, x1, y1) + this.rotation2, 360f));
		x1 = this.pivotX + (float)(Math.cos(this.rayAngle) * this.rayLength);
		y1 = this.pivotY + (float)(Math.sin(this.rayAngle) * this.rayLength);
		this.rayLength = GameEngine.distance(this.pivotX, this.pivotY, x2, y2);
		this.rayAngle = Math.toRadians(GameEngine.floatMod(GameEngine.angleDegrees(this.pivotX, this.pivotY, x2, y2) + this.rotation2, 360f));
		x2 = this.pivotX + (float)(Math.cos(this.rayAngle) * this.rayLength);
		y2 = this.pivotY + (float)(Math.sin(this.rayAngle) * this.rayLength);
		this.dirX = this.centerX2 - x1;
		this.dirY = this.centerY2 - y1;
		this.edgeX= x2 - x1;
		this.edgeY= y2 - y1;
		// projT is the projection of the centre onto the segment; it is clamped to [0,1] below so
		// the nearest point stays on the segment. A zero-length segment makes it NaN, the final
		// comparison is false and the method returns false.
		this.projT = (this.dirX * this.edgeX + this.dirY * this.edgeY) / (this.edgeX * this.edgeX + this.edgeY * this.edgeY);
		if (this.projT < 0f) {
			this.projT = 0f;
		}
		else if (this.projT > 1f) {
			this.projT = 1f;
		}
		x1 += this.edgeX * this.projT;
		y1 += this.edgeY * this.projT;
		// Returns true when even the nearest point is farther than viewRadius; the trimming loops
		// drop a row or column only on true.
		return GameEngine.distance(this.centerX2, this.centerY2, x1, y1) > this.viewRadius;
	}

	@Override
	public final int getType() {
		return 5;
	}

	@Override
	public final void moveTo(float x, float y) {
		// Stores the position relative to half of getCursorX/getCursorY; getWorldX adds it back.
		// With getCursorX 800, moveTo(500, …) gives posX 100 and getWorldX 500.
		setPosition(x - GameEngine.getCursorX() * 0.5f, y - GameEngine.getCursorY() * 0.5f);
	}

	@Override
	public final float getWorldX() {
		return this.posX + GameEngine.getCursorX() * 0.5f;
	}
	
	@Override
	public final float getRotation() {
		return this.posY + GameEngine.getCursorY() * 0.5f;
	}
	
	@Override
	public final void getOffsetY() {
	}
	
	@Override
	public final float getWidth() {
		if (this.map == null) return 0;
		// Full map size in unscaled pixels; 0 when no map is assigned.
		return this.map.tileWidth * this.map.columns;
	}

	@Override
	public final float getBaseWidth() {
		if (this.map == null) return 0;
		return this.map.tileHeight * this.map.height;
	}

	@Override
	public final void draw(GL10 gl, float tick, int step) {
		super.draw(gl, tick, step);
		if (step != 0 || !enabled) return;
		if (this.map == null) return;
		this.centerX2 = GameEngine.getCursorX();
		this.centerY2 = GameEngine.getCursorY();
		// The radius is 0.6 of the full diagonal, so 1.2 times the half-diagonal from centre to
		// corner. With 800 by 480 it is about 559.8 around centre (400, 240).
		this.viewRadius = GameEngine.distance(0f, 0f, this.centerX2, this.centerY2) * 0.6f;
		this.centerX2 *= 0.5f;
		this.centerY2 *= 0.5f;
		this.rotation2 = this.angle;
		this.tileScaleX = this.scaleX;
		this.tileScaleY = this.scaleY;
		this.cellPixelWidth = this.map.tileWidth * this.tileScaleX;
		this.cellPixelHeight = this.map.tileHeight * this.tileScaleY;
		// Every tile is rotated about this pivot, so the map turns as one piece.
		this.pivotX = this.centerX2 + this.posX;
		this.pivotY = this.centerY2 + this.posY;
		this.startX = this.pivotX - getHeight();
		this.startY = this.pivotY - getX();
		this.rowStart = 0;
		this.rowEnd = this.map.height - 1;
		this.colStart = 0;
		this.colEnd = this.map.columns - 1;
		// endX/endY are the left and top edges of the last column and row.
		this.endX = this.startX + (this.colEnd * this.cellPixelWidth);
		this.endY = this.startY + (this.rowEnd * this.cellPixelHeight);
		// Trim rows and columns that lie outside the visible area
		while (this.rowStart < this.map.height) {
			if (!isSegmentVisible(this.startX, this.startY + this.cellPixelHeight, this.endX, this.startY + this.cellPixelHeight)) {
				break;
			}
			this.rowStart++;
			this.startY += this.cellPixelHeight;
		}
		while (this.rowEnd > this.rowStart) {
			if (!isSegmentVisible(this.startX, this.endY - this.cellPixelHeight, this.endX, this.endY - this.cellPixelHeight)) {
				break;
			}
			this.rowEnd--;
			// endY is rebuilt from the moved startY and the remaining row count, because startY
			// may already have moved during the first loop.
			this.endY = this.startY + (this.rowEnd - this.rowStart) * this.cellPixelHeight;
		}
		while (this.colStart < this.map.columns) {
			if (!isSegmentVisible(this.startX + this.cellPixelWidth, this.startY, this.startX + this.cellPixelWidth, this.endY)) {
				break;
			}
			this.colStart++;
			this.startX += this.cellPixelWidth;
		}
		while (this.colEnd > this.colStart) {
			if (!isSegmentVisible(this.endX - this.cellPixelWidth, this.startY, this.endX - this.cellPixelWidth, this.endY)) {
				break;
			}
			this.colEnd--;
			this.endX = this.startX + (this.colEnd - this.colStart) * this.cellPixelWidth;
		}
		gl.glColor4f(this.colorR, this.colorG, this.blue, this.alpha);
		for (this.layerIndex=0;this.layerIndex < this.map.layers.size() ;this.layerIndex++) {
			// Resetting the cache per layer forces new texture coordinates for each layer's first
			// tile.
			this.lastTileIndex = -1;
			this.rowOffset = 0f;
			for (this.rowIndex=this.rowStart;this.rowIndex <= this.rowEnd ;this.rowIndex++) {
				// rowOffset and colOffset count cells from the trimmed start, since startX/startY
				// already include the trimmed rows and columns.
				this.cellY = this.startY + this.cellPixelHeight * this.rowOffset++;
				this.colOffset = 0f;
				for (this.colIndex=this.colStart;this.colIndex <= this.colEnd ;this.colIndex++) {
					this.cellX = this.startX + this.cellPixelWidth * this.colOffset++;
					// The mask keeps the low 30 bits of the stored id, so the two top bits play no
					// part in the lookup. A result of 0 is an empty cell.
					this.tileId = this.map.layers.get(this.layerIndex).tiles[this.rowIndex][this.colIndex] & 1073741823;
					if (this.tileId == 0) {
						continue;
					}
					this.tilesetIndex = -1;
					// Searches from the last tileset down for the first firstGid not above the id,
					// so tilesets are expected in ascending firstGid order. With firstGids 1 and
					// 65, id 70 picks index 1 and local id 5.
					for (int i=this.map.tilesets.size()-1;i >= 0 ;i--) {
						if (this.map.tilesets.get(i).firstGid <= this.tileId) {
							this.tilesetIndex = i;
							break;
						}
					}
					this.localTileId = -1;
					for (int i=this.map.tilesets.size()-1;i >= 0 ;i--) {
						final int firstGid = this.map.tilesets.get(i).firstGid;
						if (firstGid <= this.tileId) {
							this.localTileId = this.tileId - firstGid;
							break;
						}
					}
					// Ids below every firstGid, and tilesets or textures that are missing, skip
					// the cell rather than drawing it.
					if (this.tilesetIndex < 0 || this.tilesetIndex >= this.map.tilesets.size() || this.localTileId < 0) {
						continue;
					}
					this.tileset = this.map.tilesets.get(this.tilesetIndex);
					if (this.tileset == null) {
						continue;
					}
					this.texture = this.tileset.texture;
					if (this.texture == null) {
						continue;
					}
					int tileIndex = this.localTileId + 1;
					if (this.texture != null && this.texture.atlas != null && tileIndex > 0) {
						// bindToAtlas runs for every cell. Coordinates are recomputed when it
						// returns false or when this tile differs from the last one drawn;
						// otherwise the previous pointer is reused.
						if (!this.texture.bindToAtlas(gl) || this.lastTileIndex != tileIndex) {
							tileIndex--;
							this.lastTileIndex = tileIndex + 1;
							// Tile positions are 1-based. With columnCount 4 and local id 5,
							// tileCol = 5 % 4 + 1 = 2 and tileRow = (5 − 1) / 4 + 1 = 2, so uMin
							// becomes spacingX + uStep.
							this.tileCol = tileIndex % this.texture.columnCount + 1;
							this.tileRow = (tileIndex - (this.tileCol - 1)) / this.texture.columnCount + 1;
							this.uMin = this.texture.spacingX;
							this.vMin = this.texture.spacingY;
							this.uMax = this.texture.spacingX + this.texture.width;
							this.vMax = this.texture.spacingY + this.texture.height;
							this.uStep = (this.uMax - this.uMin) / this.texture.columnCount;
							this.vStep = (this.vMax - this.vMin) / this.texture.rowCount;
							this.uMin = this.texture.spacingX + this.uStep * (this.tileCol - 1);
							this.uMax = this.uMin + this.uStep;
							this.vMin = this.texture.spacingY + this.vStep * (this.tileRow - 1);
							this.vMax = this.vMin + this.vStep;
							// Pixel bounds are divided by the atlas size to give normalized
							// texture coordinates.
							this.uLeft = this.uMin / this.texture.atlas.width;
							this.uRight = this.uMax / this.texture.atlas.width;
							this.vTop = this.vMin / this.texture.atlas.height;
							this.vBottom = this.vMax / this.texture.atlas.height;
							// When recycled is set, the top and bottom V values swap, flipping the
							// tile vertically.
							if (!this.texture.recycled) {
								((Buffer) this.texCoordBuffer2).position(0);
								this.texCoordBuffer2.putFloat(this.uLeft);
								this.texCoordBuffer2.putFloat(this.vTop);
								this.texCoordBuffer2.putFloat(this.uRight);
								this.texCoordBuffer2.putFloat(this.vTop);
								this.texCoordBuffer2.putFloat(this.uLeft);
								this.texCoordBuffer2.putFloat(this.vBottom);
								this.texCoordBuffer2.putFloat(this.uRight);
								this.texCoordBuffer2.putFloat(this.vBottom);
							}
							else {
								((Buffer) this.texCoordBuffer2).position(0);
								this.texCoordBuffer2.putFloat(this.uLeft);
								this.texCoordBuffer2.putFloat(this.vBottom);
								this.texCoordBuffer2.putFloat(this.uRight);
								this.texCoordBuffer2.putFloat(this.vBottom);
								this.texCoordBuffer2.putFloat(this.uLeft);
								this.texCoordBuffer2.putFloat(this.vTop);
								this.texCoordBuffer2.putFloat(this.uRight);
								this.texCoordBuffer2.putFloat(this.vTop);
							}
							((Buffer) this.texCoordBuffer2).position(0);
							gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer2);
						}
					}
					final float _x = this.cellX, _y = this.cellY;
					gl.glLoadIdentity();
					// The quad is written into the inherited vertexBuffer, overwriting it for each
					// cell.
					this.vertexBuffer2 = this.vertexBuffer;
					((Buffer) this.vertexBuffer2).position(0);
					this.vertexBuffer2.putFloat(_x);
					this.vertexBuffer2.putFloat(_y);
					// Quads use the map's tile size times the sprite scale, not the tileset's own
					// tile size.
					this.vertexBuffer2.putFloat(this.map.tileWidth * this.tileScaleX + _x);
					this.vertexBuffer2.putFloat(_y);
					this.vertexBuffer2.putFloat(_x);
					this.vertexBuffer2.putFloat(this.map.tileHeight * this.tileScaleY + _y);
					this.vertexBuffer2.putFloat(_x + this.map.tileWidth * this.tileScaleX);
					this.vertexBuffer2.putFloat(_y + this.map.tileHeight * this.tileScaleY);
					((Buffer) this.vertexBuffer2).position(0);
					gl.glVertexPointer(2, GL10.GL_FLOAT, 0, this.vertexBuffer2);
					// The modelview was reset just above, so each tile gets exactly one rotation
					// about the shared pivot.
					if (this.rotation2 != 0) {
						gl.glTranslatef(this.pivotX, this.pivotY, 0f);
						gl.glRotatef(this.rotation2, 0f, 0f, 1f);
						gl.glTranslatef(-this.pivotX, -this.pivotY, 0f);
					}
					gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
				}
			}
		}
	}
	
}
