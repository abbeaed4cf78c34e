package com.velritix.basiccore.game;

import com.velritix.basiccore.sprite.Entity;

/**
 * The states of a game sprite that the Gen test functions read.
 */
public interface Actor {
	boolean isActive();
	boolean isAnimating();
	boolean isAnimationFinished();
	boolean isAtLeftEdge();
	boolean isAtRightEdge();
	boolean isAtTopEdge();
	boolean isAtBottomEdge();
	boolean isColliding();
	boolean isFlippedHorizontally();
	boolean isFlippedVertically();
	boolean isMoving();
	boolean isOffScreen();
	boolean isPaused();
	boolean isStopped();
	boolean isTouched();
	boolean isVisible();
	boolean isDealingDamage();
	float getRadius();
	float distanceTo(Entity other);
}
