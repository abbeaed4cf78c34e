package com.velritix.basiccore.sprite;

/**
 * The values of a game sprite that the Gen functions read.
 */
public interface GameObject {
	float getPositionX();
	float getPositionY();
	int getSpriteType();
	int getTileIndex();
	float getRed();
	float getMass();
	long getMaxHealth();
	long getEnergy();
	long getMaxEnergy();
	// Velocity, acceleration and terminal velocity
	float getCount();
	float getTotal();
	float getIndex();
	float getInverse();
	float getMagnitude();
	float getLimit();
	// Heading, rotation and scale
	float getLevel();
	float getRotation();
	float getScale();
	float getQuality();
	float getScaledHeight();
	// Centre, pivot and pivot point
	float getMode();
	float getState();
	float getStatus();
	float getFlag();
	float getOpacity();
	float getEnabled();
	// Timers
	long getTimerRemaining();
	long getTimerDuration();
	float getTimerProgress();
	float getTimerInverse();
	long getSecondTimerRemaining();
	long getSecondTimerDuration();
	float getSecondTimerProgress();
	float getSecondTimerInverse();
}
