/*
 * Draws a tile map loaded by BackgroundLoader, placed relative to the screen center and rotatable
 * around a pivot. loadMap must succeed before draw renders anything; it resets scale and rotation
 * and anchors the map at its middle. Each draw computes the cell size and the anchored top-left
 * corner, then trims rows and columns at all four edges whose rotated boundary line lies farther
 * than halfDiagonal from the screen center. It then draws every nonzero tile of each layer as its
 * own quad. Most members are fields that draw, isSegmentClear, bindFrame and setQuadVertices reuse
 * as shared scratch state.
 */
package com.velritix.basiccore.GameEngine.Backgrounds;

import android.os.Build;
import android.util.Log;

import com.velritix.basiccore.GameEngine.BitmapSource;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.opengles.GL10;

// background drawn from a tile map loaded from an XML file; it can be
// anchored and rotated like a sprite
public class TiledBackground2 extends Background
{

	/**
	 * The map stays null until loadMap succeeds; draw and the size getters treat null as an empty
	 * map.
	 */
	TileMap map = null;

	/**
	 * Holds eight floats (u and v for four corners), 32 bytes, written by bindFrame.
	 */
	private ByteBuffer texCoordBuffer;

	@Override
	public int getType()
	{
		return 5;
	}

	@Override
	public float getBaseWidth()
	{
		if (map == null) { return 0; }
		// map.height is used as the column count and map.width as the row count throughout; 20
		// columns of 32-pixel tiles give 640.
		return map.tileWidth * map.height;
	}

	@Override
	public float getBaseHeight()
	{
		if (map == null) { return 0; }
		return map.tileHeight * map.width;
	}

	@Override
	public void updateVertices()
	{
		// no vertices to update
	}

	// these positions are offset by half the screen size
	@Override
	public float getRight()
	{
		return getPosX() + com.velritix.basiccore.GameEngine.BackgroundManager.getScreenWidth() * 0.5f;
	}

	@Override
	public float getBottom()
	{
		return getPosY() + com.velritix.basiccore.GameEngine.BackgroundManager.getScreenHeight() * 0.5f;
	}

	@Override
	public void setRight(float y)
	{
		// Inverts getRight: after setRight(r), getRight returns r.
		setPosX(y - com.velritix.basiccore.GameEngine.BackgroundManager.getScreenWidth() * 0.5f);
	}

	@Override
	public void setBottom(float y)
	{
		setPosY(y - com.velritix.basiccore.GameEngine.BackgroundManager.getScreenHeight() * 0.5f);
	}

	@Override
	public void setWorldPosition(float x, float y)
	{
		// On an 800x480 screen, world (400, 240) stores position (0, 0), and draw then puts the
		// pivot at the screen center.
		setPosition(x - com.velritix.basiccore.GameEngine.BackgroundManager.getScreenWidth() * 0.5f, y
				- com.velritix.basiccore.GameEngine.BackgroundManager.getScreenHeight() * 0.5f);
	}

	public TiledBackground2()
	{
		// SDK level 3 gets a heap buffer and every other level a direct one; native order is set
		// in both cases because GL reads the floats in native byte order.
		if (Build.VERSION.SDK_INT == 3)
		{
			texCoordBuffer = ByteBuffer.allocate(8 * 4);
		}
		else
		{
			texCoordBuffer = ByteBuffer.allocateDirect(8 * 4);
		}
		texCoordBuffer.order(ByteOrder.nativeOrder());
	}

	public boolean loadMap(String mapFileName)
	{
		map = BackgroundLoader.load(mapFileName);
		// On failure the previous map has already been replaced by null, so the background stops
		// drawing.
		if (map == null) { return false; }

		setScale(1, 1);
		// The anchor is the middle of the map in pixels, matching getBaseWidth and getBaseHeight
		// at scale 1.
		setAnchor(map.tileWidth * map.height * 0.5f, map.tileHeight * map.width
				* 0.5f);
		setRotation(0);
		return true;

	}

	private TileLayer tileLayer = null;
	private BitmapSource texture;
	private float centerX, centerY;
	private float cellWidth, cellHeight;
	private float scaleX2, scaleY2;
	private float left, top, right, bottom;
	private float rowOffset, colOffset;
	private float halfDiagonal;
	private float rotation2;
	private float pivotX, pivotY;
	private double distance;
	private double angle;
	private float dx, dy;
	private float ex, ey;
	private float projection;
	private int cellCol, cellRow;

	private int tileId, frame;
	private int layerIndex, layer;
	private int row, col;

	// last frame written to the texture coordinate buffer
	private int currentFrame = 0;

	@Override
	public void draw(GL10 gl, float timeDelta, int layerIn)
	{
		super.draw(gl, timeDelta, layerIn);

		if (layerIn != 0) { return; }
		if (!isEnabled()) { return; }
		if (map == null) { return; }

		// find the diagonal
		// (to know which part is currently in view, instead of calculating everything..)
		centerX = (float) com.velritix.basiccore.GameEngine.BackgroundManager.getScreenWidth();
		centerY = (float) com.velritix.basiccore.GameEngine.BackgroundManager.getScreenHeight();
		// The margin is 0.6 of the diagonal rather than half; an 800x480 screen gives about 560.
		halfDiagonal = (float) com.velritix.basiccore.GameEngine.BackgroundManager.distance(0, 0, centerX,
				centerY) * 0.6f;

		// now, we need to find the rotation center, and do one last calculation
		centerX *= 0.5f;
		// After halving, centerX and centerY are the screen center, which serves both as the view
		// center and as the base of the pivot.
		centerY *= 0.5f;

		rotation2 = getRotation();

		scaleX2 = getScaleX();
		scaleY2 = getScaleY();

		// Tile size in screen pixels after scaling.
		cellWidth = (float) map.tileWidth * scaleX2;
		cellHeight = (float) map.tileHeight * scaleY2;

		// we need the anchored position
		pivotX = centerX + getPosX();
		pivotY = centerY + getPosY();
		// The start is the unrotated top-left corner of the map: the pivot minus the anchor
		// offset.
		startX2 = pivotX - getAnchorOffsetX();
		startY2 = pivotY - getAnchorOffsetY();

		// now lets calculate the first row&col, and the last row&col
		firstRow = 0;
		// The full range before trimming: rows run over map.width and columns over map.height.
		lastRow = map.width - 1;
		firstCol = 0;
		lastCol = map.height - 1;

		// endX and endY2 are the left edge of the last column and the top edge of the last row,
		// not the far edges.
		endX = startX2 + (float) lastCol * cellWidth;
		endY2 = startY2 + (float) lastRow * cellHeight;

		// optimization
		// set our map layer range
		while (firstRow < map.width)
		{
			// The first row is dropped while the rotated line one cell below the current start row
			// stays farther than halfDiagonal from the screen center.
			if (!isSegmentClear(startX2, startY2 + cellHeight, endX, startY2
					+ cellHeight))
				break;
			firstRow++;
			startY2 += cellHeight;
		}
		while (lastRow > firstRow)
		{
			if (!isSegmentClear(startX2, endY2 - cellHeight, endX, endY2
					- cellHeight))
				break;
			lastRow--;
			// endY2 is recomputed from the moved startY2 so that it stays at the top edge of
			// lastRow.
			endY2 = startY2 + (float) (lastRow - firstRow) * cellHeight;
		}
		// Column trimming tests vertical lines that span only the rows left after row trimming.
		while (firstCol < map.height)
		{
			if (!isSegmentClear(startX2 + cellWidth, startY2, startX2 + cellWidth,
					endY2)) break;
			firstCol++;
			startX2 += cellWidth;
		}
		while (lastCol > firstCol)
		{
			if (!isSegmentClear(endX - cellWidth, startY2, endX - cellWidth,
					endY2)) break;
			lastCol--;
			endX = startX2 + (float) (lastCol - firstCol) * cellWidth;
		}

		// The color is set once for every tile of every layer.
		gl.glColor4f(getColorR(), getColorG(), getBlue(), getAlpha());
		
		
		// hey, we are ready now, lets draw.
		for (layer = 0; layer < map.layers.size(); layer++)
		{
			// Resetting at each layer forces bindFrame to rewrite the coordinates for the layer's
			// first tile.
			clearRotateTarget();
			rowOffset = 0;
			// rowOffset and colOffset count from the trimmed first row and column, so positions
			// start at the trimmed startX2 and startY2.
			for (row = firstRow; row <= lastRow; row++)
			{
				y = startY2 + cellHeight * rowOffset;
				rowOffset++;
				colOffset = 0;
				for (col = firstCol; col <= lastCol; col++)
				{
					x = startX2 + cellWidth * colOffset;
					colOffset++;
					// tileAt masks off the two highest flag bits; an id of 0 marks an empty cell.
					tileId = map.tileAt(col, row, layer);
					if (tileId == 0) continue;
					// With tilesets at firstGid 1 and 101, gid 105 gives index 1 and local frame
					// 4, which reaches bindFrame as 5.
					layerIndex = map.tilesetIndexAt(tileId);
					frame = map.localTileId(tileId);
					if (layerIndex >= 0 && layerIndex < map.tilesets.size() && frame >= 0)
					{
						tileLayer = (TileLayer) map.tilesets.get(layerIndex);
						if (tileLayer == null) continue;
						// set the tileset
						texture = tileLayer.tileset;
						if (texture == null) continue;
						// bindFrame takes 1-based frames: it ignores values below 1 and subtracts
						// 1 itself.
						bindFrame(gl, frame + 1);

						// setQuadVertices resets the modelview matrix, so the rotation below
						// applies to this tile alone, and every tile turns around the same pivot
						// so the map rotates as one piece.
						setQuadVertices(gl, x, y);

						if (rotation2 != 0)
						{
							gl.glTranslatef(pivotX, pivotY, 0);
							gl.glRotatef(rotation2, 0.0f, 0.0f, 1.0f);
							gl.glTranslatef(-pivotX, -pivotY, 0);
						}

						gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

					}
				}
			}
		}

	}

	private float startX2;
	private float startY2;
	private float endX;
	private float endY2;

	private float frameWidth, frameHeight;
	private float u0, u1, v0, v1;
	private int firstRow, lastRow, firstCol, lastCol;

	private boolean isSegmentClear(float lineX1, float lineY1, float lineX2,
			float lineY2)
	{
		// rotate both end points around the pivot by the background's rotation,
		// then check whether the closest point of the segment to the screen
		// center lies farther away than halfDiagonal
		distance = com.velritix.basiccore.GameEngine.BackgroundManager.distance(pivotX, pivotY, lineX1,
				lineY1);
		// The angle from the pivot to the point, plus the rotation and wrapped with 360, rebuilds
		// the point at the same distance.
		angle = Math.toRadians(com.velritix.basiccore.GameEngine.BackgroundManager
				.wrap(com.velritix.basiccore.GameEngine.BackgroundManager.angleDegrees(pivotX, pivotY, lineX1,
						lineY1)
						+ rotation2, 360));
		lineX1 = pivotX + (float) (Math.cos(angle) * distance);
		lineY1 = pivotY + (float) (Math.sin(angle) * distance);

		distance = com.velritix.basiccore.GameEngine.BackgroundManager.distance(pivotX, pivotY, lineX2,
				lineY2);
		angle = Math.toRadians(com.velritix.basiccore.GameEngine.BackgroundManager
				.wrap(com.velritix.basiccore.GameEngine.BackgroundManager.angleDegrees(pivotX, pivotY, lineX2,
						lineY2)
						+ rotation2, 360));
		lineX2 = pivotX + (float) (Math.cos(angle) * distance);
		lineY2 = pivotY + (float) (Math.sin(angle) * distance);

		// project the screen center onto the segment
		dx = centerX - lineX1;
		dy = centerY - lineY1;
		ex = lineX2 - lineX1;
		ey = lineY2 - lineY1;
		// projection is the position along the segment of the point closest to the center; it is
		// clamped to 0..1 so that the point stays between the endpoints.
		projection = ((dx * ex + dy * ey) / (ex * ex + ey * ey));
		if (projection < 0)
		{
			projection = 0;
		}
		else
		if (projection > 1)
		{
			projection = 1;
		}

		// True means the whole segment lies beyond halfDiagonal, so the row or column it bounds is
		// trimmed.
		return (com.velritix.basiccore.GameEngine.BackgroundManager.distance(centerX, centerY, lineX1
			+ ex * projection, lineY1 + ey * projection) > halfDiagonal);
	}

	private void clearRotateTarget()
	{
		currentFrame = -1;
	}

	/**
	 * Maps a 1-based frame number to a cell in the tileset's grid of columns and rows within its
	 * source region of the atlas, then writes normalized texture coordinates and points GL at
	 * them. A null texture, a null atlas or a frame below 1 returns before anything changes.
	 */
	private void bindFrame(GL10 gl, int y)
	{
		if (texture == null)
		{
			Log.d("TiledBackground", "setTileIndex - null tileset");
			return;
		}
		if (texture.getAtlas() == null)
		{
			Log.d("TiledBackground", "setTileIndex - null atlas");
			return;
		}
		if (y < 1) return;
		// bind runs first in the condition, so the tileset is bound on every call even when the
		// cached coordinates are reused.
		if (texture.bind(gl) && currentFrame == y) { return; // dont update if the Tile index is the same
		}
		currentFrame = y;
		y -= 1;
		// With 8 columns and y = 10: y becomes 9, cellCol = 9 % 8 + 1 = 2 and cellRow = 1 + (9 -
		// 1) / 8 = 2.
		cellCol = y % texture.getColumns() + 1;
		cellRow = 1 + (y - (cellCol - 1)) / texture.getColumns();

		left = texture.getSourceX();
		top = texture.getSourceY();
		right = texture.getSourceX() + texture.getWidth();
		bottom = texture.getSourceY() + texture.getHeight();

		// split the source region into a grid of columns and rows
		frameWidth = (right - left) / (float) texture.getColumns();
		frameHeight = (bottom - top) / (float) texture.getRows();
		left = texture.getSourceX() + frameWidth * (cellCol - 1);
		right = left + frameWidth;
		top = texture.getSourceY() + frameHeight * (cellRow - 1);
		bottom = top + frameHeight;

		// Pixel edges are divided by the atlas size to turn them into texture coordinates.
		u0 = ((left) / (texture.getAtlas().getWidth()));
		u1 = ((right) / (texture.getAtlas().getWidth()));
		v0 = ((top) / (texture.getAtlas().getHeight()));
		v1 = ((bottom) / (texture.getAtlas().getHeight()));

		// The corner order matches setQuadVertices: top-left, top-right, bottom-left,
		// bottom-right.
		if (!texture.isFlipped())
		{
			texCoordBuffer.position(0);
			texCoordBuffer.putFloat(u0);
			texCoordBuffer.putFloat(v0); // Left Top
			texCoordBuffer.putFloat(u1);
			texCoordBuffer.putFloat(v0); // Right Top
			texCoordBuffer.putFloat(u0);
			texCoordBuffer.putFloat(v1);
			texCoordBuffer.putFloat(u1);
			texCoordBuffer.putFloat(v1);
			texCoordBuffer.position(0);
		}
		else
		{
			// flipped texture: the v coordinates are swapped
			texCoordBuffer.position(0);
			texCoordBuffer.putFloat(u0);
			texCoordBuffer.putFloat(v1); // Left Top
			texCoordBuffer.putFloat(u1);
			texCoordBuffer.putFloat(v1); // Right Top
			texCoordBuffer.putFloat(u0);
			texCoordBuffer.putFloat(v0);
			texCoordBuffer.putFloat(u1);
			texCoordBuffer.putFloat(v0);
			texCoordBuffer.position(0);
		}
		// The pointer is set on every rewrite; when the frame is unchanged, the previous pointer
		// and contents stay in use.
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
	}

	private float x, y;
	private ByteBuffer vertexBuffer2;

	/**
	 * The parameters left and top hide the fields of the same name that bindFrame uses; the quad
	 * is one scaled tile wide and high.
	 */
	private void setQuadVertices(GL10 gl, float left, float top)
	{
		gl.glLoadIdentity();

		vertexBuffer2 = getVertexBuffer();
		vertexBuffer2.position(0);
		vertexBuffer2.putFloat(left);
		vertexBuffer2.putFloat(top); // Left Top
		vertexBuffer2.putFloat(left + (float) map.tileWidth
				* scaleX2);
		vertexBuffer2.putFloat(top); // Right Top
		vertexBuffer2.putFloat(left);
		vertexBuffer2.putFloat(top
				+ (float) map.tileHeight * scaleY2);
		vertexBuffer2.putFloat(left + (float) map.tileWidth
				* scaleX2);
		vertexBuffer2.putFloat(top + (float) map.tileHeight
				* scaleY2);
		vertexBuffer2.position(0);

		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer2);
	}

}
