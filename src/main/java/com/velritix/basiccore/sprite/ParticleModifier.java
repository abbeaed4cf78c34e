package com.velritix.basiccore.sprite;

/**
 * Changes the particles of an emitter: sets up each new particle and changes it every frame.
 */
public abstract class ParticleModifier {
	public abstract void initParticle(Particle particle);
	public abstract void updateParticle(Particle particle, float deltaTime);
}
