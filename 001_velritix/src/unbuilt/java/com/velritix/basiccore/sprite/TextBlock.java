/*
 * Lays out a string as one Sprite2 glyph per character from a BitmapFont2, word-wrapped to
 * maxWidth, aligned around centerX and vertically centred on centerY. layout splits the text into
 * lines and sizes the glyph array, then updateLayout places each glyph. setText and setScale
 * re-run layout, while rotation, centre and enabled changes re-run only updateLayout. Colour goes
 * straight to the glyphs through applyColor. Fade and move timers are end times and durations
 * compared against GameEngine.elapsedMillis, and the clear methods reset the effect, rotation and
 * glitch fields.
 */
package com.velritix.basiccore.sprite;

import com.velritix.basiccore.ArrayVariable;
import com.velritix.basiccore.StringUtils;

import java.util.ArrayList;

public final class TextBlock {
	public boolean disabled;
	public float lineSpacing;
	public float rotation;
	float spacing;
	int charCount;
	float angleStep;
	public float centerX;
	public float centerY;
	public float alpha;
	public float green;
	public float blue;
	public float red;
	public boolean effectActive;
	public boolean flipping;
	private boolean enabled;
	public long fadeEnd;
	public long fadeDuration;
	public long moveEnd;
	public long moveDuration;
	public float effectValue;
	public float effectSpeed;
	public int effectIndex;
	public float scale;
	public float maxWidth;
	private int glyphTotal;
	/**
	 * -1 starts each line at centerX, 0 centres it on centerX, 1 ends it at centerX; any other
	 * value positions no glyphs.
	 */
	private int alignment;
	boolean rotating;
	float targetAngle;
	private float lineCount;
	public float extraX;
	public float extraY;
	public float wobbleX;
	public float wobbleY;
	public float jitterX;
	public float jitterY;
	public float glitchX;
	public float glitchY;
	public float alphaScale;
	public boolean glitching;
	private String[] lines;
	Sprite2[] glyphs;
	private BitmapFont2 font;
	/**
	 * Ten fixed slots filled in order by addModifier; null marks a free slot.
	 */
	TextModifier[] modifiers;
	public ArrayVariable textStyle;
	public String text;
	@SuppressWarnings("unchecked")
	public TextBlock(String text, BitmapFont2 font, float centerX, float centerY, float width, int alignment) {
		this.lines = null;
		this.glyphTotal = 0;
		this.fadeEnd = 0;
		this.fadeDuration = 0;
		this.moveEnd = 0;
		this.moveDuration = 0;
		this.effectActive = false;
		this.effectValue = 0;
		this.effectSpeed = 0;
		this.effectIndex = 0;
		this.rotating = false;
		this.targetAngle = 0;
		this.flipping = false;
		this.extraX = 0;
		this.extraY = 0;
		this.wobbleX = 0;
		this.wobbleY = 0;
		this.jitterX = 0;
		this.jitterY = 0;
		this.glitchX = 0;
		this.glitchY = 0;
		this.glitching = false;
		this.alphaScale = 0;
		this.modifiers = new TextModifier[10];
		this.textStyle = null;
		this.text = text;
		this.centerX = centerX;
		this.centerY = centerY;
		this.maxWidth = width;
		this.alignment = alignment;
		this.font = font;
		this.scale = 1;
		this.lineCount = 0;
		this.disabled = false;
		this.red = 1;
		this.green = 1;
		this.blue = 1;
		this.alpha = 1;
		this.enabled = true;
		layout();
	}

	/**
	 * The tile is the font index plus one. Scale, colour, rotation and enabled come from the
	 * block, and every glyph gets the same origin values, built from the block centre offset by
	 * half a cell.
	 */
	private void layoutGlyph(int index, Sprite2[] spriteList, float x, float y, int glyphIndex) {
		Sprite2 sprite = spriteList[index];
		sprite.setFont(font);
		sprite.setTile(glyphIndex + 1);
		sprite.setScale(scale, scale);
		sprite.red = red;
		sprite.green = green;
		sprite.blue = blue;
		sprite.alpha = alpha;
		sprite.setPosition(x, y);
		sprite.setOrigin(centerX, centerY + font.cellSize / 2.0f);
		sprite.visible = false;
		sprite.setRotation(rotation);
		sprite.enabled = enabled;
	}

	/**
	 * Fills consecutive slots from startIndex; each character advances x by its scaled width plus
	 * a 1-unit gap, matching measureText.
	 */
	private void layoutText(String text, int startIndex, Sprite2[] spriteList, float x, float y) {
		int textLen = text.length();
		if (textLen <= 0) {
			return;
		}
		int glyphIndex = startIndex;
		float posX = x;
		for (int index = 0; index < textLen; index++) {
			String nextChar = text.substring(index, index + 1);
			int currGlyphIndex = font.indexOf(nextChar);
			layoutGlyph(glyphIndex, spriteList, posX, y, currGlyphIndex);
			posX += (float) getCharWidth(nextChar) + 1;
			glyphIndex++;
		}
	}

	private float getCharWidth(String charStr) {
		return font.widthOf(charStr) * scale;
	}

	private void layout() {
		if (text == null) {
			this.lines = null;
		} else {
			// split into lines; prevStr holds the last candidate that fitted
			ArrayList<String> retVal = new ArrayList<String>();
			int numStrings = StringUtils.countFields(text, ' ');
			String currStr = StringUtils.getField(text, 0, ' ');
			String lastWord = "";
			String prevStr = currStr;
			// Each pass first tests the candidate built in the previous pass. If it is too wide,
			// the last fitting line is emitted and the new line starts from the word just added.
			// For "aa bb cc" with room for two words, "aa" and "aa bb" fit, and after the loop "aa
			// bb cc" does not, giving "aa bb" and "cc".
			for (int index = 1; index < numStrings; index++) {
				if (measureText(currStr) > maxWidth) {
					retVal.add(prevStr);
					prevStr = lastWord;
				} else {
					prevStr = currStr;
				}
				lastWord = StringUtils.getField(text, index, ' ');
				currStr = StringUtils.joinWith(prevStr, lastWord, ' ');
			}
			// The final candidate is tested only here, after the loop.
			if (measureText(currStr) > maxWidth) {
				retVal.add(prevStr);
				currStr = lastWord;
			}
			// An empty trailing candidate is dropped rather than kept as a blank line.
			if (currStr.length() > 0) {
				retVal.add(currStr);
			}
			lineCount = retVal.size();
			this.lines = (String[]) retVal.toArray(new String[retVal.size()]);
		}
		if (this.lines == null) {
			this.glyphTotal = 0;
			this.glyphs = null;
			return;
		}
		if (this.lines.length <= 0) {
			this.glyphTotal = 0;
			this.glyphs = null;
			this.lines = null;
			return;
		}
		// Calculate total number of glyphs
		this.glyphTotal = 0;
		for (String currLine : this.lines) {
		    this.glyphTotal += currLine.length();
		}
		if (this.glyphTotal <= 0) {
			this.glyphTotal = 0;
			this.glyphs = null;
			return;
		}
		// Existing glyph objects are kept when the count is unchanged; a different count replaces
		// them all.
		if ((this.glyphs == null) || (this.glyphTotal != this.glyphs.length)) {
			// need to create new sprites
			this.glyphs = new Sprite2[this.glyphTotal];
			for (int index = 0; index < this.glyphTotal; index++) {
				this.glyphs[index] = new Sprite2(this.centerX, this.centerY, this.font.cellSize, this.font.cellSize, this.font);
				this.glyphs[index].removed = false;
			}
		}
		updateLayout();
	}
	
	/**
	 * Zero without a font, otherwise cell size times scale.
	 */
	public final float getLineHeight() {
		return (this.font == null ? 0.0f : (float) this.font.cellSize) * this.scale;
	}

	/**
	 * Example: character widths 5 and 7 at scale 2 give 12 * 2 + 2 = 26.
	 */
	public final float measureText(String s) {
	    BitmapFont2 fnt = this.font;
		int stringLength = s.length();
		float currWidth = 0;
		for (int index = 0; index < stringLength; index++) {
			String currChar = s.substring(index, index + 1);
			currWidth = currWidth + fnt.widthOf(currChar);
		}
		return currWidth * this.scale + (float) s.length() * 1;
	}

	public final void setRotation(float rotation2) {
		this.rotation = GameEngine.floatMod(rotation2, 360.0f);
		updateLayout();
	}

	public final void setCenter(float x, float y) {
		this.centerX = x;
		this.centerY = y;
		updateLayout();
	}

	/**
	 * Also forces alpha to 0.8, overriding an earlier setAlpha.
	 */
	public final void setColor(float red, float green, float blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.alpha = 0.8f;
		applyColor();
	}

	/**
	 * A modifier already present by identity is ignored. When all ten slots are full it is not
	 * stored, and reset() is called on it and on every stored modifier while building messages.
	 */
	public final void addModifier(TextModifier modifier) {
		int modifierIndex = 0;
		while (modifierIndex < this.modifiers.length) {
			if (this.modifiers[modifierIndex] == modifier) {
				return;
			}
			if (this.modifiers[modifierIndex] == null) {
				this.modifiers[modifierIndex] = modifier;
				return;
			}
			modifierIndex++;
		}
		new StringBuilder("TOO MANY TEXT MODIFIERS - ")
				.append(modifier.reset());
		int dumpIndex = 0;
		while (dumpIndex < this.modifiers.length) {
			new StringBuilder("TOO MANY TEXT MODIFIERS Dump - ")
					.append(this.modifiers[dumpIndex].reset());
			dumpIndex++;
		}
	}

	public final void setEnabled(boolean enable) {
		this.enabled = enable;
		updateLayout();
	}

	public final void rotateBy(float rotation) {
		this.rotation = GameEngine.floatMod(this.rotation + rotation, 360.0f);
		updateLayout();
	}

	/**
	 * A non-positive duration snaps to the angle. Otherwise only the target, the per-unit step
	 * from GameEngine.angleDifference and the rotating flag are stored; rotation does not change
	 * here.
	 */
	public final void rotateTo(float angle, float duration) {
		if (duration <= 0) {
			clearRotation();
			setRotation(angle);
			return;
		}
		this.targetAngle = angle;
		this.angleStep = GameEngine.angleDifference(this.rotation,
				this.targetAngle) / duration;
		this.rotating = true;
	}

	public final void setText(String newText) {
		// Null-safe equality: unchanged text skips relayout and keeps the glyphs.
		if (this.text == null ? newText == null : this.text.equals(newText)) {
			return;
		}
		this.text = newText;
		layout();
	}

	public final boolean isActive() {
		return this.enabled && (!this.disabled);
	}

	/**
	 * Each line takes its height plus the 1-unit gap used by updateLayout: cell size 16, scale 1
	 * and 3 lines give 51.
	 */
	public final float getTextHeight() {
		return (getLineHeight() + 1.0f) * this.lineCount;
	}

	public final void setScale(float value) {
		this.scale = value;
		layout();
	}

	public final void applyColor() {
		if (this.glyphs == null) {
			return;
		}
		Sprite2[] spriteList = this.glyphs;
		for (Sprite2 sprite : spriteList) {
			sprite.red = this.red;
			sprite.green = this.green;
			sprite.blue = this.blue;
			sprite.alpha = this.alpha;
		}
	}

	public final void setAlpha(float newAlpha) {
		this.alpha = newAlpha;
		applyColor();
	}

	/**
	 * Starts half the text height above centerY, e.g. at centerY - 25.5 for a height of 51, and
	 * consumes glyph slots line by line.
	 */
	public final void updateLayout() {
		if (this.lines == null) {
			return;
		}
		if (this.lines.length <= 0) {
			return;
		}
		int glyphIndex = 0;
		float glyphX = this.centerX;
		float glyphY = this.centerY - getTextHeight() * 0.5f;
		String[] lineList = this.lines;
		for (String line : lineList) {
			switch (this.alignment) {
			case -1:
				layoutText(line, glyphIndex, this.glyphs, glyphX, glyphY);
				break;
			case 0:
				layoutText(line, glyphIndex, this.glyphs, glyphX - measureText(line) * 0.5f, glyphY);
				break;
			case 1:
				// Walks the line backwards from centerX, so the last character takes the line's
				// first slot.
				Sprite2[] spriteList = this.glyphs;
				int len = line.length();
				float currX = glyphX;
				int currIndex = glyphIndex;
				if (len > 0) {
					for (int index = len - 1; index >= 0; index--) {
						String charStr = line.substring(index, index + 1);
						int glyphEntry = this.font.indexOf(charStr);
						currX = (currX - (float) getCharWidth(charStr)) - 1.0f;
						layoutGlyph(currIndex, spriteList, currX, glyphY, glyphEntry);
						currIndex++;
					}
				}
				break;
			}
			// Runs for every alignment, so slot indices stay in step even when a line is not
			// positioned.
			glyphIndex += line.length();
			glyphY += getLineHeight() + 1.0f;
		}
	}
	
	public final long getFadeRemaining() {
		return this.fadeEnd - GameEngine.elapsedMillis();
	}

	/**
	 * With fadeDuration 500 and 250 left, this returns 0.5. It returns 0 once the end time passes
	 * or when no fade is set.
	 */
	public final float getFadeProgress() {
		if ((!isFadeOver()) && (this.fadeDuration != 0)) {
			return (float) ((double)getFadeRemaining() / this.fadeDuration);
		}
		return 0;
	}
	public final boolean isFadeOver() {
		return GameEngine.elapsedMillis() > this.fadeEnd;
	}

	/**
	 * Depends only on a non-zero duration, so it stays true past the end time until clearFade.
	 */
	public final boolean isFading() {
		return this.fadeDuration != 0;
	}
	public final void clearFade() {
		this.fadeDuration = 0;
		this.fadeEnd = 0;
	}

	public final long getMoveRemaining() {
		return (long) this.moveEnd - GameEngine.elapsedMillis();
	}
	
	/**
	 * Same scheme as getFadeProgress, using moveEnd and moveDuration.
	 */
	public final float getMoveProgress() {
		if ((!isMoveOver()) && (this.moveDuration != 0)) {
			return (float) ((double)getMoveRemaining() / this.moveDuration);
		}
		return 0;
	}
	public final boolean isMoveOver() {
		return GameEngine.elapsedMillis() > this.moveEnd;
	}
	
	public final boolean isMoving() {
		return this.moveDuration != 0;
	}
	
	public final void clearMove() {
		this.moveDuration = 0;
		this.moveEnd = 0;
	}

	public final void clearEffect() {
		this.effectActive = false;
		this.effectValue = 0;
		this.effectIndex = 0;
		this.effectSpeed = 0;
	}
	
	public final void clearRotation() {		
		targetAngle = 0;
		this.angleStep = 0;
		this.rotating = false;
	}
	
	public final void clearGlitch() {
		this.flipping = false;
		this.glitchX = 0;
		this.glitchY = 0;
	}
}
