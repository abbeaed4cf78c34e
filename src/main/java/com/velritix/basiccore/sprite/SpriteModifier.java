package com.velritix.basiccore.sprite;

import javax.microedition.khronos.opengles.GL10;

/**
 * An effect that runs on a sprite for a time: the sprite updates it each frame
 * and drops it once it is finished.
 */
public class SpriteModifier {
	private long endTime = 0L;
	private long duration = 0L;
	private boolean finished = false;

	/** Kind of modifier; a sprite holds one of each kind */
	public int getType() { return 0; }
	public void update(Sprite sprite, float deltaTime) {
	}
	/** Called before the sprite is drawn */
	public void draw(Sprite sprite, GL10 gl, float interpolation) {
	}

	/** Runs the modifier for the milliseconds from now */
	public void setFrameCount(long millis) {
		this.duration = millis;
		this.endTime = Engine.now() + millis;
		this.finished = false;
	}
	public boolean isFinished() { return this.finished || Engine.now() > this.endTime; }
	public void setFinished(boolean finished) { this.finished = finished; }
	/** Fraction of the time left, 1 to 0 */
	public float getStep() {
		if (this.duration == 0L || isFinished()) return 0f;
		return (float) ((double) (this.endTime - Engine.now()) / this.duration);
	}
	/** Fraction of the time gone, 0 to 1 */
	public float getProgress() { return 1f - getStep(); }
}
