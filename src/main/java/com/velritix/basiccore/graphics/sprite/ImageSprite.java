package com.velritix.basiccore.graphics.sprite;

import com.velritix.basiccore.sprite.BitmapFont2;
import com.velritix.basiccore.sprite.TextModifier;
import com.velritix.basiccore.sprite.TilesetAtlas;

import javax.microedition.khronos.opengles.GL10;

/**
 * The ImageSprite is used to display a picture on
 * the screen, stretched over the whole screen.
 */
public class ImageSprite extends Sprite {

	private final TextModifier image;
	private final TilesetAtlas texture;

	public ImageSprite(TextModifier image) {
		super();
		this.image = image;
		this.texture = new TilesetAtlas(image);
		// anchor on the center
		this.setAnchor(this.getWidth2() * 0.5f, this.getHeight() * 0.5f);
		this.setScale(1, 1);
	}

	@Override
	public float getBaseWidth() {
		return BitmapFont2.getScreenWidth();
	}

	@Override
	public float getBaseHeight() {
		return BitmapFont2.getScreenHeight();
	}

	@Override
	public int getType() {
		return 2;
	}

	@Override
	public void draw(GL10 gl, float delta, int layer) {
		super.draw(gl, delta, layer);
		// single pass for non tile images
		if (layer != 0) return;
		if (this.isEnabled() && image.getTexture() != null) {
			image.bind(gl);
			gl.glLoadIdentity();
			gl.glVertexPointer(2, GL10.GL_FLOAT, 0, this.getOffsetX());
			if (this.getRotation() != 0) {
				gl.glTranslatef(this.flashRemaining(), this.flashProgress(), 0);
				gl.glRotatef(this.getRotation(), 0f, 0f, 1.0f);
				gl.glTranslatef(-this.flashRemaining(), -this.flashProgress(), 0);
			}
			gl.glColor4f(this.getRed(), this.getGreen(), this.getBlue(), this.getAlpha());
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texture.getTexCoords());
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		}
	}
}
