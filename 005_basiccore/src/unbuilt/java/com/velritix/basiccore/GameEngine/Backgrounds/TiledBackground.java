/*
 * Repeats one bitmap as a rotated grid of tiles that covers the screen. Each draw sizes the grid
 * from the screen diagonal so that any rotation still fills the view, and uses the wrapped
 * position to offset the grid. updateVertices is emptied, so each tile's corners are written into
 * the shared vertex buffer by writeQuad just before that tile's own glDrawArrays.
 */
package com.velritix.basiccore.GameEngine.Backgrounds;

import com.velritix.basiccore.GameEngine.BitmapSource;
import com.velritix.basiccore.GameEngine.Engine;
import com.velritix.basiccore.GameEngine.TextureQuad;

import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

public class TiledBackground extends Background {

	private BitmapSource sprite;
	private TextureQuad quad;
	
	private float tileBaseWidth;
	private float tileBaseHeight;
	private float offsetX = 0;
	private float offsetY = 0;
	private float spacingX = 0;
	private float spacingY = 0;
	private float diagonal;

	private double radius;
	private double angleRad, startAngle;
	
	private int tileRows, tileCols;
	private float wrappedX;
	private float wrappedY;
	
	private float drawOriginX;
	private float drawOriginY;
	
	private float stepX;
	private float stepY;
	
	private float rotationDeg;
	
	private float anchorX2;
	private float anchorY2;

	public TiledBackground(
			BitmapSource texture,
			float x,
			float y,
			float spacingX,
			float spacingY) {
		// The fixed offset and the spacing are applied after the single-argument constructor has
		// set up the texture and anchor.
		this(texture);
		offsetX = x;
		offsetY = y;
		this.spacingX = spacingX;
		this.spacingY = spacingY;
	}

	public TiledBackground(BitmapSource texture) {

		sprite = texture;
		
		quad = new TextureQuad(sprite);
		
		// The screen size is used only to compute the diagonal; for 800x480 that is about 933.
		tileBaseWidth = Engine.getInstance().getScreenWidth();
		tileBaseHeight = Engine.getInstance().getScreenHeight();
		diagonal = (float)Math.sqrt(tileBaseWidth*tileBaseWidth + tileBaseHeight*tileBaseHeight);
		
		// Anchor at the centre of the unscaled bitmap; no setScale is needed because the vertices
		// are written per tile.
		setAnchor(getScaledWidth()*0.5f, getScaledHeight()*0.5f);		
		
	}

	@Override
	public int getType() {
		return TYPE_TILED;
	}
	
	@Override
	public float getBaseWidth() {
		if(sprite==null) return 0;
		return sprite.getWidth();
	}

	@Override
	public float getBaseHeight() {
		if(sprite==null) return 0;
		return sprite.getHeight();
	}

    @Override
    public void updateVertices() {
	/// Vertices are written per tile while drawing
    }
    
    @Override
    public void draw(GL10 gl, float renderLoop, int mode) {
		super.draw(gl, renderLoop, mode);
		if(mode!=0 || !isEnabled() || sprite==null)
			return;

		rotationDeg = getRotation();
		// A step one unit shorter than tile plus spacing makes neighbouring tiles overlap by one
		// unit when spacing is 0; a 64-wide tile gives 63.
		stepX = getScaledWidth()+spacingX-1f;
		stepY = getScaledHeight()+spacingY-1f;
		
		anchorX2 = getAnchorOffsetX();
		anchorY2 = getAnchorOffsetY();
		
		// Diagonal 933 with step 63 gives ceil(14.8 + 2) = 17, which is enough to cover the screen
		// at any angle with a spare tile on each side.
		tileRows = (int) Math.ceil(diagonal / stepY + 2); 
		tileCols = (int) Math.ceil(diagonal / stepX + 2);
		
		// Wrapping against the tile step feeds the position into the grid as a repeating offset.
		wrappedX = (float)Engine.wrap(getPosX(), stepX);
		wrappedY = (float)Engine.wrap(getPosY(), stepY);
		radius = (float)Math.sqrt(wrappedX*wrappedX + wrappedY*wrappedY);
		
		angleRad = Math.toRadians(rotationDeg);
		// The offset is turned into polar form and its direction is added to the rotation, so the
		// scroll offset turns along with the grid.
		startAngle = angleRad + Engine.angleBetween(0, 0, wrappedX, wrappedY);
		// The start point is the screen centre less the scaled anchor, plus the fixed offset.
		drawOriginX = Engine.getInstance().getScreenWidth()*0.5f - anchorX2 + offsetX;
		drawOriginY = Engine.getInstance().getScreenHeight()*0.5f - anchorY2 + offsetY;

		/// draw origin
		drawOriginX += (float)Math.cos(angleRad - Math.PI)*(stepX*Math.ceil(tileCols*0.5f));
		drawOriginY += (float)Math.sin(angleRad - Math.PI)*(stepX*Math.ceil(tileCols*0.5f));
		drawOriginX += (float)Math.cos(angleRad - Math.PI*0.5)*(stepY*Math.ceil(tileRows*0.5f));
		drawOriginY += (float)Math.sin(angleRad - Math.PI*0.5)*(stepY*Math.ceil(tileRows*0.5f));
		
		sprite.bind(gl);

		gl.glColor4f(getColorR(), getColorG(), getBlue(), getAlpha());
		// All tiles share the same texture coordinates, so these are set once outside the loops.
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, quad.getTexCoords());

		for(int row=0;row<tileRows;row++) {

			// Each row starts at the origin plus the rotated scroll offset, then steps stepY per
			// row along the direction perpendicular to the rows.
			wrappedX = drawOriginX + (float)(Math.cos(startAngle)*radius);
			wrappedY = drawOriginY + (float)(Math.sin(startAngle)*radius);
			wrappedX += (float)(Math.cos(angleRad + Math.PI*0.5)*stepY*row);
			wrappedY += (float)(Math.sin(angleRad + Math.PI*0.5)*stepY*row);
			
			for(int col=0;col<tileCols;col++) {

				// The single buffer is overwritten for every tile, which works because
				// glDrawArrays reads it before the next tile is written.
				writeQuad(wrappedX, wrappedY);

				gl.glLoadIdentity();
				gl.glVertexPointer(2, GL10.GL_FLOAT, 0, getVertexBuffer());

				{
					if(rotationDeg!=0) {
						// Each tile turns about its own anchor point; the grid layout already
						// follows the angle through the cos and sin steps.
						gl.glTranslatef(wrappedX + anchorX2, wrappedY + anchorY2, 0);
						gl.glRotatef((float)rotationDeg,0,0,1);
						gl.glTranslatef(-1f*(wrappedX + anchorX2), -1f*(wrappedY + anchorY2), 0);						
					}
				}

				gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
					
				// Advance one column along the rotated row direction.
				wrappedX += (float)Math.cos(angleRad)*stepX;
				wrappedY += (float)Math.sin(angleRad)*stepX;

			}

		}

    }    
    
    /**
     * Writes the quad of one tile at the given position.
     * @param x
     * @param y
     */
    private void writeQuad(float x, float y) {
    	// Same corner order as Background.updateVertices, but at an explicit point with no
    	// offsets, and the buffer is rewound for GL.
    	ByteBuffer buf = getVertexBuffer();
	    buf.position(0);
	    buf.putFloat(x);
	    buf.putFloat(y);
	    buf.putFloat(x + getScaledWidth());
	    buf.putFloat(y);
	    buf.putFloat(x);
	    buf.putFloat(y + getScaledHeight());
	    buf.putFloat(x + getScaledWidth());
	    buf.putFloat(y + getScaledHeight());
	    buf.position(0);
	}

}
