package com.velritix.basiccore.sprite;

import com.velritix.basiccore.Utility.Logger;

import android.os.Build;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.value.ArgumentList;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * A text of the game engine: a message drawn with a font's glyphs, word-wrapped to a maximum
 * width and aligned on a point (-1 left, 0 centre, 1 right). It has two timers, colour, scale,
 * spin and rotation tweens, and reports its events to the program's handler:
 * 1 timer A, 2 timer B, 3 colour fade done, 4 grow done, 5 spin turn, 6 spins done, 7 rotation done.
 */
public class Sprite3 {
	private String text;
	private final BitmapFont font;
	private float x, y;
	private final float maxWidth;
	private final int alignment;
	private float red = 1f, green = 1f, blue = 1f, alpha = 1f, alphaScale = 1f;
	private float scale = 1f;
	private float angle = 0f;
	private boolean visible = true;
	private boolean active = true;
	private int layer = -1;
	private String[] lines;
	private float[] lineWidths;
	private final TextBlock[] modifiers = new TextBlock[10];
	private ArgumentList irqHandler = null;
	// Timers
	private long timerEnd = 0L, timerDuration = 0L, secondTimerEnd = 0L, secondTimerDuration = 0L;
	// Colour fade
	private boolean fading = false;
	private long fadeEnd, fadeDuration;
	private float fromRed, fromGreen, fromBlue, fromAlpha, toRed, toGreen, toBlue, toAlpha;
	// Grow
	private boolean growing = false;
	private long growEnd, growDuration;
	private float fromScale, toScale;
	// Spin
	private boolean spinning = false;
	private float spinSpeed, spinAngle;
	private int spinsLeft;
	// Rotate to
	private boolean rotating = false;
	private float targetAngle, angleStep;
	// Drawing
	private final ByteBuffer vertexBuffer, texCoordBuffer;
	private int index;

	public Sprite3(String text, BitmapFont font, float x, float y, float maxWidth, int alignment, Interpreter interpreter) {
		this.text = text;
		this.font = font;
		this.x = x;
		this.y = y;
		this.maxWidth = maxWidth;
		this.alignment = alignment;
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.CUPCAKE) {
			this.vertexBuffer = ByteBuffer.allocate(32);
			this.texCoordBuffer = ByteBuffer.allocate(32);
		} else {
			this.vertexBuffer = ByteBuffer.allocateDirect(32);
			this.texCoordBuffer = ByteBuffer.allocateDirect(32);
		}
		this.vertexBuffer.order(ByteOrder.nativeOrder());
		this.texCoordBuffer.order(ByteOrder.nativeOrder());
		layout();
	}

	// Text and layout
	public String getName() { return this.text; }
	public void setText(String text) {
		if (this.text.equals(text)) return;
		this.text = text;
		layout();
	}
	private float getCharWidth(String chr) { return this.font.widthOf(chr) * this.scale; }
	public float getLineHeight() { return this.font.getTileHeight() * this.scale; }
	public float measureText(String line) {
		float width = 0f;
		for (int i = 0; i < line.length(); ++i) width += this.font.widthOf(line.substring(i, i + 1));
		return width * this.scale + line.length();
	}
	/** Splits the text into the lines that fit the maximum width, breaking at spaces */
	private void layout() {
		ArrayList<String> result = new ArrayList<String>();
		String[] words = this.text.split(" ", -1);
		String line = words[0];
		for (int i = 1; i < words.length; ++i) {
			String longer = line + " " + words[i];
			if (measureText(longer) > this.maxWidth) {
				result.add(line);
				line = words[i];
			} else line = longer;
		}
		if (line.length() > 0) result.add(line);
		this.lines = result.toArray(new String[result.size()]);
		this.lineWidths = new float[this.lines.length];
		for (int i = 0; i < this.lines.length; ++i) this.lineWidths[i] = measureText(this.lines[i]);
	}
	public float getWidth() {
		float width = 0f;
		for (float lineWidth : this.lineWidths) width = Math.max(width, lineWidth);
		return width;
	}
	public float getHeight() { return (getLineHeight() + 1f) * this.lines.length; }

	// Position (the point the text is aligned on) and look
	public float getX() { return this.x; }
	public float getY() { return this.y; }
	public void setPosition(float x, float y) { this.x = x; this.y = y; }
	public void setSpacing(float x) { this.x = x; }
	public void setTextAngle(float y) { this.y = y; }
	/** Places the text at the distance from the sprite's centre, in the direction of the angle in degrees */
	public void tweenPosition(Sprite target, float angle, float distance) {
		double radians = Math.toRadians(angle);
		this.x = target.getCenterX() + (float) Math.cos(radians) * distance;
		this.y = target.getCenterY() + (float) Math.sin(radians) * distance;
	}
	public float getScale() { return this.scale; }
	public void setScale(float scale) {
		this.scale = scale;
		layout();
	}
	/** Scale in percent */
	public void setTextSize(float percent) { setScale(percent * 0.01f); }
	/** Font size times the scale */
	public float getZ() { return this.font.reset() * this.scale; }
	public void setColorRed(float red) { this.red = red; }
	public void setColorGreen(float green) { this.green = green; }
	public void setColorBlue(float blue) { this.blue = blue; }
	public void setColorAlpha(float alpha) { this.alpha = alpha; }
	public void setTextColor(float red, float green, float blue, float alpha) {
		this.red = red; this.green = green; this.blue = blue; this.alpha = alpha;
	}
	public float getRotationX() { return this.red; }
	public float getRotationY() { return this.green; }
	public float getRotationZ() { return this.blue; }
	public float getAlpha() { return this.alpha; }
	/** Fades the text: the alpha is multiplied by the value */
	public void changeShield(float value) { this.alphaScale = value; }

	// Visibility and the engine
	public void setFlag(boolean visible) { this.visible = visible; }
	public boolean isVisible() { return this.visible; }
	public void setActive(boolean active) { this.active = active; }
	/** Alive: in the engine and not stopped */
	public boolean isActive() { return this.active && this.layer >= 0; }
	public int getLayer() { return this.layer; }
	public void setLayer(int layer) { this.layer = layer; }
	/** Takes the text out of the engine */
	public void updateVertices() {
		if (Engine.getInstance() != null) Engine.getInstance().removeText(this);
		else this.layer = -1;
	}
	public void setIrqHandler(ArgumentList handler) { this.irqHandler = handler; }
	private void fireEvent(int event) {
		if (Engine.getInstance() != null && Engine.getInstance().getEventHandler() != null)
			Engine.getInstance().getEventHandler().dispatchFling(this, this.irqHandler, event);
	}

	// Modifiers
	public void addModifier(TextBlock modifier) {
		for (int i = 0; i < this.modifiers.length; ++i) {
			if (this.modifiers[i] == modifier) return;
			if (this.modifiers[i] == null) { this.modifiers[i] = modifier; return; }
		}
		Logger.log("Text", "TOO MANY TEXT MODIFIERS - " + modifier.getType());
	}
	/** A modifier of the type is done */
	public void actionFinished(int type) {
		for (int i = 0; i < this.modifiers.length; ++i)
			if (this.modifiers[i] != null && this.modifiers[i].getType() == type) this.modifiers[i] = null;
	}

	// Timers
	public void setTimer(long millis) { this.timerDuration = millis; this.timerEnd = Engine.now() + millis; }
	public void clearTimer() { this.timerDuration = 0L; this.timerEnd = 0L; }
	public void setSecondTimer(long millis) { this.secondTimerDuration = millis; this.secondTimerEnd = Engine.now() + millis; }
	public void clearDelay() { this.secondTimerDuration = 0L; this.secondTimerEnd = 0L; }
	public long getIntensity() { return this.timerDuration; }
	public long getJump() { return this.timerEnd - Engine.now(); }
	public long getLength() { return this.secondTimerDuration; }
	public long getQueue() { return this.secondTimerEnd - Engine.now(); }
	/** Fraction of timer A left, 1 to 0 */
	public float getFirstRatio() {
		if (this.timerDuration == 0L || Engine.now() > this.timerEnd) return 0f;
		return (float) ((double) getJump() / this.timerDuration);
	}
	public float getSecondRatio() { return 1f - getFirstRatio(); }
	public float getThirdRatio() {
		if (this.secondTimerDuration == 0L || Engine.now() > this.secondTimerEnd) return 0f;
		return (float) ((double) getQueue() / this.secondTimerDuration);
	}
	public float getFourthRatio() { return 1f - getThirdRatio(); }
	// Timer A and timer B running or expired
	public boolean isMoving() { return this.timerDuration != 0L; }
	public boolean isRotating() { return Engine.now() > this.timerEnd; }
	public boolean isScaling() { return this.secondTimerDuration != 0L; }
	public boolean isSecondTimerExpired() { return Engine.now() > this.secondTimerEnd; }

	// Tweens
	/** Fades to the colour over the seconds */
	public void tweenColor(float red, float green, float blue, float alpha, float seconds) {
		if (seconds <= 0f) {
			cancelColorTween();
			setTextColor(red, green, blue, alpha);
			return;
		}
		this.fromRed = this.red; this.fromGreen = this.green; this.fromBlue = this.blue; this.fromAlpha = this.alpha;
		this.toRed = red; this.toGreen = green; this.toBlue = blue; this.toAlpha = alpha;
		this.fadeDuration = (long) (seconds * 1000f);
		this.fadeEnd = Engine.now() + this.fadeDuration;
		this.fading = true;
	}
	public void cancelColorTween() { this.fading = false; }
	/** Grows to the scale in percent over the seconds */
	public void setRotationRate(float percent, float seconds) {
		if (seconds <= 0f) {
			stopSpin();
			setTextSize(percent);
			return;
		}
		this.fromScale = this.scale;
		this.toScale = percent * 0.01f;
		this.growDuration = (long) (seconds * 1000f);
		this.growEnd = Engine.now() + this.growDuration;
		this.growing = true;
	}
	public void stopSpin() { this.growing = false; }
	/** Spins at the degrees per second, for the number of turns or, with 0, until cancelled */
	public void startRotation(float speed, int turns) {
		this.spinSpeed = speed;
		this.spinsLeft = turns;
		this.spinAngle = 0f;
		this.spinning = true;
	}
	public void cancelRotation() { this.spinning = false; this.spinSpeed = 0f; this.spinsLeft = 0; this.spinAngle = 0f; }
	// Rotation angle in degrees
	public float getScroll() { return this.angle; }
	public void setScroll(float angle) { this.rotating = false; this.angle = Engine.mod(angle, 360f); }
	public void scrollBy(float degrees) { this.angle = Engine.mod(this.angle + degrees, 360f); }
	/** Turns to the angle over the seconds */
	public void scrollTo(float angle, float seconds) {
		if (seconds <= 0f) {
			setScroll(angle);
			return;
		}
		this.targetAngle = angle;
		this.angleStep = Engine.angleDifference(this.angle, angle) / seconds;
		this.rotating = true;
	}

	public void update(float deltaTime) {
		if (this.timerDuration != 0L && Engine.now() > this.timerEnd) {
			clearTimer();
			fireEvent(1);
		}
		if (this.secondTimerDuration != 0L && Engine.now() > this.secondTimerEnd) {
			clearDelay();
			fireEvent(2);
		}
		if (this.fading) {
			float step = Engine.now() >= this.fadeEnd ? 1f : 1f - (float) (this.fadeEnd - Engine.now()) / this.fadeDuration;
			this.red = this.fromRed + (this.toRed - this.fromRed) * step;
			this.green = this.fromGreen + (this.toGreen - this.fromGreen) * step;
			this.blue = this.fromBlue + (this.toBlue - this.fromBlue) * step;
			this.alpha = this.fromAlpha + (this.toAlpha - this.fromAlpha) * step;
			if (step >= 1f) {
				this.fading = false;
				fireEvent(3);
			}
		}
		if (this.growing) {
			float step = Engine.now() >= this.growEnd ? 1f : 1f - (float) (this.growEnd - Engine.now()) / this.growDuration;
			setScale(this.fromScale + (this.toScale - this.fromScale) * step);
			if (step >= 1f) {
				this.growing = false;
				fireEvent(4);
			}
		}
		if (this.spinning) {
			float step = this.spinSpeed * deltaTime;
			this.spinAngle += Math.abs(step);
			if (this.spinAngle >= 360f) {
				this.spinAngle -= 360f;
				if (this.spinsLeft > 0 && --this.spinsLeft < 1) {
					cancelRotation();
					fireEvent(6);
				}
				if (this.spinning) fireEvent(5);
			}
			scrollBy(step);
		} else if (this.rotating) {
			float step = this.angleStep * deltaTime;
			if (Math.abs(Engine.angleDifference(this.targetAngle, this.angle)) < Math.abs(step)) {
				this.rotating = false;
				this.angle = Engine.mod(this.targetAngle, 360f);
				fireEvent(7);
			} else scrollBy(step);
		}
		for (this.index = 0; this.index < this.modifiers.length; ++this.index) {
			if (this.modifiers[this.index] != null) this.modifiers[this.index].update(this, deltaTime);
		}
	}

	/** Draws the glyphs, rotated about the text's point */
	public void draw(GL10 gl, float interpolation) {
		if (!this.active || this.layer < 0 || !this.visible || this.font.getTexture() == null) return;
		this.font.bind(gl);
		gl.glColor4f(this.red, this.green, this.blue, this.alpha * this.alphaScale);
		float size = this.font.getTileWidth() * this.scale;
		float lineY = this.y - getHeight() * 0.5f;
		for (int i = 0; i < this.lines.length; ++i) {
			float glyphX;
			if (this.alignment < 0) glyphX = this.x;
			else if (this.alignment == 0) glyphX = this.x - this.lineWidths[i] * 0.5f;
			else glyphX = this.x - this.lineWidths[i];
			for (int c = 0; c < this.lines[i].length(); ++c) {
				String chr = this.lines[i].substring(c, c + 1);
				int glyph = this.font.indexOfChar(chr);
				if (glyph >= 0) drawGlyph(gl, glyph, glyphX, lineY, size);
				glyphX += getCharWidth(chr) + 1f;
			}
			lineY += getLineHeight() + 1f;
		}
	}
	private void drawGlyph(GL10 gl, int glyph, float left, float top, float size) {
		Tileset atlas = this.font.getTexture();
		float tileWidth = this.font.getTileWidth(), tileHeight = this.font.getTileHeight();
		float u1 = (this.font.getLeft() + tileWidth * (glyph % this.font.getColumns())) / atlas.getWidth();
		float v1 = (this.font.getTop() + tileHeight * (glyph / this.font.getColumns())) / atlas.getHeight();
		float u2 = u1 + tileWidth / atlas.getWidth();
		float v2 = v1 + tileHeight / atlas.getHeight();
		((Buffer) this.texCoordBuffer).position(0);
		this.texCoordBuffer.putFloat(u1).putFloat(v1).putFloat(u2).putFloat(v1).putFloat(u1).putFloat(v2).putFloat(u2).putFloat(v2);
		((Buffer) this.texCoordBuffer).position(0);
		((Buffer) this.vertexBuffer).position(0);
		this.vertexBuffer.putFloat(left).putFloat(top).putFloat(left + size).putFloat(top)
				.putFloat(left).putFloat(top + size).putFloat(left + size).putFloat(top + size);
		((Buffer) this.vertexBuffer).position(0);
		gl.glLoadIdentity();
		if (this.angle != 0f) {
			gl.glTranslatef(this.x, this.y, 0f);
			gl.glRotatef(this.angle, 0f, 0f, 1f);
			gl.glTranslatef(-this.x, -this.y, 0f);
		}
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, this.vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}
}
