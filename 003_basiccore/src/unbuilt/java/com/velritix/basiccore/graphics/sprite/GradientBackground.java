/*
 * Draws one texture repeated over a grid that scrolls with the sprite position and turns with the
 * sprite rotation. The constructor reads the values from GameEngine.updateClock() and
 * updatePauseTime() once and keeps their hypotenuse, which sizes the grid so it covers the view at
 * any angle. Each frame, draw recomputes the cell size, the row and column counts, the scroll
 * phase and the rotated start corner into fields. It then walks rows and columns, stepping along
 * the rotated axes. fillVertices writes each quad into the buffer from getOffsetX() before it is
 * drawn, while the texture coordinates are set once per frame from the TilesetAtlas2 wrapper.
 */
package com.velritix.basiccore.graphics.sprite;

import com.velritix.basiccore.sprite.GameEngine;
import com.velritix.basiccore.sprite.TilesetAtlas;
import com.velritix.basiccore.sprite.TilesetAtlas2;

import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A tiled scrolling background whose tile grid is rotated to follow the
 * background angle.
 */
public class GradientBackground extends Sprite {
    private TilesetAtlas texture;
    private TilesetAtlas2 buffer;
    private float screenWidth2;
    private float screenHeight2;
    /**
     * Extra shift added to the grid start in draw, taken from the constructor's gapX and gapY.
     */
    private float offsetX2 = 0.0f;
    private float offsetY3 = 0.0f;
    /**
     * Added to the sprite width and height to give the distance between neighbouring cells, taken
     * from the constructor's offsetX and offsetY.
     */
    private float spacingX = 0.0f;
    private float spacingY = 0.0f;
    /**
     * Hypotenuse of the two GameEngine values read in the constructor; it is fixed after
     * construction, so later changes to those values do not resize the grid.
     */
    private float diagonal2;
    private double gridRadius;
    private double angle2;
    private double startAngle2;
    private int rowCount2;
    private int colCount2;
    private float originX;
    private float originY;
    private float startX2;
    private float startY2;
    private float cellWidth2;
    private float cellHeight2;
    private float rotation2;
    private float pivotX2;
    private float pivotY2;

    /**
     * Creates the background from an already loaded tileset atlas.
     */
    public GradientBackground(TilesetAtlas texture, float gapX, float gapY, float offsetX, float offsetY) {
        this(texture);
        this.offsetX2 = gapX;
        this.offsetY3 = gapY;
        this.spacingX = offsetX;
        this.spacingY = offsetY;
    }

    public GradientBackground(TilesetAtlas texture) {
        this.texture = texture;
        this.buffer = new TilesetAtlas2(this.texture);
        GameEngine.renderBackground();
        this.screenWidth2 = GameEngine.updateClock();
        GameEngine.renderBackground();
        this.screenHeight2 = GameEngine.updatePauseTime();
        this.diagonal2 = (float) Math.sqrt((this.screenWidth2 * this.screenWidth2) + (this.screenHeight2 * this.screenHeight2));
        // The anchor sits at the middle of one tile, and each quad is later rotated about that
        // point.
        setAnchor(getWidth2() * 0.5f, getHeight() * 0.5f);
    }

    @Override
    public int getType() {
        return 4;
    }

    @Override
    public float getBaseWidth() {
        if (this.texture == null) {
            return 0.0f;
        }
        return this.texture.getWidth();
    }

    @Override
    public float getBaseHeight() {
        if (this.texture == null) {
            return 0.0f;
        }
        return this.texture.getHeight();
    }

    /**
     * Draws the rotated background grid.
     */
    @Override
    public void draw(GL10 gl, float deltaSeconds, int layer) {
        super.draw(gl, deltaSeconds, layer);
        // Only layer 0 draws; a disabled sprite or a null texture draws nothing.
        if (layer != 0 || !isEnabled() || this.texture == null) {
            return;
        }
        this.rotation2 = getRotation();
        // A cell is the sprite size plus spacing minus one, while fillVertices draws each quad at
        // full sprite size, so with zero spacing neighbouring quads overlap by one unit.
        this.cellWidth2 = (getWidth2() + this.spacingX) - 1.0f;
        this.cellHeight2 = (getHeight() + this.spacingY) - 1.0f;
        this.pivotX2 = getScaledAnchorX();
        this.pivotY2 = getScaledAnchorY();
        // Two spare rows and columns beyond the diagonal cover the scroll phase at any angle; for
        // example, a diagonal of 1000 and a cell height of 99 give ceil(10.10 + 2) = 13 rows.
        this.rowCount2 = (int) Math.ceil((this.diagonal2 / this.cellHeight2) + 2.0f);
        this.colCount2 = (int) Math.ceil((this.diagonal2 / this.cellWidth2) + 2.0f);
        // Scroll phase within one cell, taken from getX() and getWorldX(); it repeats every cell,
        // so the counted rows and columns are always enough.
        this.originX = GameEngine.floatMod(getX(), this.cellWidth2);
        this.originY = GameEngine.floatMod(getWorldX(), this.cellHeight2);
        // The phase becomes a length and an angle, and the angle is turned by the rotation, so the
        // phase is applied along the rotated grid axes.
        this.gridRadius = (float) Math.sqrt((this.originX * this.originX) + (this.originY * this.originY));
        this.angle2 = Math.toRadians(this.rotation2);
        this.startAngle2 = this.angle2 + GameEngine.angleRadians(0.0f, 0.0f, this.originX, this.originY);
        GameEngine.renderBackground();
        // Start at half of each GameEngine value minus the scaled anchor, plus the extra shift.
        this.startX2 = (GameEngine.updateClock() * 0.5f) - this.pivotX2;
        float baseX = this.startX2;
        float offsetX = this.offsetX2;
        this.startX2 = baseX + offsetX;
        GameEngine.renderBackground();
        this.startY2 = (GameEngine.updatePauseTime() * 0.5f) - this.pivotY2;
        float baseY = this.startY2;
        float offsetY = this.offsetY3;
        this.startY2 = baseY + offsetY;
        // Move the start back by half the grid so the tiles cover the whole rotated screen.
        float cellRadius = (float) (this.startX2 + (float) Math.cos(this.angle2 - 3.141592653589793d) * (this.cellWidth2 * Math.ceil(this.colCount2 * 0.5f)));
        this.startX2 = cellRadius;
        // The second move steps back half the rows along the rotated column direction, at the
        // angle minus a quarter turn.
        float cellRadius2 = (float) (cellRadius + (float) Math.cos(this.angle2 - 1.5707963267948966d) * (this.cellHeight2 * Math.ceil(this.rowCount2 * 0.5f)));
        this.startX2 = cellRadius2;
        this.startY2 = (float) (this.startY2 + (float) Math.sin(this.angle2 - 3.141592653589793d) * (this.cellWidth2 * Math.ceil(this.colCount2 * 0.5f)));
        this.startY2 = (float) (this.startY2 + (float) Math.sin(this.angle2 - 1.5707963267948966d) * (this.cellHeight2 * Math.ceil(this.rowCount2 * 0.5f)));
        this.texture.bind(gl);
        gl.glColor4f(getRed(), getGreen(), getBlue(), getAlpha());
        // Every quad shows the same image, so the texture coordinates are set once, before the
        // loops.
        gl.glTexCoordPointer(2, 5126, 0, this.buffer.initialize());
        for (int row = 0; row < this.rowCount2; row++) {
            // Each row begins at the rotated start plus the scroll phase, then moves row times
            // cellHeight2 along the rotated vertical axis.
            this.originX = cellRadius2 + ((float) (Math.cos(this.startAngle2) * this.gridRadius));
            this.originY = this.startY2 + ((float) (Math.sin(this.startAngle2) * this.gridRadius));
            this.originX += (float) (Math.cos(this.angle2 + 1.5707963267948966d) * this.cellHeight2 * row);
            this.originY += (float) (Math.sin(this.angle2 + 1.5707963267948966d) * this.cellHeight2 * row);
            for (int col = 0; col < this.colCount2; col++) {
                fillVertices(this.originX, this.originY);
                // The identity matrix is reloaded for each quad, so the per-tile rotation below
                // never accumulates.
                gl.glLoadIdentity();
                gl.glVertexPointer(2, 5126, 0, getOffsetX());
                // Each quad turns about its own pivot so its edges line up with the rotated grid;
                // a zero rotation skips the matrix calls.
                if (this.rotation2 != 0.0f) {
                    gl.glTranslatef(this.originX + this.pivotX2, this.originY + this.pivotY2, 0.0f);
                    gl.glRotatef(this.rotation2, 0.0f, 0.0f, 1.0f);
                    gl.glTranslatef(-(this.originX + this.pivotX2), -(this.originY + this.pivotY2), 0.0f);
                }
                gl.glDrawArrays(5, 0, 4);
                // The next column is one cell width further along the rotated horizontal axis.
                this.originX += (float) Math.cos(this.angle2) * this.cellWidth2;
                this.originY += (float) Math.sin(this.angle2) * this.cellWidth2;
            }
        }
    }

    @Override
    public void getWidth() {
    }

    /**
     * Copies one background quad into the vertex buffer.
     */
    private void fillVertices(float x, float y) {
        // Corners are written as (x,y), (x+w,y), (x,y+h), (x+w,y+h), and the position is reset to
        // 0 afterwards so GL reads from the first float.
        ByteBuffer vertices = getOffsetX();
        vertices.position(0);
        vertices.putFloat(x);
        vertices.putFloat(y);
        vertices.putFloat(x + getWidth2());
        vertices.putFloat(y);
        vertices.putFloat(x);
        vertices.putFloat(y + getHeight());
        vertices.putFloat(x + getWidth2());
        vertices.putFloat(y + getHeight());
        vertices.position(0);
    }
}
