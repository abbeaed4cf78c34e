/*
 * Keeps a one-second timer: updateVertices sets duration 1000 and the end to the clock plus that,
 * and getScaledOriginX returns the remaining fraction, from 1 toward 0.
 */
package com.velritix.basiccore.sprite;

public class Sprite3 {
	boolean running = false;
	private int kind = 0;
	protected long enabled = 0;
	private long duration = 0;
	private long colorG = 0;
	private long colorB = 0;
	
	public void update(Sprite2 sprite2, float dt) {		
	}
	public int reset() {
		return 0;
	}
	public final float getScaledOriginX() {
		return (float) ((double)(enabled - GameEngine.getClock()) / duration);
	}
	public final void updateVertices() {
		duration = 1000;
		enabled = GameEngine.getClock() + duration;
	}
}
