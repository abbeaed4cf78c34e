/*
 * Draws a loaded tile map as one sprite. The map is scaled, placed relative to the screen centre
 * and rotated about that centre. Before drawing it trims whole rows and columns from each edge
 * while their rotated edge lines stay outside a circle around the screen centre. The circle's
 * radius is 60% of the screen diagonal. It then walks every layer and cell and maps each non-empty
 * gid to its tileset and frame. For each tile it builds texture coordinates and a quad in reused
 * buffers. A cached tile id, cleared for each layer, skips rebuilding coordinates for repeated
 * tiles.
 */
package com.velritix.basiccore.graphics.sprite;

import android.os.Build;

import com.velritix.basiccore.sprite.BitmapFont2;
import com.velritix.basiccore.sprite.TextModifier;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.opengles.GL10;

public class TileMapBackground extends Sprite
{
	TileMapData map = null;
	private float startX, startY, endX, endY;
	private float tileX, tileY;
	private int gid, localId, tilesetIndex, layerIndex;
	private TileMapData.Tileset tileset = null;
	private TextModifier texture;
	private float halfWidth, halfHeight, stepX, stepY, scaleX, scaleY;
	private int row, col, firstRow, lastRow, firstCol, lastCol;
	private float cellCounter, colCounter, clipRadius, rotation;
	private float centerX, centerY;
	private double distance;
	private double angle;
	private float dx, dy, ex, ey, projection;

	private int frameCol, frameRow;

	private int cachedTileId = 0;

	/**
	 * 32 bytes hold four vertices of two floats, at four bytes each. SDK level 3 gets a heap
	 * buffer and later levels get a direct one.
	 */
	public TileMapBackground()
	{
		if (Build.VERSION.SDK_INT == 3)	// Android v1.5
			this.texCoordBuffer = ByteBuffer.allocate(32);
		else
			this.texCoordBuffer = ByteBuffer.allocateDirect(32);
		this.texCoordBuffer.order(ByteOrder.nativeOrder());
	}


	@Override
	public int getType() {
		return 5;
	}


	@Override
	public float getBaseWidth() {
		if (map == null) {
			return 0;
		}
		return map.tileWidth * map.columns;
	}

	@Override
	public float getBaseHeight() {
		if (map == null) {
			return 0;
		}
		return map.tileHeight * map.height;
	}


	@Override
	public void getWidth() {
	}


	// x of the map position on screen
	@Override
	public float flashRemaining() {
		return getX() + (0.5f *BitmapFont2.getScreenWidth());
	}


	// y of the map position on screen
	@Override
	public float flashProgress() {
		return getWorldX() + (0.5f *BitmapFont2.getScreenHeight());
	}


	@Override
	public void moveTo(float newCenterX, float newCenterY) {
		// The inverse of flashRemaining and flashProgress, so reading those values and passing
		// them back here leaves the position unchanged.
		setPosition(newCenterX - (0.5f *BitmapFont2.getScreenWidth()), newCenterY - (0.5f *BitmapFont2.getScreenHeight()));
	}

	public boolean load(String filePath) {
		// A failed load replaces any earlier map with null, and draw then renders nothing.
		map = TileMap.load(filePath);
		if (map == null) {
			return false;
		}
		// Resets scale and rotation and centres the anchor on the whole map, so the map turns
		// about its middle.
		setScale(1.0f, 1.0f);
		// anchor at the center of the map
		setAnchor(0.5f * (map.tileWidth * map.columns), 0.5f * (map.tileHeight * map.height));
		setRotation(0);
		return true;
	}

	// Returns true when the rotated segment lies completely outside the visible circle
	private boolean isSegmentVisible(float x1, float y1, float x2, float y2)
	{
		// Each endpoint is rotated about the map centre by the sprite rotation, keeping its
		// distance and adding rotation to its angle.
		distance = BitmapFont2.distance(centerX, centerY, x1, y1);
		angle = Math.toRadians(BitmapFont2.mod(BitmapFont2.angleDeg(centerX, centerY, x1, y1) + rotation, 360f));
		x1 = (float) (centerX + (Math.cos(angle) * distance));
		y1 = (float) (centerY + (Math.sin(angle) * distance));

		distance = BitmapFont2.distance(centerX, centerY, x2, y2);
		angle = Math.toRadians(BitmapFont2.mod(BitmapFont2.angleDeg(centerX, centerY, x2, y2) + rotation, 360f));
		x2 = (float) (centerX + (Math.cos(angle) * distance));
		y2 = (float) (centerY + (Math.sin(angle) * distance));

		dx = halfWidth - x1;
		dy = halfHeight - y1;
		ex = x2 - x1;
		ey = y2 - y1;

		// projection is the position, from 0 to 1, of the point on the segment nearest the screen
		// centre. For (0,0)-(10,0) with centre (5,3): t = 50/100 = 0.5, the nearest point is (5,0)
		// and the distance is 3.
		projection = (dx*ex+dy*ey)/(ex*ex+ey*ey);

		if (projection < 0) { projection = 0; }	// clamp to 0
		else if (projection > 1) { projection = 1;} // clamp to 1

		// closest point of the segment to the screen center
		x2 = x1 + (ex * projection);
		y2 = y1 + (ey * projection);

		return BitmapFont2.distance(halfWidth, halfHeight, x2, y2) > clipRadius;
	}


	@Override
	public void draw(GL10 gl10, float elapsedMillis, int part) {
		super.draw(gl10, elapsedMillis, part);

		if ((part != 0) || !isEnabled() || (map == null)) {
			return;
		}

		// These hold the full screen size until the clip radius is worked out, and are halved
		// after. On 800x480 the radius is 0.6 × 933 ≈ 560 and the halves are 400 and 240.
		halfWidth = BitmapFont2.getScreenWidth();
		halfHeight = BitmapFont2.getScreenHeight();
		clipRadius = BitmapFont2.distance(0, 0, halfWidth, halfHeight) * 0.60f;
		halfWidth *= 0.5f;
		halfHeight *= 0.5f;

		rotation = getRotation();
		scaleX = flashOver();
		scaleY = getScaleY();
		stepX = (float) map.tileWidth * scaleX;
		stepY = (float) map.tileHeight * scaleY;

		// The map's screen position: the pivot for rotation and for the rotated endpoints in
		// isSegmentVisible.
		centerX = getX() + halfWidth;
		centerY = getWorldX() + halfHeight;

		startX = centerX - getScaledAnchorX();
		startY = centerY - getScaledAnchorY();

		firstRow = 0;
		lastRow = map.height - 1;
		firstCol = 0;
		lastCol= map.columns - 1;

		// endX and endY are the left and top edges of the last column and row, before any
		// trimming.
		endX = startX + (float) lastCol * stepX;
		endY = startY + ((float) lastRow * stepY);

		// skip rows that do not contain any visible pixels
		while (firstRow < map.height) {
			// Tests the line one row step below startY and drops the first row while that line is
			// outside the circle. If every row is dropped, firstRow reaches map.height and nothing
			// is drawn.
			if (!isSegmentVisible(startX, startY + stepY, endX, startY + stepY)) { break; }

			++firstRow;
			startY += stepY;
		}

			// skip rows that do not contain any visible pixels
			while (lastRow > firstRow) {
				if (!isSegmentVisible(startX, endY - stepY, endX, endY - stepY)) { break; }

				--lastRow;
				// endY is measured from the trimmed startY, so it depends on lastRow - firstRow.
				endY = startY + ((float) (lastRow - firstRow) * stepY);
			}

			// skip cols that do not contain any visible pixels
			while (firstCol < map.columns) {
				// Tests vertical lines that span only the rows left after trimming.
				if (!isSegmentVisible(startX + stepX, startY, startX + stepX, endY)) { break; }

				++firstCol;
				startX += stepX;
			}

				// skip cols that do not contain any visible pixels
				while (lastCol > firstCol) {
					if (!isSegmentVisible(endX - stepX, startY, endX - stepX, endY)) { break; }

					--lastCol;
					endX = startX + ((float) (lastCol - firstCol) * stepX);
				}

				// One colour for all tiles of all layers.
				gl10.glColor4f(getRed(), getGreen(), getBlue(), getAlpha());

				for (layerIndex = 0; layerIndex < map.layers.size(); ++layerIndex) {
					// Clears the cached tile id for each layer.
					getTintProgress();

					// cellCounter and colCounter count from 0 because startX and startY already
					// point at the first kept row and column.
					for (row = firstRow, cellCounter = 0; row <= lastRow; ++cellCounter, ++row) {
						tileY = startY + (cellCounter * stepY);

						for (col = firstCol, colCounter = 0; col <= lastCol; ++colCounter, ++col) {
							tileX = startX + (colCounter * stepX);
							gid = map.getTileGid(col, row, layerIndex);
							// A gid of 0 means an empty cell here.
							if (gid == 0) continue;

							// Find the tileset owning the tile
							tilesetIndex = map.findTilesetIndex(gid);
							localId = map.getLocalTileId(gid);
							if (tilesetIndex < 0 || tilesetIndex >= map.tilesets.size() || localId < 0) continue;

							tileset = map.tilesets.get(tilesetIndex);
							if (tileset == null) continue;
							// Check texture
							texture = tileset.texture;
							if (texture == null) continue;   // Cannot use image

							// applyTileCoords takes a 1-based tile number and ignores values below
							// 1, hence the +1.
							applyTileCoords(gl10, localId + 1);
							// drawTileQuad resets the matrix, so the rotation below must come
							// after it or it would be wiped out.
							drawTileQuad(gl10, tileX, tileY);

							// rotate around the sprite position on screen
							if (rotation != 0) {
								// All tiles turn about the same point, so the map rotates as one
								// piece.
								gl10.glTranslatef(centerX, centerY, 0);
								gl10.glRotatef(rotation, 0, 0, 1);
								gl10.glTranslatef(-centerX, -centerY, 0);
							}

							gl10.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

						}
					}
				}
			}


			// forget the cached tile so its texture coordinates get rebuilt
			private void getTintProgress() {
				// -1 never matches, because applyTileCoords only caches numbers of 1 or more.
				cachedTileId = -1;
			}

			// Texture coordinates of the current tile
			private ByteBuffer texCoordBuffer;
			/**
			 * Scratch fields for the current tile's frame bounds, in pixels and then normalised.
			 */
			private float texU0, texV0, texU1, texV1, uStep, vStep;
			private float normU0, normU1, normV0, normV1;
			/**
			 * Turns a 1-based tile number into a frame cell on the texture's column and row grid.
			 * It writes that cell's normalised corners into texCoordBuffer.
			 */
			private void applyTileCoords(GL10 gl, int tile)
			{

				if (texture == null) {
					return;
				}

				if (texture.getTexture() == null) {
					return;
				}
				if (tile < 1) {
					return;
				}

				// keep the coordinates set for the previous tile when they still apply
						if (texture.bind(gl) && this.cachedTileId == tile) {
							return;
						}

						// The cache keeps the 1-based number and tile becomes 0-based. With 8
						// columns, tile 11 becomes 10, so frameCol = 10 % 8 + 1 = 3 and frameRow =
						// (10 - 2) / 8 + 1 = 2.
						cachedTileId = tile--;
						frameCol = tile % texture.getColumns() + 1;
						frameRow = (tile - (frameCol - 1)) / texture.getColumns() + 1;

						texU0 = texture.getLeft();
						texV0 = texture.getTop();
						texU1 = texture.getLeft() + texture.getWidth();
						texV1 = texture.getTop() + texture.getHeight();

						// One frame's width and height inside the texture region.
						uStep = (texU1 - texU0) / texture.getColumns();
						vStep = (texV1 - texV0) / texture.getRows();

						// Texture offset and dimensions on the sheet
						texU0 = texture.getLeft() + uStep * (frameCol - 1);
						texU1 = texU0 + uStep;
						texV0 = texture.getTop() + vStep * (frameRow - 1);
						texV1 = texV0 + vStep;

						// Dividing by the full texture size turns pixel bounds into 0–1
						// coordinates.
						normU0 = texU0 / texture.getTexture().getWidth();
						normU1 = texU1 / texture.getTexture().getWidth();
						normV0 = texV0 / texture.getTexture().getHeight();
						normV1 = texV1 / texture.getTexture().getHeight();

						// Fill the buffer of texture coordinates, swapping v when flipped
						if (!texture.isFlipped()) {
							this.texCoordBuffer.position(0);
							this.texCoordBuffer.putFloat(normU0);
							this.texCoordBuffer.putFloat(normV0);
							this.texCoordBuffer.putFloat(normU1);
							this.texCoordBuffer.putFloat(normV0);
							this.texCoordBuffer.putFloat(normU0);
							this.texCoordBuffer.putFloat(normV1);
							this.texCoordBuffer.putFloat(normU1);
							this.texCoordBuffer.putFloat(normV1);
							this.texCoordBuffer.position(0);
						} else {
							this.texCoordBuffer.position(0);
							this.texCoordBuffer.putFloat(normU0);
							this.texCoordBuffer.putFloat(normV1);
							this.texCoordBuffer.putFloat(normU1);
							this.texCoordBuffer.putFloat(normV1);
							this.texCoordBuffer.putFloat(normU0);
							this.texCoordBuffer.putFloat(normV0);
							this.texCoordBuffer.putFloat(normU1);
							this.texCoordBuffer.putFloat(normV0);
							this.texCoordBuffer.position(0);
						}

						// Tell OpenGL to use this as texture coordinates
						gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer);

					}

					// Reuse buffer for drawing tile in new location
					private ByteBuffer vertexBuffer;
					/**
					 * Writes one tile's quad at the scaled tile size into the sprite's shared
					 * vertex buffer, then points OpenGL at it.
					 */
					private void drawTileQuad(GL10 gl, float x1, float y1)
					{
						// reset the coordinate
						gl.glLoadIdentity();
						// Apply new world position
						vertexBuffer = getOffsetX();
						vertexBuffer.position(0);
						vertexBuffer.putFloat(x1);
						vertexBuffer.putFloat(y1);
						vertexBuffer.putFloat(x1 + map.tileWidth * scaleX);
						vertexBuffer.putFloat(y1);
						vertexBuffer.putFloat(x1);
						vertexBuffer.putFloat(y1 + map.tileHeight * scaleY);
						vertexBuffer.putFloat(x1 + map.tileWidth * scaleX);
						vertexBuffer.putFloat(y1 + map.tileHeight * scaleY);
						vertexBuffer.position(0);
						// Apply quad coordinates
						gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
					}


				}
