package com.velritix.basiccore.graphics.sprite;

import android.os.Build;

import com.velritix.basiccore.sprite.Engine;
import com.velritix.basiccore.value.ArgumentList;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.opengles.GL10;

/**
 * Base of the game engine backgrounds (object type 18): position, anchor, rotation, scale,
 * colour and visibility, two timers and the tint, move, scale, spin and rotate tweens.
 * The engine calls update each frame; the events go to the background's handler:
 * 1 timer A, 2 timer B, 3 tint done, 4 scale done, 5 spin turn, 6 spins done, 7 rotation done, 8 move done.
 */
public class Sprite {

	private float posX, posY, angle, anchorX, anchorY;
	private float red, green, blue, alpha;
	private float scaleX, scaleY;
	private boolean enabled;
	private ArgumentList irqHandler = null;
	private final ByteBuffer vertexBuffer;
	// frequently used rotation vars
	private float step, savedPivotX, savedPivotY;

	public Sprite() {
		posX = 0;
		posY = 0;
		red = 1;
		green = 1;
		blue = 1;
		alpha = 1;
		scaleX = 1;
		scaleY = 1;
		enabled = true;
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.CUPCAKE) vertexBuffer = ByteBuffer.allocate(4 * 2 * 4);
		else vertexBuffer = ByteBuffer.allocateDirect(4 * 2 * 4);
		vertexBuffer.order(ByteOrder.nativeOrder());
	}

	/** Kind of background: 1 group, 2 image, 3 texture, 4 tiled, 5 tile map */
	public int getType() {
		return 0;
	}

	public void setIrqHandler(ArgumentList handler) {
		this.irqHandler = handler;
	}
	private void fireEvent(int event) {
		if (Engine.getInstance() != null && Engine.getInstance().getEventHandler() != null)
			Engine.getInstance().getEventHandler().dispatchZoom(this, irqHandler, event);
	}

	/** Draws the background's part of the layer; the kinds of background draw themselves */
	public void draw(GL10 gl, float delta, int layer) {
	}

	/** Keeps the timers and tweens going */
	public void update(float delta) {
		if (isTimerRunning() && isTimerExpired()) {
			stopTimer();
			fireEvent(1);
		}
		if (isSecondaryTimerRunning() && isSecondaryTimerExpired()) {
			stopSecondaryTimer();
			fireEvent(2);
		}
		if (tinting) updateTint();
		if (moving) updateMove();
		if (scaling) updateScale();
		if (spinning) updateSpin(delta);
		else if (rotatingTo) updateRotateTo(delta);
	}

	/** The vertex buffer of the quad */
	public ByteBuffer getOffsetX() {
		return vertexBuffer;
	}
	/** Fills the quad for the position and size; kinds that draw their own quads leave it */
	public void getWidth() {
		vertexBuffer.position(0);
		vertexBuffer.putFloat(posX); vertexBuffer.putFloat(posY);
		vertexBuffer.putFloat(posX + getWidth2()); vertexBuffer.putFloat(posY);
		vertexBuffer.putFloat(posX); vertexBuffer.putFloat(posY + getHeight());
		vertexBuffer.putFloat(posX + getWidth2()); vertexBuffer.putFloat(posY + getHeight());
		vertexBuffer.position(0);
	}

	public float getBaseWidth() {
		return 0.0f;
	}
	public float getBaseHeight() {
		return 0.0f;
	}
	/** Size: the base size times the scale */
	public float getWidth2() {
		return getBaseWidth() * scaleX;
	}
	public float getValue() {
		return getWidth2();
	}
	public float getHeight() {
		return getBaseHeight() * scaleY;
	}

	// Position (the scroll of the background)
	public void setPosition(float x, float y) {
		posX = x;
		posY = y;
		getWidth();
	}
	public float getX() {
		return posX;
	}
	public float getWorldX() {
		return posY;
	}

	// Rotation in degrees
	public void rotateBy(float addAngle) {
		angle = Engine.mod(angle + addAngle, 360.0f);
	}
	public void setRotation(float newAngle) {
		angle = Engine.mod(newAngle, 360.0f);
	}
	public float getRotation() {
		return angle;
	}

	/** The anchor is the point the background rotates and scales about, relative to its position */
	public void setAnchor(float x, float y) {
		anchorX = x;
		anchorY = y;
	}
	public float getScaledAnchorX() {
		return anchorX * scaleX;
	}
	public float getScaledAnchorY() {
		return anchorY * scaleY;
	}
	/** Screen position of the anchor */
	public float flashRemaining() {
		return getX() + getScaledAnchorX();
	}
	public float flashProgress() {
		return getWorldX() + getScaledAnchorY();
	}
	/** Places the anchor at the screen position */
	public void moveTo(float x, float y) {
		setPosition(x - getScaledAnchorX(), y - getScaledAnchorY());
	}

	// Scale about the anchor
	public float flashOver() {
		return scaleX;
	}
	public float getScaleY() {
		return scaleY;
	}
	public void setScale(float scaleOnX, float scaleOnY) {
		savedPivotX = flashRemaining();
		savedPivotY = flashProgress();
		scaleX = scaleOnX;
		scaleY = scaleOnY;
		moveTo(savedPivotX, savedPivotY);
	}

	// Colour
	public void setRed(float red) {
		this.red = red;
	}
	public void setGreen(float green) {
		this.green = green;
	}
	public void setBlue(float blue) {
		this.blue = blue;
	}
	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}
	public void setColor(float red, float green, float blue, float alpha) {
		setRed(red);
		setGreen(green);
		setBlue(blue);
		setAlpha(alpha);
	}
	public float getAlpha() {
		return alpha;
	}
	public float getRed() {
		return red;
	}
	public float getGreen() {
		return green;
	}
	public float getBlue() {
		return blue;
	}

	/** Shows or hides the background */
	public void setEnabled(boolean turnOn) {
		enabled = turnOn;
	}
	public boolean isEnabled() {
		return enabled;
	}

	// Timers, in game milliseconds
	private long timerEnd = 0;
	private long timerDuration = 0;
	private long secondaryTimerEnd = 0;
	private long secondaryTimerDuration = 0;

	public void startTimer(long millis) {
		timerDuration = millis;
		timerEnd = Engine.now() + timerDuration;
	}
	public long getTimerRemaining() {
		return timerEnd - Engine.now();
	}
	public long getTimerDuration() {
		return timerDuration;
	}
	/** Fraction of the time left, 1 to 0 */
	public float getTimerProgress() {
		if (isTimerExpired() || getTimerDuration() == 0) return 0;
		return (float) ((double) getTimerRemaining() / (double) getTimerDuration());
	}
	public float getTimerRemainingFraction() {
		return 1.0f - getTimerProgress();
	}
	public boolean isTimerExpired() {
		return Engine.now() > timerEnd;
	}
	public boolean isTimerRunning() {
		return timerDuration != 0;
	}
	public void stopTimer() {
		timerDuration = 0;
		timerEnd = 0;
	}
	public void startSecondaryTimer(long millis) {
		secondaryTimerDuration = millis;
		secondaryTimerEnd = Engine.now() + secondaryTimerDuration;
	}
	public long getSecondaryTimerRemaining() {
		return secondaryTimerEnd - Engine.now();
	}
	public long getSecondaryTimerDuration() {
		return secondaryTimerDuration;
	}
	public float getSecondaryTimerProgress() {
		if (isSecondaryTimerExpired() || getSecondaryTimerDuration() == 0) return 0.0f;
		return (float) ((double) getSecondaryTimerRemaining() / (double) getSecondaryTimerDuration());
	}
	public float getSecondaryTimerRemainingFraction() {
		return 1.0f - getSecondaryTimerProgress();
	}
	public boolean isSecondaryTimerExpired() {
		return Engine.now() > secondaryTimerEnd;
	}
	public boolean isSecondaryTimerRunning() {
		return secondaryTimerDuration != 0;
	}
	public void stopSecondaryTimer() {
		secondaryTimerDuration = 0;
		secondaryTimerEnd = 0;
	}

	// Tint tween
	private long tintEnd = 0, tintDuration = 0;
	private boolean tinting = false;
	private float tintFromR = 0, tintToR = 0, tintFromG = 0, tintToG = 0,
		tintFromB = 0, tintToB = 0, tintFromA = 0, tintToA = 0;

	public void cancelTint() {
		tinting = false;
		tintToR = 0;
		tintFromR = 0;
		tintToG = 0;
		tintFromG = 0;
		tintToB = 0;
		tintFromB = 0;
		tintToA = 0;
		tintFromA = 0;
	}
	private float getTintProgress() {
		if (Engine.now() > tintEnd) return 1.0f;
		float remaining = (float) ((double) (tintEnd - Engine.now()) / tintDuration);
		return 1.0f - remaining;
	}
	public void tintTo(float r, float g, float b, float a, long duration) {
		if (duration <= 0) {
			cancelTint();
			this.red = r;
			this.green = g;
			this.blue = b;
			this.alpha = a;
		} else {
			tintDuration = duration;
			tintEnd = Engine.now() + tintDuration;
			tintFromR = this.red;
			tintToR = r;
			tintFromG = this.green;
			tintToG = g;
			tintFromB = this.blue;
			tintToB = b;
			tintFromA = this.alpha;
			tintToA = a;
			tinting = true;
		}
	}
	private void updateTint() {
		if (Engine.now() > tintEnd) {
			red = tintToR;
			green = tintToG;
			blue = tintToB;
			alpha = tintToA;
			cancelTint();
			fireEvent(3);
		} else {
			step = getTintProgress();
			red = tintFromR + (tintToR - tintFromR) * step;
			green = tintFromG + (tintToG - tintFromG) * step;
			blue = tintFromB + (tintToB - tintFromB) * step;
			alpha = tintFromA + (tintToA - tintFromA) * step;
		}
	}

	// Move tween
	private long moveEnd = 0, moveDuration = 0;
	private boolean moving = false;
	private float moveTargetX = 0, moveTargetY = 0, moveStartX, moveStartY;

	private float getMoveProgress() {
		if (Engine.now() > moveEnd) return 1.0f;
		float remaining = (float) ((double) (moveEnd - Engine.now()) / moveDuration);
		return 1.0f - remaining;
	}
	public void moveTo(float x, float y, long duration) {
		if (duration == 0) {
			cancelMove();
			setPosition(x, y);
		} else {
			moveDuration = duration;
			moveEnd = Engine.now() + moveDuration;
			moveTargetX = x;
			moveTargetY = y;
			moveStartX = getX();
			moveStartY = getWorldX();
			moving = true;
		}
	}
	public void cancelMove() {
		moving = false;
		moveTargetX = 0;
		moveTargetY = 0;
		moveStartX = 0;
		moveStartY = 0;
	}
	private void updateMove() {
		if (Engine.now() > moveEnd) {
			setPosition(moveTargetX, moveTargetY);
			cancelMove();
			fireEvent(8);
		} else {
			step = getMoveProgress();
			setPosition(moveStartX + (moveTargetX - moveStartX) * step, moveStartY + (moveTargetY - moveStartY) * step);
		}
	}

	// Scale tween
	private long scaleEnd = 0, scaleDuration = 0;
	private boolean scaling = false;
	private float scaleTargetX = 0, scaleTargetY = 0, scaleStartX, scaleStartY;

	private float getScaleProgress() {
		if (Engine.now() > scaleEnd) return 1.0f;
		float remaining = (float) ((double) (scaleEnd - Engine.now()) / scaleDuration);
		return 1.0f - remaining;
	}
	public void scaleTo(float scaleX, float scaleY, long duration) {
		if (duration == 0) {
			cancelScale();
			setScale(scaleX, scaleY);
		} else {
			scaleDuration = duration;
			scaleEnd = Engine.now() + scaleDuration;
			scaleTargetX = scaleX;
			scaleTargetY = scaleY;
			scaleStartX = flashOver();
			scaleStartY = getScaleY();
			scaling = true;
		}
	}
	public void cancelScale() {
		scaling = false;
		scaleTargetX = 0;
		scaleTargetY = 0;
		scaleStartX = 0;
		scaleStartY = 0;
	}
	private void updateScale() {
		if (Engine.now() > scaleEnd) {
			setScale(scaleTargetX, scaleTargetY);
			cancelScale();
			fireEvent(4);
		} else {
			step = getScaleProgress();
			setScale(scaleStartX + (scaleTargetX - scaleStartX) * step, scaleStartY + (scaleTargetY - scaleStartY) * step);
		}
	}

	// Spin: degrees per second, for a number of turns or, with 0, until cancelled
	private boolean spinning = false;
	private float spinSpeed = 0.0f;
	private float spinAngle = 0.0f;
	private int spinsRemaining = 0;

	public void spin(float speed, int times) {
		spinning = true;
		spinSpeed = speed;
		spinsRemaining = times;
		spinAngle = 0.0f;
	}
	public void cancelSpin() {
		spinning = false;
		spinSpeed = 0.0f;
		spinsRemaining = 0;
		spinAngle = 0.0f;
	}
	private void updateSpin(float delta) {
		step = spinSpeed * delta;
		spinAngle += Math.abs(step);
		if (spinAngle >= 360.0f) {
			spinAngle = spinAngle - 360.0f;
			if (spinsRemaining > 0) {
				spinsRemaining--;
				if (spinsRemaining < 1) {
					cancelSpin();
					fireEvent(6);
				}
			}
			if (spinning) fireEvent(5);
		}
		rotateBy(step);
	}

	// Rotate to an angle over the seconds
	private boolean rotatingTo = false;
	private float rotateStep = 0.0f;
	private float rotateTarget = 0.0f;

	public void rotateTo(float rotate, float duration) {
		if (duration == 0.0f) {
			stopRotateTo();
			setRotation(rotate);
		} else {
			rotatingTo = true;
			rotateTarget = rotate;
			rotateStep = Engine.angleDifference(getRotation(), rotateTarget) / duration;
		}
	}
	public void stopRotateTo() {
		rotatingTo = false;
		rotateTarget = 0.0f;
		rotateStep = 0.0f;
	}
	private void updateRotateTo(float delta) {
		step = rotateStep * delta;
		if (Math.abs(Engine.angleDifference(rotateTarget, getRotation())) < Math.abs(step)) {
			rotatingTo = false;
			setRotation(rotateTarget);
			fireEvent(7);
		} else {
			rotateBy(step);
		}
	}
}
