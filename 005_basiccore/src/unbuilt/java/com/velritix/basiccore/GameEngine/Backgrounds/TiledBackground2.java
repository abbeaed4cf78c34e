/*
 * Draws a multi-layer tile map as an OpenGL ES 1.x background whose placement follows the view
 * rather than the map size. On each layer-0 draw it finds the unrotated map origin from position
 * and anchor, then trims outer rows and columns whose boundary lines, rotated about the pivot,
 * stay outside a circle around the view center. It then draws each remaining non-empty tile as a
 * textured quad. The methods share per-instance scratch fields and buffers, and bindFrame caches
 * the last frame it bound in currentFrame, which resetFrame clears before each map layer.
 */
package com.velritix.basiccore.GameEngine.Backgrounds;

import android.os.Build;

import com.velritix.basiccore.GameEngine.BitmapSource;
import com.velritix.basiccore.GameEngine.Engine;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.opengles.GL10;

/**
 * Background that draws a tile map, skipping outer rows and columns that lie
 * outside the visible area around the screen center.
 */
public class TiledBackground2 extends Background {

	TileMap map = null;
	private TileLayer tileLayer = null;
	private float centerX, centerY;
	private float scaleX, scaleY;
	private BitmapSource texture;
	private int tileId;
	private int layerIndex;
	private int frame;
	private float pivotX, pivotY;
	private float cellWidth, cellHeight;
	private float halfDiagonal;
	private float rotation;
	private int row;
	private int col;
	private float startX, startY, endX, endY;
	private float cellX, cellY;
	private int firstRow, lastRow;
	private int firstCol, lastCol;
	private float rowOffset, colOffset;
	private double distance;
	private double angle;
	private float worldCornerX;
	private float worldCornerY;
        private float dx, dy, ex, ey, projection;
        
	public TiledBackground2() {
		super();
	}

	@Override
	public int getType() {
		return 5;
	}

	@Override
	public float getBaseWidth() {
		if (map == null) return 0;
        // Unscaled map width, for example 20 columns of 32 px gives 640; zero until a map loads.
        return map.tileWidth * map.columns;
	}

	@Override
	public float getBaseHeight() {
		if (map == null) return 0;
        return map.tileHeight * map.rows;
	}

	@Override
	public void updateVertices() {
	}

	@Override
	public float getRight() {
	    // The right edge is half a view width past the position, independent of the map's size.
	    return getPosX() + Engine.getViewWidth() * 0.5f;
	}

	@Override
	public float getBottom() {
	    return getPosY() + Engine.getViewHeight() * 0.5f;
	}
	
	@Override
	public void setWorldPosition(float x, float y) {
	    // Subtracting half the view makes the pivot computed in draw (view center plus position)
	    // land exactly at (x, y).
	    setPosition(x - Engine.getViewWidth() * 0.5f, y - Engine.getViewHeight() * 0.5f);
	}

	public boolean loadMap(String mapName) {
        // The map is assigned before the null check, so a failed load also clears any earlier map,
        // and draw and the base sizes then bail out.
        map = BackgroundLoader.getTileMap(mapName);
		if (map == null) return false;

		setScale(1,1);
		// The anchor is half the unscaled map size, for example (320, 180) for 20 by 15 tiles of
		// 32 by 24 px.
		setAnchor(map.tileWidth * map.columns * 0.5f, map.tileHeight * map.rows * 0.5f);
		setRotation(0);
		return true;
    }

        /**
         * Holds the 1-based frame whose texture coordinates are in texCoordBuffer; -1 forces the
         * next bindFrame to rebuild them.
         */
        private int currentFrame = 0;
	@Override
	public void draw(GL10 gl, float parentAlpha, int layer) {

		super.draw(gl, parentAlpha, layer);
		
		// Tiles draw only in the layer-0 pass, after the base class has drawn.
		if (layer != 0) return;
		if (isEnabled() == false) return;
		if (map == null) return;

        centerX = Engine.getViewWidth();
        centerY = Engine.getViewHeight();
        // The culling radius is 0.6 of the view's corner-to-corner distance, a little more than
        // half, so tiles near the edge survive.
        halfDiagonal = Engine.distance(0f, 0f, centerX, centerY) * 0.6f;
        centerX *= 0.5f;
        centerY *= 0.5f;

		rotation = getRotation();
		scaleX = getScaleX();
		scaleY = getScaleY();
		cellWidth = map.tileWidth * scaleX;
		cellHeight = map.tileHeight * scaleY;

		// Rotation is applied about this pivot, both when culling and when drawing.
		pivotX = centerX + getPosX();
		pivotY = centerY + getPosY();

		startX = pivotX - getAnchorOffsetX();
		startY = pivotY - getAnchorOffsetY();
		
		firstRow = 0;  lastRow = map.rows - 1;
		firstCol = 0;  lastCol = map.columns - 1;
		// endX and endY are the left and top edges of the last column and row, not the map's far
		// edges; 20 columns of 32 px gives startX + 608.
		endX = startX + lastCol * cellWidth;
		endY = startY + lastRow * cellHeight;

		// Drops the top row while the line along its lower edge lies wholly outside the radius. If
		// every row is dropped, firstRow passes lastRow and no tile draws.
		while (firstRow < map.rows) {
		    if (isSegmentClear(startX, startY + cellHeight, endX, startY + cellHeight)) {firstRow++; startY += cellHeight;}
		    else break;
		}
		// endY is rebuilt from the trimmed startY, so it stays on the top edge of the current last
		// row.
		while (lastRow > firstRow) {
		    if (isSegmentClear(startX, endY - cellHeight, endX, endY - cellHeight)) {lastRow--; endY = startY + (lastRow - firstRow) * cellHeight;}
		    else break;
		}

		// Column trimming tests vertical lines that span only the rows kept above.
		while (firstCol < map.columns) {
		    if (isSegmentClear(startX + cellWidth, startY, startX + cellWidth, endY)) {firstCol++; startX += cellWidth;}
		    else break;
		}
		
		while (lastCol > firstCol) {
		    if (isSegmentClear(endX - cellWidth, startY, endX - cellWidth, endY)) {lastCol--; endX = startX + (lastCol - firstCol) * cellWidth;}
		    else break;
		}
		
		gl.glColor4f(getColorR(), getColorG(), getBlue(), getAlpha());

		for (int l = 0, nz = map.layers.size(); l < nz; l++) {
				
		    // Clearing the cache per layer makes the first tile of each layer rebuild its texture
		    // coordinates.
		    resetFrame();

			rowOffset = 0;
			for (row = firstRow; row <= lastRow; row++, rowOffset += 1.0f) {
				// Offsets count from the trimmed start, since startY and startX already moved past
				// the dropped rows and columns.
				cellY = startY + cellHeight * rowOffset;
				colOffset = 0;
				for (col = firstCol; col <= lastCol; col++, colOffset += 1.0f) {
					cellX = startX + cellWidth * colOffset;
					tileId = map.getTile(col, row, l);
					// Tile id 0 marks an empty cell.
					if (tileId == 0) continue;

					layerIndex = map.getLayerIndex(tileId);
					frame = map.getFrame(tileId);
					
	                // Ids whose tileset index falls outside tileLayers, or whose frame is
	                // negative, are skipped.
	                if (layerIndex >= 0 && layerIndex < map.tileLayers.size() && frame >= 0) {
	                	
	                    tileLayer = map.tileLayers.get(layerIndex);
	                    if (tileLayer != null) {
	                    	texture = tileLayer.bitmapSource;
	                    	if (texture != null) {
	                    		// The map frame is 0-based while bindFrame takes a 1-based index
	                    		// and ignores anything below 1.
	                    		bindFrame(gl, frame + 1);
	                    		setQuadVertices(gl, cellX, cellY);
	                            // setQuadVertices has just loaded the identity, so the pivot
	                            // rotation is rebuilt for every tile.
	                            if (rotation != 0f) {
	                                gl.glTranslatef(pivotX, pivotY, 0);
	                                gl.glRotatef(rotation, 0, 0, 1);
	                                gl.glTranslatef(-pivotX, -pivotY, 0);
	                            }
	                		    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	                    	}
	                    }
	                }

				}
			}
		}
	}

	// True when the rotated segment stays farther from the screen center than the visible radius.
	private boolean isSegmentClear(float srcStartX, float srcStartY, float srcEndX, float srcEndY) {

	    // Each endpoint is rotated about the pivot by taking its distance and angle, adding the
	    // rotation in degrees, wrapping modulo 360 and converting back.
	    distance = Engine.distance(pivotX, pivotY, srcStartX, srcStartY);
	    angle = Math.toRadians(Engine.mod(Engine.angle(pivotX, pivotY, srcStartX, srcStartY) + rotation, 360f));
	    float startX2 = pivotX + (float) (Math.cos(angle) * distance);
	    float startY2 = pivotY + (float) (Math.sin(angle) * distance);
	    
	    distance = Engine.distance(pivotX, pivotY, srcEndX, srcEndY);
	    angle = Math.toRadians(Engine.mod(Engine.angle(pivotX, pivotY, srcEndX, srcEndY) + rotation, 360f));
	    float endX2 = pivotX + (float) (Math.cos(angle) * distance);
	    float endY2 = pivotY + (float) (Math.sin(angle) * distance);

	    // vector from segment start to screen center
	    dx = centerX - startX2;
	    dy = centerY - startY2;
	    // segment direction
	    ex = endX2 - startX2;
	    ey = endY2 - startY2;

	    // The position of the point on the segment closest to the view center, clamped to the
	    // segment. For center (400, 240) and a segment from (0, 0) to (800, 0), this is 320000 /
	    // 640000 = 0.5, giving (400, 0).
	    projection = (dx * ex + dy * ey) / (ex * ex + ey * ey);

	    if (projection < 0) projection = 0;
	    else if (projection > 1) projection = 1;

	    worldCornerX = startX2 + projection * ex;
	    worldCornerY = startY2 + projection * ey;
	    
	    return Engine.distance(centerX, centerY, worldCornerX, worldCornerY) > halfDiagonal;
	}

	private void resetFrame() {
        currentFrame = -1;
	}

	private void bindFrame(GL10 gl, int nIndex) {

		if (texture == null) return;
		if (texture.getTexture() == null) return;
		if (nIndex < 1) return;

		// bind is called on every tile; coordinates are recomputed only when binding fails or the
		// frame changed.
		if (texture.bind(gl) && currentFrame == nIndex) return;
		
		nIndex--;
		currentFrame = nIndex + 1;

		// With 4 sheet columns, index 6 becomes 5, giving column 5 % 4 + 1 = 2 and row (5 - 1) / 4
		// + 1 = 2.
		int iCol = (nIndex % texture.getColumns()) + 1;
        int iRow = ((nIndex - (iCol - 1)) / texture.getColumns()) + 1;
                
        left = texture.getX();
        top = texture.getY();
        right = texture.getX() + texture.getWidth();
        bottom = texture.getY() + texture.getHeight();
        
        // The source region is split evenly into the sheet's grid of frames.
        frameWidth = (right - left) / texture.getColumns();
        frameHeight = (bottom - top) / texture.getRows();
        
        left = texture.getX() + frameWidth * (iCol - 1);
        right = left + frameWidth;
        top = texture.getY() + frameHeight * (iRow - 1);
        bottom = top + frameHeight;

	    // Pixel edges are normalised by the full texture size, so left 64 on a 256-wide texture
	    // gives u0 0.25.
	    u0 = left / texture.getTexture().getWidth();
	    u1 = right / texture.getTexture().getWidth();
	    v0 = top / texture.getTexture().getHeight();
	    v1 = bottom / texture.getTexture().getHeight();
	        
		if (texture.isFlipped() == false) {

			// The order top-left, top-right, bottom-left, bottom-right matches the vertices for
			// the triangle strip.
			texCoordBuffer.position(0);

			texCoordBuffer.putFloat(u0);
			texCoordBuffer.putFloat(v0);

			texCoordBuffer.putFloat(u1);
			texCoordBuffer.putFloat(v0);

			texCoordBuffer.putFloat(u0);
			texCoordBuffer.putFloat(v1);

			texCoordBuffer.putFloat(u1);
			texCoordBuffer.putFloat(v1);

			texCoordBuffer.position(0);
		} else {

			texCoordBuffer.position(0);

			// Flipped source: the V coordinates are swapped.
			texCoordBuffer.putFloat(u0);
			texCoordBuffer.putFloat(v1);

			texCoordBuffer.putFloat(u1);
			texCoordBuffer.putFloat(v1);

			texCoordBuffer.putFloat(u0);
			texCoordBuffer.putFloat(v0);

			texCoordBuffer.putFloat(u1);
			texCoordBuffer.putFloat(v0);

			texCoordBuffer.position(0);
		}

		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
	}

        private float left, top, right, bottom;
        private float u0, u1, v0, v1;
        private float frameWidth, frameHeight;
        
	private void setQuadVertices(GL10 gl, float x, float y) {

		// This resets the current matrix, so any rotation must come after this call.
		gl.glLoadIdentity();
		
		// The base class's vertex buffer is reused and its first 8 floats overwritten.
		vertexBuffer2 = getVertexBuffer();
		vertexBuffer2.position(0);

		// top left
		vertexBuffer2.putFloat(x);
		vertexBuffer2.putFloat(y);

		// top right
		vertexBuffer2.putFloat(x + map.tileWidth * scaleX);
		vertexBuffer2.putFloat(y);

		// bottom left
		vertexBuffer2.putFloat(x);
		vertexBuffer2.putFloat(y + map.tileHeight * scaleY);

		// bottom right
		vertexBuffer2.putFloat(x + map.tileWidth * scaleX);
		vertexBuffer2.putFloat(y + map.tileHeight * scaleY);

		vertexBuffer2.position(0);

		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer2);
	}

	private ByteBuffer texCoordBuffer;
        private ByteBuffer vertexBuffer2;
        
	{
        // 4 vertices times 2 floats times 4 bytes; a heap buffer on CUPCAKE, a direct one
        // otherwise.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.CUPCAKE) {
            texCoordBuffer = ByteBuffer.allocate(4 * 4 * 2);
        } else {
            texCoordBuffer = ByteBuffer.allocateDirect(4 * 4 * 2);
        }
        // Native byte order is needed for GL to read the floats correctly.
        texCoordBuffer.order(ByteOrder.nativeOrder());
	}

}
