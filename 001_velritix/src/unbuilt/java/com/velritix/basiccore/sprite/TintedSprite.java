/*
 * A zero-sized Sprite with an RGBA tint defaulting to opaque white, a BitmapFont owner, the
 * creation clock reading and two 20-slot scratch arrays.
 */
package com.velritix.basiccore.sprite;

public final class TintedSprite extends Sprite {
	public float tintRed;
	public float tintGreen;
	public float tintBlue;
	public float tintAlpha;
	public boolean dirty = false;
	private Object[] objectBuffer;
	private int[] intBuffer;
	private BitmapFont owner;
	private long createdTime;
	long lastTime;
	
	public TintedSprite(BitmapFont font, float x, float y) {
		super(x, y, 0, 0);
		owner = font;
		tintRed = 1;
		tintGreen = 1;
		tintBlue = 1;
		tintAlpha = 1;
		createdTime = GameEngine.getClock();
		intBuffer = new int[20];
		objectBuffer = new Object[20];
	}
}
