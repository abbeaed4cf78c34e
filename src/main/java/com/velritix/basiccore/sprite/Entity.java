package com.velritix.basiccore.sprite;

import android.os.Build;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A moving object: position, size, scale, pivot, velocity, acceleration and rotation,
 * with its vertex quad. Base of the game sprite and of the particle emitter.
 */
public class Entity {
	private float x;
	private float y;
	private float width;
	private float height;
	private float scaleX;
	private float scaleY;
	private float pivotX;
	private float pivotY;
	private boolean pivotSet;
	private float velocityX;
	private float velocityY;
	private float accelerationX;
	private float accelerationY;
	private float angle;
	private float initWidth;
	private float initHeight;
	private float initX;
	private float initY;
	private Entity parent;
	private boolean inheritRotation = true;
	private float lastX;
	private float lastY;
	private float terminalVelocity;
	private ByteBuffer vertexBuffer;
	private boolean hasTerminalVelocity;
	private boolean atTerminalVelocity;

	public Entity(float x, float y, float width, float height) {
		this.initX = x;
		this.initY = y;
		this.initWidth = width;
		this.initHeight = height;
		reset();
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.CUPCAKE) this.vertexBuffer = ByteBuffer.allocate(8 * 4);
		else this.vertexBuffer = ByteBuffer.allocateDirect(8 * 4);
		this.vertexBuffer.order(ByteOrder.nativeOrder());
		updateVertices();
	}
	protected Entity() { this(0f, 0f, 0f, 0f); }

	/** Back to the position and size given at creation */
	public void reset() {
		this.x = this.initX;
		this.y = this.initY;
		this.width = this.initWidth;
		this.height = this.initHeight;
		this.scaleX = 1f;
		this.scaleY = 1f;
		this.pivotX = this.width * 0.5f;
		this.pivotY = this.height * 0.5f;
		this.pivotSet = false;
		this.angle = 0f;
		this.parent = null;
		this.inheritRotation = true;
	}
	public void initialize() {
		reset();
		updateVertices();
	}
	public final void clearMotion() {
		this.velocityX = 0f;
		this.velocityY = 0f;
		this.accelerationX = 0f;
		this.accelerationY = 0f;
		this.terminalVelocity = 0f;
		this.hasTerminalVelocity = false;
	}
	public void stop() { clearMotion(); }

	// Position
	public float getX() { return this.x; }
	public float getY() { return this.y; }
	public void setX(float x) { this.x = x; updateVertices(); }
	public void setY(float y) { this.y = y; updateVertices(); }
	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
		updateVertices();
	}
	/** The pivot point on screen */
	public float getPositionX() { return this.x + getScaledPivotX(); }
	public float getPositionY() { return this.y + getScaledPivotY(); }
	public void setPositionX(float x) { setX(x - getScaledPivotX()); }
	public void setPositionY(float y) { setY(y - getScaledPivotY()); }
	public void setPivotPosition(float x, float y) { setPosition(x - getScaledPivotX(), y - getScaledPivotY()); }
	public float getCenterX() { return this.x + getScaledWidth() * 0.5f; }
	public float getCenterY() { return this.y + getScaledHeight() * 0.5f; }
	public void setCenterX(float x) { setX(x - getScaledWidth() * 0.5f); }
	public void setCenterY(float y) { setY(y - getScaledHeight() * 0.5f); }
	public void setCenter(float x, float y) { setPosition(x - getScaledWidth() * 0.5f, y - getScaledHeight() * 0.5f); }

	// Size and scale
	public float getWidth() { return this.width; }
	public float getHeight() { return this.height; }
	public void setWidth(float width) {
		this.width = width;
		this.initWidth = width;
		if (!this.pivotSet) this.pivotX = this.width * 0.5f;
		updateVertices();
	}
	public void setHeight(float height) {
		this.height = height;
		this.initHeight = height;
		if (!this.pivotSet) this.pivotY = this.height * 0.5f;
		updateVertices();
	}
	public void setSize(float width, float height) {
		setWidth(width);
		setHeight(height);
	}
	public float getScaledWidth() { return this.width * this.scaleX; }
	public float getScaledHeight() { return this.height * this.scaleY; }
	public float getScaleX() { return this.scaleX; }
	public float getScaleY() { return this.scaleY; }
	/** Scales about the pivot, which keeps its place on screen */
	public void setScale(float scaleX, float scaleY) {
		this.lastX = getPositionX();
		this.lastY = getPositionY();
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		if (this.parent != null) attachTo(this.parent, this.inheritRotation);
		else setPivotPosition(this.lastX, this.lastY);
	}
	public void setScaleX(float scaleX) {
		this.lastX = getPositionX();
		this.scaleX = scaleX;
		if (this.parent != null) attachTo(this.parent, this.inheritRotation);
		else setPositionX(this.lastX);
	}
	public void setScaleY(float scaleY) {
		this.lastY = getPositionY();
		this.scaleY = scaleY;
		if (this.parent != null) attachTo(this.parent, this.inheritRotation);
		else setPositionY(this.lastY);
	}

	// Pivot (rotation and scaling point), relative to the top left corner
	public float getPivotX() { return this.pivotX; }
	public float getPivotY() { return this.pivotY; }
	public float getScaledPivotX() { return this.pivotX * this.scaleX; }
	public float getScaledPivotY() { return this.pivotY * this.scaleY; }
	public boolean hasPivot() { return this.pivotSet; }
	public void setPivot(float x, float y) { this.pivotX = x; this.pivotY = y; this.pivotSet = true; }
	public void setPivotX(float x) { this.pivotX = x; this.pivotSet = true; }
	public void setPivotY(float y) { this.pivotY = y; this.pivotSet = true; }
	public float getRotationCenterX() { return getCenterX(); }
	public float getRotationCenterY() { return getCenterY(); }

	// Rotation in degrees
	public float getAngle() { return this.angle; }
	public void setAngle(float angle) { this.angle = Engine.mod(angle, 360f); }
	public void rotate(float degrees) { this.angle = Engine.mod(this.angle + degrees, 360f); }

	// Motion
	public float getVelocityX() { return this.velocityX; }
	public float getVelocityY() { return this.velocityY; }
	public void setVelocityX(float velocityX) { this.velocityX = velocityX; }
	public void setVelocityY(float velocityY) { this.velocityY = velocityY; }
	public void setVelocity(float velocityX, float velocityY) {
		this.velocityX = velocityX;
		this.velocityY = velocityY;
	}
	/** Speed in pixels per second along the angle in degrees */
	public void setVelocityPolar(float angle, float speed) {
		float radians = (float) Math.toRadians(Engine.mod(angle, 360f));
		setVelocity((float) Math.cos(radians) * speed, (float) Math.sin(radians) * speed);
	}
	public float getSpeed() { return (float) Math.sqrt(this.velocityX * this.velocityX + this.velocityY * this.velocityY); }
	public float getAccelerationX() { return this.accelerationX; }
	public float getAccelerationY() { return this.accelerationY; }
	public void setAccelerationX(float accelerationX) { this.accelerationX = accelerationX; }
	public void setAccelerationY(float accelerationY) { this.accelerationY = accelerationY; }
	public void setAcceleration(float accelerationX, float accelerationY) {
		this.accelerationX = accelerationX;
		this.accelerationY = accelerationY;
	}
	public void addAcceleration(float accelerationX, float accelerationY) {
		this.accelerationX += accelerationX;
		this.accelerationY += accelerationY;
	}
	/** The speed is held at the terminal velocity; reaching it fires the tick event once */
	public void setTerminalVelocity(float speed) {
		this.hasTerminalVelocity = true;
		this.atTerminalVelocity = false;
		this.terminalVelocity = speed;
	}
	public void clearTerminalVelocity() { this.hasTerminalVelocity = false; this.terminalVelocity = 0f; }
	public float getTerminalVelocity() { return this.terminalVelocity; }
	public boolean isAtTerminalVelocity() { return this.atTerminalVelocity; }
	public boolean isStopped() {
		return this.velocityX == 0f && this.velocityY == 0f && this.accelerationX == 0f && this.accelerationY == 0f;
	}
	/** Direction of travel in degrees: from the velocity, else the acceleration, else the rotation */
	public float getHeading() {
		if (this.velocityX == 0f && this.velocityY == 0f) {
			if (this.accelerationX == 0f && this.accelerationY == 0f) return this.angle;
			return angleTo(getPositionX() + this.accelerationX, getPositionY() + this.accelerationY);
		}
		return angleTo(getPositionX() + this.velocityX, getPositionY() + this.velocityY);
	}
	/** An attached entity takes its rotation from the one it is attached to */
	public boolean isHeadingLocked() { return this.parent != null && this.inheritRotation; }

	// Attachment: keeps the pivot on the other entity's pivot
	public void attachTo(Entity other, boolean inheritRotation) {
		this.parent = other;
		this.inheritRotation = inheritRotation;
		if (this.parent != null) {
			if (inheritRotation) setAngle(this.parent.getAngle());
			setPivotPosition(this.parent.getPositionX(), this.parent.getPositionY());
		}
	}
	public Entity getParent() { return this.parent; }

	// Distances and angles, measured from the pivot
	public float distanceTo(Entity other) { return distanceToPoint(other.getPositionX(), other.getPositionY()); }
	public float distanceToPoint(float x, float y) {
		return (float) Math.sqrt(Math.pow(getPositionX() - x, 2) + Math.pow(getPositionY() - y, 2));
	}
	public float angleTo(float x, float y) { return Engine.angleDeg(getPositionX(), getPositionY(), x, y); }

	/** Moves by the velocity and acceleration over the elapsed seconds */
	public void update(float deltaTime) {
		if (this.parent != null) {
			if (this.inheritRotation) setAngle(this.parent.getAngle());
			setPivotPosition(this.parent.getPositionX(), this.parent.getPositionY());
			return;
		}
		if (!isStopped()) {
			this.velocityX += this.accelerationX * deltaTime;
			this.velocityY += this.accelerationY * deltaTime;
			this.x += this.velocityX * deltaTime;
			this.y += this.velocityY * deltaTime;
			if (this.hasTerminalVelocity) {
				if (getSpeed() > this.terminalVelocity) {
					setVelocityPolar(getHeading(), this.terminalVelocity);
					if (!this.atTerminalVelocity) {
						this.atTerminalVelocity = true;
						fireTick();
					}
				} else if (getSpeed() < this.terminalVelocity * 0.99f) this.atTerminalVelocity = false;
			}
		}
		updateVertices();
	}
	/** Called once each time the terminal velocity is reached */
	public void fireTick() {
	}

	/** On the screen */
	public boolean isVisible() {
		return this.x + getScaledWidth() >= 0f && this.x <= Engine.getScreenWidth()
				&& this.y + getScaledHeight() >= 0f && this.y <= Engine.getScreenHeight();
	}

	public ByteBuffer getVertexBuffer() { return this.vertexBuffer; }
	public synchronized void updateVertices() {
		((Buffer) this.vertexBuffer).position(0);
		this.vertexBuffer.putFloat(this.x);
		this.vertexBuffer.putFloat(this.y);
		this.vertexBuffer.putFloat(this.x + getScaledWidth());
		this.vertexBuffer.putFloat(this.y);
		this.vertexBuffer.putFloat(this.x);
		this.vertexBuffer.putFloat(this.y + getScaledHeight());
		this.vertexBuffer.putFloat(this.x + getScaledWidth());
		this.vertexBuffer.putFloat(this.y + getScaledHeight());
		((Buffer) this.vertexBuffer).position(0);
	}
}
