/*
 * Draws one textured tileset quad using the inherited vertex buffer, colour and angle. Its
 * unscaled size comes from GameEngine's getCursorX and getCursorY, and the constructor centres the
 * anchor on that size before setScale fills the vertex buffer.
 */
package com.velritix.basiccore.graphics.sprite;

import com.velritix.basiccore.sprite.GameEngine;
import com.velritix.basiccore.sprite.Tileset;
import com.velritix.basiccore.sprite.TilesetUvBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class ImageSprite extends Sprite {
	public TilesetUvBuffer texQuad;
					
	@Override
	public final int getType() {
		return 2;
	}
	
	
	@Override
	public final void draw(GL10 aGL, float aTimeDelta, int aType) {
		super.draw(aGL, aTimeDelta, aType);
		if(aType != 0 || !enabled) {
			return;
		}

		if(texQuad.tileset == null) { 
			return;
		}

		texQuad.tileset.bindToAtlas(aGL);
		// Resets the matrix so earlier sprites' transforms do not add to this one.
		aGL.glLoadIdentity();
		aGL.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
		if(angle != 0) {
			// Translate, rotate, translate back: the quad turns about its anchor's world point, or
			// about the raw anchor values when pivotAbsolute is false.
			if(pivotAbsolute) {
				aGL.glTranslatef(posX + getHeight(), posY + getX(), 0);
				aGL.glRotatef(angle, 0, 0, 1);
				aGL.glTranslatef((posX + getHeight()) * -1, (posY + getX()) * -1, 0);
			}
			else {
				aGL.glTranslatef(anchorX, anchorY, 0);
				aGL.glRotatef(angle, 0, 0, 1);
				aGL.glTranslatef(anchorX * -1, anchorY * -1, 0);
			}
		} 
		
		aGL.glColor4f(colorR, colorG, blue, alpha);

		aGL.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texQuad.buffer);
	    aGL.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}
	
	
	@Override
	public final float getWidth() {
		return GameEngine.getInstance().getCursorX();
	}

	
	@Override
	public final float getBaseWidth() {
		return GameEngine.getInstance().getCursorY();
	}

	
	public ImageSprite(Tileset aTileSource) {
		super();
		texQuad = new TilesetUvBuffer(aTileSource);
		
	    setAnchor(getBaseHeight() * 0.5f, getWidth2() * 0.5f);
	    setScale(1.0f, 1.0f);
	}
}
