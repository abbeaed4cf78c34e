/*
 * Draws a bitmap stretched over a quad the size of the screen: the base size is the screen size
 * and the offsets stay 0, so the vertices start at the stored position. Drawing matches
 * SpriteBackground, rotating about the anchor when the angle is nonzero.
 */
package com.velritix.basiccore.GameEngine.Backgrounds;

import com.velritix.basiccore.GameEngine.BitmapSource;
import com.velritix.basiccore.GameEngine.Engine;
import com.velritix.basiccore.GameEngine.TextureQuad;

import javax.microedition.khronos.opengles.GL10;

public class TexturedBackground extends Background {
	
	public TextureQuad quad;

	public TexturedBackground(BitmapSource texture) {
		
		quad = new TextureQuad(texture);
		// The base size is the screen here, so an 800x480 screen gives anchor (400,240); setScale
		// then writes the vertices.
		setAnchor(getScaledWidth()*0.5f, getScaledHeight()*0.5f);
		setScale(1f,1f);
		
	}

	@Override
	public float getBaseWidth() {
		return Engine.getInstance().getScreenWidth();
	}

	@Override
	public float getBaseHeight() {
		return Engine.getInstance().getScreenHeight();
	}
	    
	@Override
	public int getType() {
		return TYPE_TEXTURED;
	}

    @Override
    public void draw(GL10 gl, float renderLoop, int mode) {

		super.draw(gl, renderLoop, mode);

		if(mode!=0)
			return;

		if(!isEnabled() || quad.getTexture()==null)
			return;

			// The texture is bound before the pointers and the draw call so the strip samples this
			// bitmap.
			quad.getTexture().bind(gl);

			gl.glLoadIdentity();
			gl.glVertexPointer(2, GL10.GL_FLOAT, 0, getVertexBuffer());

			// A rotation of exactly 0 skips the pivot transforms entirely.
			if(getRotation()!=0) {

				if(isAnchorInWorld()) {
					gl.glTranslatef(getPosX()+getAnchorOffsetX(), getPosY()+getAnchorOffsetY(), 0);
					gl.glRotatef((float)getRotation(),0,0,1);
					gl.glTranslatef(-1f*(getPosX()+getAnchorOffsetX()), -1f*(getPosY()+getAnchorOffsetY()), 0);
				}
				else {
					gl.glTranslatef(getAnchorX(), getAnchorY(), 0);
					gl.glRotatef((float)getRotation(),0,0,1);
					gl.glTranslatef(-1f*getAnchorX(), -1f*getAnchorY(), 0);					
				}

			}
			
			gl.glColor4f(getColorR(), getColorG(), getBlue(), getAlpha());

			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, quad.getTexCoords());
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    
    }
    
}
