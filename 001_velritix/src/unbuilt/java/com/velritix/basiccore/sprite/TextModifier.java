/*
 * Base with an empty apply and a reset returning 0. updateVertices gives the fraction of duration
 * left before endTime by GameEngine.getClock().
 */
package com.velritix.basiccore.sprite;

public class TextModifier {
	protected long endTime = 0;
	protected long duration = 0;
	protected boolean enabled = false;
	private long elapsedTime = 0;
	private long lastTime = 0;
	private int type = 0;
	
	public void apply(TextBlock textBlock, float dt) {
	}
	public int reset() {
		return 0;
	}
	public final float updateVertices() {
		return (float) ((double)(endTime - GameEngine.getClock()) / duration);
	}
}
