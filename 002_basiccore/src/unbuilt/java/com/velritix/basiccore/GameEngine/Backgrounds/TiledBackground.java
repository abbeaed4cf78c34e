/*
 * Repeats one bitmap over a grid large enough to cover the screen at any rotation. The position is
 * wrapped against one cell step, so the grid only ever shifts within a single cell. The
 * constructor records the screen diagonal as the span the grid must cover. Each draw computes the
 * cell steps, the row and column counts and a draw origin rotated by the background angle. It then
 * walks rows and columns, writes each cell's quad into the inherited vertex buffer and issues one
 * draw call per cell, rotating each quad around its anchor. Only layer 0 is drawn.
 */
package com.velritix.basiccore.GameEngine.Backgrounds;

import com.velritix.basiccore.GameEngine.BitmapSource;
import com.velritix.basiccore.GameEngine.TextureQuad;

import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

// repeats one sprite in a (possibly rotated) grid that covers the screen
public class TiledBackground extends Background
{

	@Override
	public int getType()
	{
		// Type code 4; BackgroundGroup refuses only type 1.
		return 4;
	}

	private BitmapSource sprite;
	private TextureQuad quad;

	// offset added to the draw origin of the tile grid
	private float offsetX = 0;
	private float offsetY = 0;

	// spacing between the rows of cells
	private float spacingX = 0;
	private float spacingY = 0;

	public TiledBackground(BitmapSource spr, float oX, float oY, float space_x,
			float space_y)
	{
		this(spr);
		offsetX = oX;
		offsetY = oY;
		spacingX = space_x;
		spacingY = space_y;
	}

	public TiledBackground(BitmapSource spr)
	{
		super();
		sprite = spr;
		quad = new TextureQuad(sprite);
		// The screen size is read only here, so the covered span does not follow later changes in
		// screen size.
		tileBaseWidth = (float) com.velritix.basiccore.GameEngine.BackgroundManager.getInstance().getScreenWidth();
		tileBaseHeight = (float) com.velritix.basiccore.GameEngine.BackgroundManager.getInstance().getScreenHeight();
		// The diagonal is the widest screen span at any rotation; an 800x480 screen gives about
		// 933.
		tileDiagonal = (float) Math.sqrt(tileBaseWidth * tileBaseWidth
				+ tileBaseHeight * tileBaseHeight);
		// center-screen point will be the middle of the (0,0) texture by default
		setAnchor(getScaledWidth() * 0.5f, getScaledHeight() * 0.5f);
	}

	private float tileBaseWidth = 0;
	private float tileBaseHeight = 0;
	private float tileDiagonal = 0;

	private double radius;
	private double angleRad;
	private double startAngle;
	private int tileRows;
	private int tileCols;
	private float wrappedX;
	private float wrappedY;
	private float drawOriginX;
	private float drawOriginY;
	private float stepX;
	private float stepY;
	private float rotationDeg;
	private float anchorX2;
	private float anchorY2;

	@Override
	public float getBaseWidth()
	{
		// With no sprite the size is 0, which also makes the default anchor 0.
		if (sprite == null) { return 0; }
		return sprite.getWidth();
	}

	@Override
	public float getBaseHeight()
	{
		if (sprite == null) { return 0; }
		return this.sprite.getHeight();
	}

	@Override
	public void updateVertices()
	{
		// no vertices to update
	}

	@Override
	public void draw(GL10 gl, float timeDelta, int layer)
	{
		super.draw(gl, timeDelta, layer);

		// Only layer 0 draws, which matches BackgroundGroup passing 0 to its children.
		if (layer != 0) { return; }

		if (!isEnabled()) { return; }

		if (sprite == null)
		{
			return;
		}

		rotationDeg = getRotation();
		// The step is the scaled size plus the spacing minus 1, so with zero spacing neighbouring
		// cells overlap by one pixel; a 64-pixel sprite steps 63.
		stepX = getScaledWidth() + spacingX - 1;
		stepY = getScaledHeight() + spacingY - 1;

		anchorX2 = getAnchorOffsetX();
		anchorY2 = getAnchorOffsetY();

		// Two extra cells cover partial cells at both edges; for a diagonal of 933 and a step of
		// 63, 933/63 + 2 = 16.8, which rounds up to 17 rows.
		tileRows = (int) Math.ceil(tileDiagonal / (float) stepY + 2);
		tileCols = (int) Math.ceil(tileDiagonal / (float) stepX + 2);
		// Only the remainder from wrap against one step is used, so scrolling any distance moves
		// the grid by less than a cell.
		wrappedX = com.velritix.basiccore.GameEngine.BackgroundManager.wrap(
				getPosX(), stepX);
		wrappedY = com.velritix.basiccore.GameEngine.BackgroundManager.wrap(
				getPosY(), stepY);
		// The wrapped offset is turned into a radius and an angle so it can be rotated along with
		// the grid by adding the background rotation.
		radius = (float) Math.sqrt(wrappedX * wrappedX + wrappedY * wrappedY);
		angleRad = Math.toRadians(rotationDeg);
		startAngle = angleRad
				+ com.velritix.basiccore.GameEngine.BackgroundManager.angleRadians(0, 0,
						wrappedX, wrappedY);

		// The origin starts at the screen center, shifted back by the anchor and forward by the
		// fixed offset.
		drawOriginX = com.velritix.basiccore.GameEngine.BackgroundManager.getInstance()
				.getScreenWidth()
				* 0.5f - anchorX2 + offsetX;
		drawOriginY = com.velritix.basiccore.GameEngine.BackgroundManager.getInstance()
				.getScreenHeight()
				* 0.5f - anchorY2 + offsetY;

		// The origin then moves back by half the columns along the row direction (angle - pi);
		// stepX is used for both axes because the move runs along the rotated row.
		drawOriginX += (float) Math.cos(angleRad - Math.PI)
				* (stepX * Math.ceil(tileCols * 0.5f));
		drawOriginY += (float) Math.sin(angleRad - Math.PI)
				* (stepX * Math.ceil(tileCols * 0.5f));
		// shift to the top
		drawOriginX += (float) Math.cos(angleRad - 0.5f * Math.PI)
				* (stepY * Math.ceil(tileRows * 0.5f));
		drawOriginY += (float) Math.sin(angleRad - 0.5f * Math.PI)
				* (stepY * Math.ceil(tileRows * 0.5f));

		// The sprite is bound and the texture coordinates are set once, because every cell shows
		// the whole sprite.
		sprite.bind(gl);

		gl.glColor4f(getColorR(),getColorG(),getBlue(),getAlpha());
		
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, quad.getTexCoordBuffer());
		for (int y = 0; y < tileRows; y++)
		{
			// rotate from the left and top corner to the right corner and go row by row
			wrappedX = drawOriginX + (float) (Math.cos(startAngle) * radius);
			wrappedY = drawOriginY + (float) (Math.sin(startAngle) * radius);
			// Each row starts at the origin plus the rotated wrapped offset, then moves y rows
			// along angle + pi/2, which is perpendicular to the rows.
			wrappedX += (float) (Math.cos(angleRad + 0.5f * Math.PI)
					* stepY * y);
			wrappedY += (float) (Math.sin(angleRad + 0.5f * Math.PI)
					* stepY * y);
			for (int x = 0; x < tileCols; x++)
			{
				// fill the vertex buffer for this cell
				writeQuad(wrappedX, wrappedY);
				// The modelview matrix is reset for each cell, so rotations do not build up from
				// one cell to the next.
				gl.glLoadIdentity();
				gl.glVertexPointer(2, GL10.GL_FLOAT, 0, getVertexBuffer());
				// Each quad is rotated in place around its own anchor point: translate there,
				// rotate, translate back.
				if (rotationDeg != 0)
				{
					gl.glTranslatef(wrappedX + anchorX2, wrappedY + anchorY2,
							0);
					gl.glRotatef(rotationDeg, 0.0f, 0.0f, 1.0f);
					gl.glTranslatef(-(wrappedX + anchorX2), -(wrappedY
							+ anchorY2), 0);
				}
				gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
				// move to the next cell
				wrappedX += (float) Math.cos(angleRad) * stepX;
				wrappedY += (float) Math.sin(angleRad) * stepX;
			}
		}
	}

	/**
	 * Writes the four corners as eight floats in triangle-strip order (top-left, top-right,
	 * bottom-left, bottom-right), rewinding to 0 after writing so glVertexPointer reads from the
	 * start.
	 */
	private void writeQuad(float x, float y)
	{
		ByteBuffer vertexBuffer = getVertexBuffer();
		vertexBuffer.position(0);
		vertexBuffer.putFloat(x);
		vertexBuffer.putFloat(y);
		vertexBuffer.putFloat(x + getScaledWidth());
		vertexBuffer.putFloat(y);
		vertexBuffer.putFloat(x);
		vertexBuffer.putFloat(y + getScaledHeight());
		vertexBuffer.putFloat(x + getScaledWidth());
		vertexBuffer.putFloat(y + getScaledHeight());
		vertexBuffer.position(0);
	}

}
