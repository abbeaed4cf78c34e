/*
 * Tiles one tileset image over the view as a grid that can be rotated and scrolled. Each frame,
 * draw takes the scroll phase from posX/posY modulo the cell size and turns it into polar form
 * rotated by angle. It then moves the grid origin back by half the columns and half the rows so
 * the grid stays centred, and walks the rows and columns. Every cell becomes a four-vertex
 * triangle strip in the inherited vertexBuffer, with the same full-tileset texture coordinates.
 * The row and column counts come from a diagonal fixed in the constructor.
 */
package com.velritix.basiccore.graphics.sprite;

import com.velritix.basiccore.sprite.GameEngine;
import com.velritix.basiccore.graphics.Tileset;
import com.velritix.basiccore.sprite.TilesetUvBuffer;

import java.nio.Buffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Background that repeats a tileset image over the screen in a rotated grid
 */
public final class GradientBackground extends Sprite {

	/**
	 * Source tileset
	 */
	private Tileset owner;
	
	/**
	 * Texture coordinates of the tileset
	 */
	private TilesetUvBuffer texCoords;
	
	private float gapX;
	private float gapY;
	private int rowCount;
	private int colCount;
	private float startX;
	private float startY;
	private float offsetX;
	private float offsetY;
	private float baseX;
	private float baseY;
	private float cellWidth;
	private float cellHeight;
	private double diagonal;
	private double startAngle;
	private double angleRad;
	private float rotation;
	private float pivotX;
	private float pivotY;
	private float screenWidth;
	private float screenHeight;
	private float screenDiagonal;
	
	/**
	 * Constructor
	 * 
	 * @param owner tileset
	 */
	private GradientBackground(Tileset owner) {
		this.offsetX = 0f;
		this.offsetY = 0f;
		this.gapX = 0f;
		this.gapY = 0f;
		this.owner = owner;
		this.texCoords = new TilesetUvBuffer(this.owner);
		// These values are read once, so the diagonal below and the tile counts in draw do not
		// follow later changes to getCursorX/getCursorY; draw itself reads them again for the
		// centre.
		this.screenWidth = GameEngine.getInstance().getCursorX();
		this.screenHeight= GameEngine.getInstance().getCursorY();
		this.screenDiagonal = (float) Math.sqrt(this.screenWidth * this.screenWidth + this.screenHeight * this.screenHeight);
		setAnchor(getBaseHeight() * 0.5f, getWidth2() * 0.5f);
	}
	
	/**
	 * Constructor
	 * 
	 * @param owner tileset
	 * @param offsetX horizontal offset
	 * @param offsetY vertical offset
	 * @param gapX horizontal separation
	 * @param gapY vertical separation
	 */
	public GradientBackground(Tileset owner, float offsetX, float offsetY, float gapX, float gapY) {
		// Runs the one-argument constructor first, so the buffer and screen values are set up
		// before the zero offsets and gaps are overwritten.
		this(owner);
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.gapX = gapX;
		this.gapY = gapY;
	}

	@Override
	public final int getType() {
		return 4;
	}
	
	@Override
	public final void getOffsetY() {
	}
	
	@Override
	public final float getWidth() {
		// With no tileset the sprite reports zero size instead of failing.
		if (this.owner == null) return 0;
		return this.owner.width;

	}
	
	@Override
	public final float getBaseWidth() {
		if (this.owner == null) return 0;
		return this.owner.height;
	}
	
	@Override
	public final void draw(GL10 gl, float tick, int step) {
		super.draw(gl, tick, step);
		// super.draw always runs, but the grid is drawn only in step 0 and only while enabled.
		if (step != 0 || !enabled) return;
		if (this.owner == null ) return;
		this.rotation = this.angle;
		// The step between cells is the quad size plus the gap minus one, so with a gap of 0
		// neighbouring quads overlap by one unit.
		this.cellWidth = getBaseHeight() + this.gapX - 1f;
		this.cellHeight= getWidth2() + this.gapY - 1f;
		this.pivotX = getHeight();
		this.pivotY = getX();
		// Counts cover the whole diagonal, so the grid fills the view at any rotation, plus two
		// spare cells; with a diagonal of 933 and cellHeight 64 this gives ceil(14.58 + 2) = 17
		// rows.
		this.rowCount = (int) Math.ceil((this.screenDiagonal / this.cellHeight) + 2f);
		this.colCount = (int) Math.ceil((this.screenDiagonal / this.cellWidth) + 2f);
		// startX/startY first hold the scroll phase in the range of one cell; diagonal and
		// startAngle must be taken from them here, before the row loop reuses these fields as the
		// drawing position.
		this.startX = GameEngine.floatMod(this.posX, this.cellWidth);
		this.startY = GameEngine.floatMod(this.posY, this.cellHeight);
		this.diagonal = (float) Math.sqrt(this.startX * this.startX + this.startY * this.startY);
		this.angleRad = Math.toRadians(this.rotation);
		this.startAngle = this.angleRad + GameEngine.angleRadians(0f, 0f, this.startX, this.startY);
		// The origin starts at half of getCursorX/getCursorY, less the pivot, plus the fixed
		// offset.
		this.baseX = GameEngine.getInstance().getCursorX() * 0.5f - this.pivotX + this.offsetX;
		this.baseY = GameEngine.getInstance().getCursorY() * 0.5f - this.pivotY + this.offsetY;
		// Steps back half the columns against the rotated row direction, then half the rows
		// against the rotated column direction, so the middle cell lands near the origin.
		this.baseX += (float) Math.cos(this.angleRad - Math.PI) * (this.cellWidth * Math.ceil(this.colCount * 0.5f));
		this.baseY += (float) Math.sin(this.angleRad - Math.PI) * (this.cellWidth * Math.ceil(this.colCount * 0.5f));
		this.baseX += (float) Math.cos(this.angleRad - Math.PI * 0.5f) * (this.cellHeight * Math.ceil(this.rowCount * 0.5f));
		this.baseY += (float) Math.sin(this.angleRad - Math.PI * 0.5f) * (this.cellHeight * Math.ceil(this.rowCount * 0.5f));
		this.owner.bindToAtlas(gl);
		gl.glColor4f(this.colorR, this.colorG, this.blue, this.alpha);
		// All quads share the same texture coordinates, so the pointer is set once outside the
		// loops.
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoords.buffer);
		for (int iRow=0;iRow < this.rowCount ;iRow++) {
			// Each row starts at the rotated scroll phase, moved iRow cell heights along the
			// direction perpendicular to angle.
			this.startX = this.baseX + (float)(Math.cos(this.startAngle) * this.diagonal) ;
			this.startY = this.baseY + (float)(Math.sin(this.startAngle) * this.diagonal);
			this.startX += (float)(Math.cos(this.angleRad + (Math.PI * 0.5f)) * this.cellHeight * iRow);
			this.startY += (float)(Math.sin(this.angleRad + (Math.PI * 0.5f)) * this.cellHeight * iRow);
			for (int iCol=0;iCol < this.colCount ;iCol++) {
				final float _x = this.startX, _y = this.startY;
				((Buffer) this.vertexBuffer).position(0);
				// Corners go in the order (x,y), (x+w,y), (x,y+h), (x+w,y+h), which a four-vertex
				// triangle strip turns into two triangles.
				this.vertexBuffer.putFloat(_x);
				this.vertexBuffer.putFloat(_y);
				this.vertexBuffer.putFloat(getBaseHeight() + _x);
				this.vertexBuffer.putFloat(_y);
				this.vertexBuffer.putFloat(_x);
				this.vertexBuffer.putFloat(getWidth2() + _y);
				this.vertexBuffer.putFloat(_x + getBaseHeight());
				this.vertexBuffer.putFloat(_y + getWidth2());
				((Buffer) this.vertexBuffer).position(0);
				gl.glLoadIdentity();
				gl.glVertexPointer(2, GL10.GL_FLOAT, 0, this.vertexBuffer);
				// Each quad is rotated about its own corner plus the pivot, so the tile turns to
				// match the rotated grid direction.
				if (this.rotation != 0) {
					gl.glTranslatef(this.startX + this.pivotX, this.startY + this.pivotY, 0f);
					gl.glRotatef(this.rotation, 0f, 0f, 1f);
					gl.glTranslatef(-(this.startX + this.pivotX), -(this.startY + this.pivotY), 0f);
				}
				gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
				// Moves one cell width along the rotated row direction for the next column.
				this.startX += (float)Math.cos(this.angleRad) * this.cellWidth;
				this.startY += (float)Math.sin(this.angleRad) * this.cellWidth;
			}
		}
	}
	
}
