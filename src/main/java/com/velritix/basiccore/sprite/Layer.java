package com.velritix.basiccore.sprite;

import javax.microedition.khronos.opengles.GL10;

/**
 * One drawing layer of the engine: places for sprites and for texts, drawn in place order.
 */
public final class Layer {
	public static final int MAX_SPRITES = 500;
	public static final int MAX_TEXTS = 100;
	private final Sprite[] slots = new Sprite[MAX_SPRITES];
	private final Sprite3[] texts = new Sprite3[MAX_TEXTS];
	private int index;

	/** Place of the sprite, or -1 when the layer is full */
	int add(Sprite sprite, boolean last) {
		if (last) {
			for (int i = MAX_SPRITES - 1; i >= 0; --i) {
				if (this.slots[i] == null) { this.slots[i] = sprite; return i; }
			}
		} else {
			for (int i = 0; i < MAX_SPRITES; ++i) {
				if (this.slots[i] == null) { this.slots[i] = sprite; return i; }
			}
		}
		return -1;
	}
	void remove(Sprite sprite) {
		if (sprite.getLayerSlot() >= 0 && sprite.getLayerSlot() < MAX_SPRITES && this.slots[sprite.getLayerSlot()] == sprite)
			this.slots[sprite.getLayerSlot()] = null;
	}
	boolean add(Sprite3 text) {
		for (int i = 0; i < MAX_TEXTS; ++i) if (this.texts[i] == text) return true;
		for (int i = 0; i < MAX_TEXTS; ++i) {
			if (this.texts[i] == null) { this.texts[i] = text; return true; }
		}
		return false;
	}
	void remove(Sprite3 text) {
		for (int i = 0; i < MAX_TEXTS; ++i) if (this.texts[i] == text) this.texts[i] = null;
	}

	void clear() {
		for (int i = 0; i < MAX_SPRITES; ++i) {
			if (this.slots[i] != null) this.slots[i].markRemoved();
			this.slots[i] = null;
		}
		for (int i = 0; i < MAX_TEXTS; ++i) {
			if (this.texts[i] != null) this.texts[i].setLayer(-1);
			this.texts[i] = null;
		}
	}

	public void update(float deltaTime) {
		for (this.index = 0; this.index < MAX_SPRITES; ++this.index) {
			if (this.slots[this.index] == null) continue;
			if (this.slots[this.index].isRemoved()) this.slots[this.index] = null;
			else this.slots[this.index].update(deltaTime);
		}
		for (this.index = 0; this.index < MAX_TEXTS; ++this.index) {
			if (this.texts[this.index] == null) continue;
			if (this.texts[this.index].getLayer() < 0) this.texts[this.index] = null;
			else this.texts[this.index].update(deltaTime);
		}
	}

	public void draw(GL10 gl, float interpolation) {
		for (this.index = 0; this.index < MAX_SPRITES; ++this.index) {
			if (this.slots[this.index] != null && !this.slots[this.index].isRemoved()) this.slots[this.index].draw(gl, interpolation);
		}
		for (this.index = 0; this.index < MAX_TEXTS; ++this.index) {
			if (this.texts[this.index] != null) this.texts[this.index].draw(gl, interpolation);
		}
	}
}
