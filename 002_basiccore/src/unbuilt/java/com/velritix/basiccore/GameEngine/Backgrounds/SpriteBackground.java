package com.velritix.basiccore.GameEngine.Backgrounds;

import com.velritix.basiccore.GameEngine.BackgroundManager;
import com.velritix.basiccore.GameEngine.BitmapSource;
import com.velritix.basiccore.GameEngine.TextureQuad;

import javax.microedition.khronos.opengles.GL10;

/**
 * Background drawn from a BitmapSource at the bitmap's size; type 3.
 */
public class SpriteBackground extends Background {
	
	private BitmapSource sheet;
	private TextureQuad quad;
	/** Creates a new textured Image */
	public SpriteBackground(BitmapSource image) {
		// sheet must be set before setAnchor, since the base size is read from it.
		sheet = image;
		quad = new TextureQuad(sheet);
        // Anchor at the centre of the image: a 128x64 bitmap gives (64,32).
        setAnchor(getScaledWidth() * 0.5f, getScaledHeight() * 0.5f );
        // Leaves the position unchanged but runs updateVertices for the first time.
        setScale(1.0f, 1.0f);
	}
	
	@Override
	public int getType() {
		return 3;
	}

	@Override
	public float getBaseWidth() {
		if(sheet == null)
			return 0;
		else
		    return sheet.getWidth();
	}

	@Override
	public float getBaseHeight() {
		if(sheet == null)
			return 0;
		else
		    return sheet.getHeight();
	}
	
	@Override
	public float getOffsetX() {
		// In updateVertices posX cancels out, so the left edge is screenWidth/2 minus the scaled
		// anchor offset: screen 800 with anchor 64 at scale 1 puts it at 336.
		return BackgroundManager.getInstance().getScreenWidth() * 0.5f - getRight();
	}
	
	@Override
	public float getOffsetY() {
		return BackgroundManager.getInstance().getScreenHeight() * 0.5f - getBottom();
	}
	
	/** We'll override the render call for the image to
	 * allow us to do any applicable rotation */
	@Override
	public void draw(GL10 gl, float ms, int subFrame) {
		
		//call the base class for timer and motion control
        super.draw(gl, ms, subFrame);
		
		// Are we doing the visible data?
		if(subFrame == 0)
		{
			// Only subFrame 0 draws; any other value only advances timers and animations.
			if(!this.isEnabled()) return; // we visible?
			
		    if (quad.getAtlas() == null) return;  // do we have a valid texture atlas?
		    
		    quad.getAtlas().bind(gl);
	
		    // Resets the matrix so rotation from the previously drawn object does not carry over.
		    gl.glLoadIdentity();
			
		    gl.glVertexPointer(2, GL10.GL_FLOAT, 0, getVertexBuffer());
			
			//apply rotation around the anchor
			if(getRotation() != 0) {
				// Translate, rotate, translate back makes the quad turn about the pivot rather
				// than the origin.
				if(isAbsoluteAnchor()) {
				    gl.glTranslatef((getPosX() + getAnchorOffsetX()), (getPosY() + getAnchorOffsetY()), 0.0f);
				    gl.glRotatef(getRotation(), 0.0f, 0.0f, 1.0f);
				    gl.glTranslatef(-1.0f * (getPosX() + getAnchorOffsetX()), -1.0f * (getPosY() + getAnchorOffsetY()), 0.0f);
				}
				else {
					gl.glTranslatef(getAnchorX(), getAnchorY(), 0.0f);
				    gl.glRotatef(getRotation(), 0.0f, 0.0f, 1.0f);
				    gl.glTranslatef(-1.0f * getAnchorX(), -1.0f * getAnchorY(), 0.0f);
				}
			}
			
			//apply this background's color and alpha
			gl.glColor4f(getColorR(), getColorG(), getBlue(), getAlpha());
			
			//set for texture usage
		    gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, quad.getTexCoords());
	
		    //draw the imaging in question
		    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		}
	}

	
}
