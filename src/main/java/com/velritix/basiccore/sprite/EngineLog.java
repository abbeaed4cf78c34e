package com.velritix.basiccore.sprite;

import com.velritix.basiccore.Utility.Logger;

import javax.microedition.khronos.opengles.GL10;

public class EngineLog extends Entity{

	/** The pool of particles to use */
	private Particle[] particles;
	private static int SPAWN_LIMIT = 15;
	/** The number of particles released on current update */
	private int spawnCount;
	/** The only texture that is always bound */
	private TextModifier texture;
	/** The texture coordinates for each particle */
	private TilesetAtlas texCoords;
	/** The modifiers for this emitter */
	private ParticleModifier[] modifiers;
	/** True if this emitter is currently actively releasing particles */
	private boolean emitting;
	/** Custom blending mode for the emitter. Specifies source and dest factor */
	private BlendMode blend;

	public boolean isActive() {
		return active;
	}
	/** True if this emitter is currently active */
	private boolean active;
	/** Interval between spawn occurrences */
	private float spawnInterval;
	private float minInterval;
	private float maxInterval;
	
	private int index;
	private int freeSlot;
	private int modifierIndex;
	
	private static int MAX_PARTICLES = 100;

	private void spawnParticle()
	{
		Particle particle = new Particle(this,
				getX() + (float)Math.random() * getWidth(),
				getY() + (float)Math.random() * getHeight(), 0, 0);
		addParticle( particle );
	}

	/**
	 * Add a particle to the pool of particles
	 * @param particle The particle to add
	 */
	public void addParticle(Particle particle)
	{
		freeSlot = -1;

		for (index = 0; index < MAX_PARTICLES; ++index)
		{
			if (particles[index] == null)
			{
				freeSlot = index;
				break;
			}
		}

		if (freeSlot == -1) {
			Logger.log("Emitter", "TOO MANY PARTICLES");
			return;
		}
	
		particles[freeSlot] = particle;
		for(modifierIndex = 0; modifierIndex < modifiers.length; ++modifierIndex)
		{
			if (modifiers[modifierIndex] != null)
			{
				modifiers[modifierIndex].initParticle(particle);
			}
		}
	}

	private void spawnParticles(float delta)
	{
		spawnCount = Math.round(delta / spawnInterval);
		if (spawnCount>0)
		{
			spawnInterval = minInterval + (float)(Math.random() * (maxInterval - minInterval));
			for (int i = 0; i < spawnCount; ++i)
			{
				spawnParticle();
			}
		}
	}

	public void draw(GL10 gl, float delta)
	{
		//If I'm using custom blending, I need to change it here.
		if(emitting)
		{
			spawnParticles(delta);
		}

		if (blend != null)
		{
			gl.glBlendFunc(blend.getSrcFactor(), blend.getDstFactor());
		}

		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords.getBuffer());
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, Engine.unitQuad);
		texture.bind(gl);
		for (index = 0; index < MAX_PARTICLES; ++index)
		{
			if (particles[index] != null)
			{
				//Update this particle:
				updateParticle(particles[index], delta);
				particles[index].update(delta);

				//If alive, draw it. If not, destroy it.
				if (!particles[index].dead)
				{
					//Offscreen particles are kept but only drawn when offscreen drawing is enabled
					if ((particles[index].getX() + particles[index].getWidth() < 0 || 
						particles[index].getX() > BitmapFont2.getScreenWidth() || 
						particles[index].getY() + particles[index].getHeight() < 0 || 
						particles[index].getY() > BitmapFont2.getScreenHeight()) &&
						!BitmapFont2.getSettings().isDrawOffscreen()) 
					{
						continue;
					} 
				} 
				else
				{
					//Particle dead. Destroy it now.
					particles[index] = null;
					continue;
				}
				
				gl.glLoadIdentity();
				gl.glTranslatef( particles[index].getX(), particles[index].getY(), 0);
				gl.glScalef(particles[index].getWidth(), particles[index].getHeight(), 0);
				gl.glColor4f(particles[index].red, particles[index].green, particles[index].blue, particles[index].alpha);
				gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

			}
		}
		if (blend != null)
		{
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		}
		

	}

	public void updateParticle(Particle particle, float delta)
	{
		if (particle.getExpireTime() > 0 && particle.getExpireTime() <= BitmapFont2.getTime()) 
		{
			particle.kill();
		}
		else
		{
			for(modifierIndex = 0; modifierIndex < modifiers.length; ++modifierIndex)
			{
				if(modifiers[modifierIndex] != null)
				{
					modifiers[modifierIndex].updateParticle(particle, delta);
				}
			}
		}
	}
	
}
