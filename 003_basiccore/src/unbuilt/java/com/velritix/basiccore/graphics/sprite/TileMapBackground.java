/*
 * Draws a tile map loaded through TileMap as a sprite, positioned relative to half the extents
 * returned by GameEngine.updateClock() and updatePauseTime(). load() must succeed before anything
 * is drawn; it sets unit scale, zero rotation and an anchor at the map's middle. On each layer-0
 * draw, the row and column range is narrowed by testing rotated edge lines against a circle around
 * the point at half those extents. Every map layer is then drawn tile by tile over that range:
 * applyTileCoords picks the atlas cell's UVs and drawTileQuad writes the quad, with all working
 * values kept in shared fields.
 */
package com.velritix.basiccore.graphics.sprite;

import android.os.Build;

import com.velritix.basiccore.sprite.GameEngine;
import com.velritix.basiccore.sprite.TilesetAtlas;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.opengles.GL10;

/**
 * A tile map background that only draws the rows and columns near the screen.
 */
public class TileMapBackground extends Sprite {
    private float startX2;
    private float startY2;
    private float endX2;
    private float endY2;
    private float tileX2;
    private float tileY;
    private int gid;
    private int localId;
    private int tilesetIndex2;
    private int layerIndex2;
    TileMapData map2 = null;
    private TileMapData.Tileset tileset2 = null;
    private TilesetAtlas texture2;
    private float halfWidth;
    private float halfHeight;
    private float stepX;
    private float stepY;
    private float scaleX3;
    private float scaleY3;
    private int row;
    private int col;
    private int firstRow;
    private int lastRow;
    private int firstCol;
    private int lastCol;
    private float cellCounter;
    private float colCounter;
    /**
     * Culling radius, 0.6 times the diagonal of the updateClock() by updatePauseTime() rectangle,
     * recomputed each draw.
     */
    private float clipRadius;
    private float rotation;
    private float centerX;
    private float centerY;
    private double distance;
    private double angle3;
    private float dx;
    private float dy;
    private float ex;
    private float ey;
    private float projection;
    private int frameCol;
    private int frameRow;
    /**
     * Id whose UVs are in texCoordBuffer; -1 forces the next applyTileCoords call to rebuild them.
     */
    private int cachedTileId = 0;
    private ByteBuffer texCoordBuffer;
    private float texU0;
    private float texV0;
    private float texU1;
    private float texV1;
    private float uStep;
    private float vStep;
    /**
     * map, startX, startY and endX hold the normalized u0, u1, v0 and v1 of the current tile; endY
     * holds the sprite's vertex buffer.
     */
    private float map;
    private float startX;
    private float startY;
    private float endX;
    private ByteBuffer endY;

    public TileMapBackground() {
        // Four (u, v) float pairs need 32 bytes; native byte order is set on either buffer kind so
        // GL reads the floats correctly.
        if (Build.VERSION.SDK_INT == 3) {
            this.texCoordBuffer = ByteBuffer.allocate(32);
        } else {
            this.texCoordBuffer = ByteBuffer.allocateDirect(32);
        }
        this.texCoordBuffer.order(ByteOrder.nativeOrder());
    }

    @Override
    public int getType() {
        return 5;
    }

    @Override
    public float getBaseWidth() {
        if (this.map2 == null) {
            return 0.0f;
        }
        return this.map2.tileWidth * this.map2.columns;
    }

    @Override
    public float getBaseHeight() {
        if (this.map2 == null) {
            return 0.0f;
        }
        return this.map2.tileHeight * this.map2.height;
    }

    @Override
    public float flashRemaining() {
        // Adds back the half extent that moveTo subtracts, so moveTo(x, y) followed by this
        // returns x.
        return getX() + (GameEngine.updateClock() * 0.5f);
    }

    @Override
    public float flashProgress() {
        return getWorldX() + (GameEngine.updatePauseTime() * 0.5f);
    }

    @Override
    public void moveTo(float x, float y) {
        // With extents 800 by 480, moveTo(400, 240) stores position (0, 0).
        setPosition(x - (GameEngine.updateClock() * 0.5f), y - (GameEngine.updatePauseTime() * 0.5f));
    }

    public boolean load(String path) {
        // On failure map2 is null, so draw does nothing and both base sizes are 0.
        this.map2 = TileMap.load(path);
        if (this.map2 == null) {
            return false;
        }
        setScale(1.0f, 1.0f);
        setAnchor(this.map2.tileWidth * this.map2.columns * 0.5f, this.map2.tileHeight * this.map2.height * 0.5f);
        setRotation(0.0f);
        return true;
    }

    @Override
    public void draw(GL10 gl, float deltaSeconds, int layer) {
        // super.draw runs for every layer; the tiles are only drawn on layer 0.
        super.draw(gl, deltaSeconds, layer);
        if (layer != 0 || !isEnabled() || this.map2 == null) {
            return;
        }
        this.halfWidth = GameEngine.updateClock();
        this.halfHeight = GameEngine.updatePauseTime();
        // The radius uses the full extents before halving: 800 by 480 gives a diagonal of about
        // 933, a radius of about 560 and a circle centred at (400, 240).
        this.clipRadius = GameEngine.distance(0.0f, 0.0f, this.halfWidth, this.halfHeight) * 0.6f;
        this.halfWidth *= 0.5f;
        this.halfHeight *= 0.5f;
        this.rotation = getRotation();
        // getTintProgress() supplies the horizontal scale that sizes each column.
        this.scaleX3 = getTintProgress();
        this.scaleY3 = getScaleY();
        this.stepX = this.map2.tileWidth * this.scaleX3;
        this.stepY = this.map2.tileHeight * this.scaleY3;
        this.centerX = this.halfWidth + getX();
        this.centerY = this.halfHeight + getWorldX();
        // startX2/startY2 are the map's top-left corner, one scaled anchor back from the centre;
        // endX2/endY2 then mark the left and top edges of the last column and row.
        this.startX2 = this.centerX - getScaledAnchorX();
        this.startY2 = this.centerY - getScaledAnchorY();
        this.firstRow = 0;
        this.lastRow = this.map2.height - 1;
        this.firstCol = 0;
        this.lastCol = this.map2.columns - 1;
        this.endX2 = this.startX2 + (this.lastCol * this.stepX);
        this.endY2 = this.startY2 + (this.lastRow * this.stepY);
        // Skip the outer rows and columns that lie outside the visible circle.
        while (this.firstRow < this.map2.height && isSegmentVisible(this.startX2, this.startY2 + this.stepY, this.endX2, this.startY2 + this.stepY)) {
            // Each skipped row moves startY2 down a step so it stays the top edge of firstRow; the
            // tested line is the bottom edge of the current first row.
            this.firstRow++;
            this.startY2 += this.stepY;
        }
        // Keeps at least one row. The tested line is one step above endY2, and endY2 is rebuilt
        // from startY2 so it stays right after the top rows were trimmed.
        while (this.lastRow > this.firstRow && isSegmentVisible(this.startX2, this.endY2 - this.stepY, this.endX2, this.endY2 - this.stepY)) {
            this.lastRow--;
            this.endY2 = (this.lastRow - this.firstRow) * this.stepY;
            this.endY2 += this.startY2;
        }
        // Columns are trimmed after rows, so their vertical test lines only span the rows that
        // survived.
        while (this.firstCol < this.map2.columns && isSegmentVisible(this.startX2 + this.stepX, this.startY2, this.startX2 + this.stepX, this.endY2)) {
            this.firstCol++;
            this.startX2 += this.stepX;
        }
        while (this.lastCol > this.firstCol && isSegmentVisible(this.endX2 - this.stepX, this.startY2, this.endX2 - this.stepX, this.endY2)) {
            this.lastCol--;
            this.endX2 = (this.lastCol - this.firstCol) * this.stepX;
            this.endX2 += this.startX2;
        }
        gl.glColor4f(getRed(), getGreen(), getBlue(), getAlpha());
        for (this.layerIndex2 = 0; this.layerIndex2 < this.map2.layers.size(); this.layerIndex2++) {
            // Each layer starts with an invalid cached id, so its first tile always rewrites the
            // texture coordinates.
            resetCachedTile();
            this.cellCounter = 0.0f;
            for (this.row = this.firstRow; this.row <= this.lastRow; this.row++) {
                this.tileY = this.startY2;
                float rowStep = this.stepY;
                float cellIndex = this.cellCounter;
                this.cellCounter = 1.0f + cellIndex;
                // With startY2 = 10, stepY = 32 and the third visible row (offset 2), tileY is 10
                // + 32 × 2 = 74.
                this.tileY += rowStep * cellIndex;
                this.colCounter = 0.0f;
                for (this.col = this.firstCol; this.col <= this.lastCol; this.col++) {
                    this.tileX2 = this.startX2;
                    float colStep = this.stepX;
                    float colIndex = this.colCounter;
                    this.colCounter = 1.0f + colIndex;
                    this.tileX2 += colStep * colIndex;
                    this.gid = this.map2.getTileGid(this.col, this.row, this.layerIndex2);
                    if (this.gid != 0) {
                        this.tilesetIndex2 = this.map2.findTilesetIndex(this.gid);
                        this.localId = this.map2.getLocalTileId(this.gid);
                        // Cells with an out-of-range tileset index or a negative local id are
                        // skipped.
                        if (this.tilesetIndex2 >= 0 && this.tilesetIndex2 < this.map2.tilesets.size() && this.localId >= 0) {
                            this.tileset2 = this.map2.tilesets.get(this.tilesetIndex2);
                            if (this.tileset2 != null) {
                                this.texture2 = this.tileset2.texture;
                                if (this.texture2 != null) {
                                    // applyTileCoords takes a 1-based id and ignores anything
                                    // below 1, hence localId + 1.
                                    applyTileCoords(gl, this.localId + 1);
                                    drawTileQuad(gl, this.tileX2, this.tileY);
                                    // drawTileQuad has just reset the matrix, so the rotation is
                                    // applied fresh per tile and turns it about the map centre,
                                    // not its own corner.
                                    if (this.rotation != 0.0f) {
                                        gl.glTranslatef(this.centerX, this.centerY, 0.0f);
                                        gl.glRotatef(this.rotation, 0.0f, 0.0f, 1.0f);
                                        gl.glTranslatef(-this.centerX, -this.centerY, 0.0f);
                                    }
                                    // Mode 5 is GL_TRIANGLE_STRIP, drawing the four vertices as
                                    // two triangles.
                                    gl.glDrawArrays(5, 0, 4);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Empty because draw writes the vertex buffer itself for every tile.
     */
    @Override
    public void updateVertices() {
    }

    /** Returns true when the rotated segment lies entirely outside the visible circle. */
    private boolean isSegmentVisible(float x1, float y1, float x2, float y2) {
        // Each endpoint is rotated about (centerX, centerY) by converting it to distance and
        // angle, adding the rotation in degrees, wrapping to 0..360 and converting back.
        this.distance = GameEngine.distance(this.centerX, this.centerY, x1, y1);
        this.angle3 = Math.toRadians(GameEngine.floatMod(GameEngine.angleDegrees(this.centerX, this.centerY, x1, y1) + this.rotation, 360.0f));
        float rotatedX1 = this.centerX + ((float) (Math.cos(this.angle3) * this.distance));
        float rotatedY1 = this.centerY + ((float) (Math.sin(this.angle3) * this.distance));
        this.distance = GameEngine.distance(this.centerX, this.centerY, x2, y2);
        this.angle3 = Math.toRadians(GameEngine.floatMod(GameEngine.angleDegrees(this.centerX, this.centerY, x2, y2) + this.rotation, 360.0f));
        float rotatedX2 = this.centerX + ((float) (Math.cos(this.angle3) * this.distance));
        float rotatedY2 = this.centerY + ((float) (Math.sin(this.angle3) * this.distance));
        // d runs from the first rotated endpoint to the circle centre (halfWidth, halfHeight) and
        // e along the segment; their dot product over |e|² gives the closest point's parameter.
        this.dx = this.halfWidth - rotatedX1;
        this.dy = this.halfHeight - rotatedY1;
        this.ex = rotatedX2 - rotatedX1;
        this.ey = rotatedY2 - rotatedY1;
        // Segment (0,0)–(10,0) with centre (4,3) gives (40 + 0) / 100 = 0.4, closest point (4,0)
        // at distance 3. A zero-length segment yields 0/0, a NaN that passes the clamp unchanged.
        this.projection = ((this.dx * this.ex) + (this.dy * this.ey)) / ((this.ex * this.ex) + (this.ey * this.ey));
        // Clamping keeps the closest point on the segment rather than its infinite line.
        if (this.projection < 0.0f) {
            this.projection = 0.0f;
        } else if (this.projection > 1.0f) {
            this.projection = 1.0f;
        }
        return GameEngine.distance(this.halfWidth, this.halfHeight, rotatedX1 + (this.ex * this.projection), rotatedY1 + (this.ey * this.projection)) > this.clipRadius;
    }

    private void resetCachedTile() {
        this.cachedTileId = -1;
    }

    /** Uploads the UV coordinates of a tile unless they are already current. */
    private void applyTileCoords(GL10 gl, int tileId) {
        if (this.texture2 == null || this.texture2.getTexture() == null || tileId < 1) {
            return;
        }
        // bind(gl) runs on every call before the id check; the UVs are rebuilt when it returns
        // false or the id differs from the cached one.
        if (!this.texture2.bind(gl) || this.cachedTileId != tileId) {
            this.cachedTileId = tileId;
            int index = tileId - 1;
            // With 8 columns, id 11 gives index 10, frameCol 3 and frameRow (10 − 2) / 8 + 1 = 2,
            // both 1-based.
            this.frameCol = (index % this.texture2.getColumns()) + 1;
            this.frameRow = ((index - (this.frameCol - 1)) / this.texture2.getColumns()) + 1;
            this.texU0 = this.texture2.getSourceX();
            this.texV0 = this.texture2.getSourceY();
            this.texU1 = this.texture2.getSourceX() + this.texture2.getWidth();
            this.texV1 = this.texture2.getSourceY() + this.texture2.getHeight();
            // The atlas region is split evenly into cells: a region 256 wide at x 0 with 8 columns
            // gives uStep 32, so frameCol 3 spans 64 to 96.
            this.uStep = (this.texU1 - this.texU0) / this.texture2.getColumns();
            this.vStep = (this.texV1 - this.texV0) / this.texture2.getRows();
            this.texU0 = this.texture2.getSourceX() + (this.uStep * (this.frameCol - 1));
            this.texU1 = this.texU0 + this.uStep;
            this.texV0 = this.texture2.getSourceY() + (this.vStep * (this.frameRow - 1));
            this.texV1 = this.texV0 + this.vStep;
            // Dividing by the full texture size gives 0..1 coordinates: 64 and 96 on a 256-wide
            // texture become 0.25 and 0.375.
            this.map = this.texU0 / this.texture2.getTexture().getWidth();
            this.startX = this.texU1 / this.texture2.getTexture().getWidth();
            this.startY = this.texV0 / this.texture2.getTexture().getHeight();
            this.endX = this.texV1 / this.texture2.getTexture().getHeight();
            // Order (u0,v0), (u1,v0), (u0,v1), (u1,v1) matches drawTileQuad's corners; the flipped
            // branch swaps v0 and v1 to mirror the tile vertically.
            if (!this.texture2.isFlipped()) {
                this.texCoordBuffer.position(0);
                this.texCoordBuffer.putFloat(this.map);
                this.texCoordBuffer.putFloat(this.startY);
                this.texCoordBuffer.putFloat(this.startX);
                this.texCoordBuffer.putFloat(this.startY);
                this.texCoordBuffer.putFloat(this.map);
                this.texCoordBuffer.putFloat(this.endX);
                this.texCoordBuffer.putFloat(this.startX);
                this.texCoordBuffer.putFloat(this.endX);
                this.texCoordBuffer.position(0);
            } else {
                this.texCoordBuffer.position(0);
                this.texCoordBuffer.putFloat(this.map);
                this.texCoordBuffer.putFloat(this.endX);
                this.texCoordBuffer.putFloat(this.startX);
                this.texCoordBuffer.putFloat(this.endX);
                this.texCoordBuffer.putFloat(this.map);
                this.texCoordBuffer.putFloat(this.startY);
                this.texCoordBuffer.putFloat(this.startX);
                this.texCoordBuffer.putFloat(this.startY);
                this.texCoordBuffer.position(0);
            }
            // 5126 is GL_FLOAT; the pointer is only set again when the coordinates were rebuilt.
            gl.glTexCoordPointer(2, 5126, 0, this.texCoordBuffer);
        }
    }

    /** Fills the vertex buffer with the current tile quad. */
    private void drawTileQuad(GL10 gl, float x, float y) {
        // Resets the current matrix so the rotation draw applies afterwards does not build up from
        // tile to tile.
        gl.glLoadIdentity();
        this.endY = getVertexBuffer();
        this.endY.position(0);
        // Corners go top-left, top-right, bottom-left, bottom-right, the strip order matching the
        // texture coordinates.
        this.endY.putFloat(x);
        this.endY.putFloat(y);
        this.endY.putFloat(x + this.map2.tileWidth * this.scaleX3);
        this.endY.putFloat(y);
        this.endY.putFloat(x);
        this.endY.putFloat(y + this.map2.tileHeight * this.scaleY3);
        this.endY.putFloat(x + this.map2.tileWidth * this.scaleX3);
        this.endY.putFloat(y + this.map2.tileHeight * this.scaleY3);
        this.endY.position(0);
        gl.glVertexPointer(2, 5126, 0, this.endY);
    }
}
