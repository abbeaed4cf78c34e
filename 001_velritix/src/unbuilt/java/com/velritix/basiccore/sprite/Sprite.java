/*
 * Models a 2D rectangle with position, size, scale, pivot, rotation and simple motion, and writes
 * its four corners as eight floats into a native-order byte buffer. posX and posY hold the
 * top-left corner. The world point is that corner plus the scaled origin, and the scale setters
 * move the sprite so that point stays put. update(dt) either snaps the sprite onto a parent's
 * world point or integrates acceleration into velocity and velocity into position, optionally
 * capping speed at stopDistance, and then refreshes the vertices.
 */
package com.velritix.basiccore.sprite;

import android.os.Build;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Sprite {
	public float posX;
	public float posY;
	public float width;
	public float height;
	public float scaleX;
	public float scaleY;
	public float originX;
	public float originY;
	public float velocityX;
	public float velocityY;
	public float accelerationX;
	public float accelerationY;
	public float rotation;
	private float initWidth;
	private float initHeight;
	private float initX;
	private float initY;
	/**
	 * When non-null, update and the scale setters place this sprite's origin on the parent's world
	 * point instead of integrating motion.
	 */
	private Sprite parent;
	private boolean inheritRotation = true;
	/**
	 * Scratch copies of the world point, taken before a scale change so the scale setters can
	 * restore it.
	 */
	private float lastX;
	private float lastY;
	private float stopDistance;
	private float offsetX;
	private float offsetY;
	private float originalHeight;
	private float originalWidth;
	/**
	 * Holds the x,y pairs of the four corners written by updateVertices.
	 */
	ByteBuffer vertexBuffer;
	boolean visible = true;
	public boolean stopAtTarget;
	public boolean arrived;
	
	/**
	 * Also disarms stopAtTarget; the arrived flag is left as it was.
	 */
	public final void clearMotion() {
		velocityX = 0;
		velocityY = 0;
		accelerationX = 0;
		accelerationY = 0;
		stopDistance = 0;
		stopAtTarget = false;
	}
	/**
	 * Unlike reset, only position and size return; scale, origin, offsets and parent stay.
	 */
	public void restoreInitial() {
		posX = initX;
		posY = initY;
		width = initWidth;
		height = initHeight;
	}

	public final float getScaledOriginXValue() {
		return originX * scaleX;
	}
	public Sprite(float x, float y, float width, float height) {
		this.initX = x;
		this.initY = y;
		this.initWidth = width;
		this.initHeight = height;
		reset();
		// SDK level 3 gets a heap buffer and every other level a direct one; both hold 8 floats *
		// 4 bytes = 32 bytes.
		if (Build.VERSION.SDK_INT == 3) {
			this.vertexBuffer = ByteBuffer.allocate(8 * 4);
		} else {
			this.vertexBuffer = ByteBuffer.allocateDirect(8 * 4);
		}
		this.vertexBuffer.order(ByteOrder.nativeOrder());
	}
	/**
	 * Also becomes the initial width, so reset and restoreInitial keep it, and the horizontal
	 * pivot is re-centred.
	 */
	public final void setWidth(float value) {
		this.width = value;
		this.initWidth = value;
		this.originX = this.width / 2;
	}
	
	public final float distanceTo(Sprite other) {
		return distanceToPoint(other.getWorldX(), other.getWorldY());
	}
	
	/**
	 * Restores constructor geometry, unit scale, zero offsets and a centred origin, and detaches
	 * any parent; rotation and motion fields are untouched.
	 */
	public void reset() {
		this.posX = this.initX;
		this.posY = this.initY;
		this.width = this.initWidth;
		this.originalWidth = this.initWidth;
		this.height = this.initHeight;
		this.originalHeight = this.initHeight;
		this.scaleY = 1;
		this.scaleX = 1;
		this.offsetX = 0;
		this.offsetY = 0;
		this.originX = this.width * 0.5f;
		this.originY = this.height * 0.5f;
		this.parent = null;
		this.inheritRotation = true;
	}
	
	public final float getScaledWidth() {
		return this.width * this.scaleX;
	}
	
	public final void rotateBy(float degrees) {
		this.rotation = GameEngine.floatMod(this.rotation + degrees, 360.0f);
	}

	public final void setHeight(float value) {
		this.height = value;
		this.initHeight = this.height;
		this.originY = this.height / 2;
	}
	
	public final float getScaledHeight() {
		return this.height * this.scaleY;
	}
	
	public final void setRotation(float value) {
		this.rotation = GameEngine.floatMod(value, 360.0f);
	}
	
	public final void setOrigin(float x, float y) {
		this.originX = x;
		this.originY = y;
	}
	
	/**
	 * Null only clears the parent and records the flag, leaving position alone. Otherwise the
	 * origin moves onto the parent's world point at once, so placement does not wait for the next
	 * update.
	 */
	public final void attachTo(Sprite other, boolean shouldInheritRotation) {
		this.parent = other;
		this.inheritRotation = shouldInheritRotation;
		if (this.parent != null) {
			if (shouldInheritRotation) {
				setRotation(this.parent.rotation);
			}
			setOriginPosition(this.parent.getWorldX(), this.parent.getWorldY());
		}
	}

	/**
	 * Corners go out as top-left, top-right, bottom-left, bottom-right, shifted by offsetX/offsetY
	 * and sized by scaled width and height; rotation is not applied. The position is rewound to 0
	 * afterwards so a reader starts at the first float.
	 */
	public final synchronized void updateVertices() {
		try {
			((Buffer) this.vertexBuffer).position(0);
			this.vertexBuffer.putFloat(this.posX + this.offsetX);
			this.vertexBuffer.putFloat(this.posY + this.offsetY);
			this.vertexBuffer.putFloat(this.posX + this.offsetX + this.width * this.scaleX);
			this.vertexBuffer.putFloat(this.posY + this.offsetY);
			this.vertexBuffer.putFloat(this.posX + this.offsetX);
			this.vertexBuffer.putFloat(this.posY + this.offsetY + this.height * this.scaleY);
			this.vertexBuffer.putFloat(this.posX + this.offsetX + this.width * this.scaleX);
			this.vertexBuffer.putFloat(this.posY + this.offsetY + this.height * this.scaleY);
			((Buffer) this.vertexBuffer).position(0);
		} catch (Exception error) {
		}
	}

	public final float getScaledOriginY() {
		return this.originY * this.scaleY;
	}
	
	/**
	 * Keeps the world point fixed. Example: width 10, posX 0, originX 5, scale 1 gives world x 5;
	 * setScale(2, 2) sets posX = 5 - 5 * 2 = -5, so world x stays 5. With a parent the sprite is
	 * re-attached instead.
	 */
	public final void setScale(float x, float y) {
		this.lastX = getWorldX();
		this.lastY = getWorldY();
		this.scaleX = x;
		this.scaleY = y;
		if (this.parent != null) {
			attachTo(this.parent, this.inheritRotation);
		} else {
			updateVertices();
			setOriginPosition(this.lastX, this.lastY);
		}
	}
	
	public final void setScaleX(float value) {
		this.lastX = getWorldX();
		this.scaleX = value;
		if (this.parent != null) {
			attachTo(this.parent, this.inheritRotation);
		} else {
			updateVertices();
			setWorldX(this.lastX);
		}
	}
	
	public final void setPosition(float px, float py) {
		this.posX = px;
		this.posY = py;
		updateVertices();
	}
	
	public final void setScaleY(float value) {
		this.lastY = getWorldY();
		this.scaleY = value;
		if (this.parent != null) {
			attachTo(this.parent, this.inheritRotation);
		} else {
			updateVertices();
			setWorldY(this.lastY);
		}
	}
	
	public final void setCenter(float x, float y) {
		setPosition(x - getScaledWidth() * 0.5f, y - getScaledHeight() * 0.5f);
	}
	
	public final float getCenterX() {
		return this.posX + getScaledWidth() * 0.5f;
	}
	
	public final void setX(float px) {
		this.posX = px;
		updateVertices();
	}
	
	/**
	 * Inverse of getWorldX and getWorldY: the scaled origin lands on (x, y).
	 */
	public final void setOriginPosition(float x, float y) {
		setPosition(x - getScaledOriginXValue(), y - getScaledOriginY());
	}
	
	public final float getWorldX() {
		return this.posX + getScaledOriginXValue();
	}
	
	public final void setCenterX(float x) {
		setX(x - getScaledWidth() * 0.5f);
	}

	public final float distanceToPoint(float x, float y) {
		return (float) Math.sqrt(Math.pow(getWorldX() - x, 2) + Math.pow(getWorldY() - y, 2));
	}

	public final float getCenterY() {
		return this.posY + getScaledHeight() * 0.5f;
	}

	public final void setWorldX(float x) {
		setX(x - getScaledOriginXValue());
	}

	public final void addAcceleration(float ax, float ay) {
		this.accelerationX += ax;
		this.accelerationY += ay;
	}

	public final float getWorldY() {
		return this.posY + getScaledOriginY();
	}

	public final void setY(float py) {
		this.posY = py;
		updateVertices();
	}

	public final void setAcceleration(float ax, float ay) {
		this.accelerationX = ax;
		this.accelerationY = ay;
	}

	public final void setCenterY(float y) {
		setY(y - getScaledHeight() * 0.5f);
	}

	public final void setVelocity(float vx, float vy) {
		this.velocityX = vx;
		this.velocityY = vy;
	}

	public final void setWorldY(float y) {
		setY(y - getScaledOriginY());
	}
	
	/**
	 * The angle is in degrees and wrapped before conversion; 90 degrees at speed 4 gives a
	 * velocity of about (0, 4).
	 */
	public final void setVelocityPolar(float angle, float speed) {
		float angleRadians = (float) Math.toRadians(GameEngine.floatMod(angle, 360.0f));
		setVelocity((float) Math.cos(angleRadians) * speed, (float) Math.sin(angleRadians) * speed);
	}
	
	public final float angleTo(float x, float y) {
		return GameEngine.angleDegrees(getWorldX(), getWorldY(), x, y);
	}

	public void update(float dt) {
		// Attached sprites skip motion; setOriginPosition goes through setPosition, so vertices
		// are still refreshed on this path.
		if (this.parent != null) {
			if (this.inheritRotation) {
				setRotation(this.parent.rotation);
			}
			setOriginPosition(this.parent.getWorldX(), this.parent.getWorldY());
			return;
		}
		if (!isStopped()) {
			// Velocity advances before position, so the new velocity drives this step: from rest
			// with acceleration 10 and dt 0.5, velocity becomes 5 and position moves 2.5.
			this.velocityX += this.accelerationX * dt;
			this.velocityY += this.accelerationY * dt;
			this.posX += this.velocityX * dt;
			this.posY += this.velocityY * dt;
			if (this.stopAtTarget) {
				// getDistanceAfterStep equals the speed, since it measures from the world point to
				// that point plus velocity. Above stopDistance the velocity is rescaled to length
				// stopDistance along the current heading, e.g. (3, 4) with stopDistance 2 becomes
				// length 2, and onArrive fires once until arrived is cleared.
				if (getDistanceAfterStep() > this.stopDistance) {
					setVelocityPolar(getRemainingDistance(), this.stopDistance);
					if (!this.arrived) {
						this.arrived = true;
						onArrive();
					}
				} else if (getDistanceAfterStep() < this.stopDistance * 0.99f) {
					// Clearing only below 99% of stopDistance keeps onArrive from firing again
					// while speed sits at the cap.
					this.arrived = false;
				}
			}
		}
		updateVertices();
	}
	
	public void onArrive() {
	}

	/**
	 * Exact float comparison: any non-zero component, however small, keeps the sprite integrating.
	 */
	public final boolean isStopped() {
		return this.velocityX == 0 && this.velocityY == 0 && this.accelerationX == 0 && this.accelerationY == 0;
	}

	public final float getDistanceAfterStep() {
		return distanceToPoint(getWorldX() + this.velocityX, getWorldY() + this.velocityY);
	}

	public final void setStopDistance(float distance) {
		this.stopAtTarget = true;
		this.arrived = false;
		this.stopDistance = distance;
	}

	// Heading from velocity, else from acceleration, else the current rotation.
	public final float getRemainingDistance() {
		if (this.velocityX == 0 && this.velocityY == 0) {
			if (this.accelerationX == 0 && this.accelerationY == 0) {
				return rotation;
			}
			return angleTo(getWorldX() + this.accelerationX, getWorldY() + this.accelerationY);
		}
		return angleTo(getWorldX() + this.velocityX, getWorldY() + this.velocityY);
	}
	/**
	 * True when the scaled box overlaps 0..GameEngine.getCursorX() horizontally and
	 * 0..GameEngine.getCursorY() vertically; touching edges count.
	 */
	public boolean isOnScreen() {
		if (posX + getScaledWidth() >= 0) {
			if (posX <= GameEngine.getCursorX()) {
				if (posY + getScaledHeight() >= 0) {
					if (posY <= GameEngine.getCursorY()) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
