package com.velritix.basiccore.sprite;

/**
 * A particle of an emitter: a small tinted quad that moves until it dies or expires.
 */
public final class Particle extends Entity {
	public float red = 1f;
	public float green = 1f;
	public float blue = 1f;
	public float alpha = 1f;
	public boolean dead = false;
	/** Game time at which it dies, 0 for never */
	private long expireTime = 0L;

	public Particle(EngineLog emitter, float x, float y, float width, float height) {
		super(x, y, width, height);
	}
	public long getExpireTime() { return this.expireTime; }
	public void kill() { this.dead = true; }
}
