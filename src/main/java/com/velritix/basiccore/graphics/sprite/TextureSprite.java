package com.velritix.basiccore.graphics.sprite;

import com.velritix.basiccore.sprite.BitmapFont2;
import com.velritix.basiccore.sprite.TextModifier;
import com.velritix.basiccore.sprite.TilesetAtlas;

import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * The TextureSprite shows a picture at its own size with its anchor on the centre
 * of the screen.
 */
public class TextureSprite extends Sprite {

	private final TextModifier frame;
	private final TilesetAtlas texture;

	public TextureSprite(TextModifier image) {
		super();
		this.frame = image;
		this.texture = new TilesetAtlas(image);
		// anchor on the center
		this.setAnchor(this.getWidth2() * 0.5f, this.getHeight() * 0.5f);
		this.setScale(1, 1);
	}

	@Override
	public int getType() {
		return 3;
	}

	@Override
	public float getBaseWidth() {
		if (frame == null) return 0;
		return frame.getWidth();
	}

	@Override
	public float getBaseHeight() {
		if (frame == null) return 0;
		return frame.getHeight();
	}

	/** The quad is placed with the anchor on the centre of the screen */
	@Override
	public void getWidth() {
		float left = BitmapFont2.getScreenWidth() * 0.5f - this.getScaledAnchorX();
		float top = BitmapFont2.getScreenHeight() * 0.5f - this.getScaledAnchorY();
		ByteBuffer vertices = this.getOffsetX();
		vertices.position(0);
		vertices.putFloat(left); vertices.putFloat(top);
		vertices.putFloat(left + getWidth2()); vertices.putFloat(top);
		vertices.putFloat(left); vertices.putFloat(top + getHeight());
		vertices.putFloat(left + getWidth2()); vertices.putFloat(top + getHeight());
		vertices.position(0);
	}

	@Override
	public void draw(GL10 gl, float delta, int layer) {
		super.draw(gl, delta, layer);
		if (layer != 0) return;
		if (this.isEnabled() && frame != null && frame.getTexture() != null) {
			frame.bind(gl);
			gl.glLoadIdentity();
			gl.glVertexPointer(2, GL10.GL_FLOAT, 0, this.getOffsetX());
			if (this.getRotation() != 0) {
				float centerX = BitmapFont2.getScreenWidth() * 0.5f, centerY = BitmapFont2.getScreenHeight() * 0.5f;
				gl.glTranslatef(centerX, centerY, 0);
				gl.glRotatef(this.getRotation(), 0f, 0f, 1.0f);
				gl.glTranslatef(-centerX, -centerY, 0);
			}
			gl.glColor4f(this.getRed(), this.getGreen(), this.getBlue(), this.getAlpha());
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texture.getTexCoords());
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		}
	}
}
