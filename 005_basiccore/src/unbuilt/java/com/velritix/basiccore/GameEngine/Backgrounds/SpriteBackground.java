/*
 * A quad sized from a bitmap, anchored at its own centre and drawn so that its scaled anchor point
 * sits at the screen centre. Its offsets cancel the stored position in the vertex data, while
 * rotation pivots on the anchor through matrix transforms.
 */
package com.velritix.basiccore.GameEngine.Backgrounds;

import com.velritix.basiccore.GameEngine.BitmapSource;
import com.velritix.basiccore.GameEngine.Engine;
import com.velritix.basiccore.GameEngine.TextureQuad;

import javax.microedition.khronos.opengles.GL10;

public class SpriteBackground extends Background {

	private BitmapSource sheet;
	private TextureQuad quad;

	public SpriteBackground(BitmapSource texture) {
		sheet = texture;
		quad = new TextureQuad(sheet);
		// The scale is still 1 here, so a 64x32 bitmap gives anchor (32,16); setScale then fills
		// the vertex buffer through setWorldPosition.
		setAnchor(getScaledWidth()*0.5f, getScaledHeight()*0.5f);
		setScale(1f,1f);
	}

	@Override
	public int getType() {
		return TYPE_SPRITE;
	}
	
	@Override
	public float getBaseWidth() {
		if(sheet==null) return 0;
		return sheet.getWidth();
	}

	@Override
	public float getBaseHeight() {
		if(sheet==null) return 0;
		return sheet.getHeight();
	}
	
	@Override
	public float getOffsetX() {
		// updateVertices adds this to posX, so the left edge becomes screenWidth/2 -
		// anchorX*scaleX whatever posX is.
		return Engine.getInstance().getScreenWidth()*0.5f-getRight();
	}

	@Override
	public float getOffsetY() {
		return Engine.getInstance().getScreenHeight()*0.5f-getBottom();
	}
	
	@Override
	public void draw(GL10 gl, float renderLoop, int mode) {

		super.draw(gl, renderLoop, mode);

		if(mode!=0)
			return;

		if(!isEnabled() || quad.getTexture()==null)
			return;

			quad.getTexture().bind(gl);

			// Resetting the matrix before translating keeps rotations from earlier draws from
			// stacking up.
			gl.glLoadIdentity();
			gl.glVertexPointer(2, GL10.GL_FLOAT, 0, getVertexBuffer());

			if(getRotation()!=0) {

				// Translating to the pivot, rotating and translating back turns the quad about the
				// world anchor point rather than the origin.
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
			// Four vertices in strip order form the two triangles of the quad.
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		

	}

}
