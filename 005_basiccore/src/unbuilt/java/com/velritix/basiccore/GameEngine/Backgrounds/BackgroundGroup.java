/*
 * A background that owns up to Engine.LAYER_COUNT other backgrounds, one per slot, and passes its
 * rotation, position and scale changes on to each occupied slot. A child's position is the group
 * position times that child's own per-axis factors. The draw mode picks the single slot to draw,
 * which is always drawn with mode 0. Groups cannot be nested.
 */
package com.velritix.basiccore.GameEngine.Backgrounds;

import com.velritix.basiccore.GameEngine.Engine;

import javax.microedition.khronos.opengles.GL10;

public class BackgroundGroup extends Background {

	// Define individual background objects
	private Background[] children = new Background[Engine.LAYER_COUNT];

	// Per-child multipliers applied to the group's position
	private float[] childOffsetX = new float[Engine.LAYER_COUNT];
	/**
	 * Example: a factor of 0.5 with a group x of 100 places the child at x 50.
	 */
	private float[] childOffsetY = new float[Engine.LAYER_COUNT];

	/**
	 * Loop counter kept as a field; each override resets it to 0 before iterating.
	 */
	private int childIndex;
	private float tmpX, tmpY;

	public BackgroundGroup() {
	}

	@Override
	public int getType() {
		return TYPE_GROUP;
	}

	public Background getChild(int index) {
		if (index < 0 || index >= Engine.LAYER_COUNT)
			return null;
		return children[index];
	}

	/**
	 * Returns false for a slot outside range or for a group child; null empties the slot and
	 * zeroes its factors.
	 */
	public boolean setChild(Background background, int target, float x, float y) {

		if (target < 0 || target >= Engine.LAYER_COUNT)
			return false;

		if (background == null) {	// clear bg
			children[target] = null;
			childOffsetX[target] = 0;
			childOffsetY[target] = 0;
			return true;
		}

		if(background.getType()==TYPE_GROUP) { // bg groups not allowed as childs!
			return false;
		}
		children[target] = background;
		childOffsetX[target] = x;
		childOffsetY[target] = y;
		return true;

	}

	@Override
	public void rotate(float r) {
		super.rotate(r);
		for(childIndex=0;childIndex<Engine.LAYER_COUNT;childIndex++) {
			if (children[childIndex] == null)
				continue;
			children[childIndex].rotate(r);
		}
	}

	@Override
	public void setRotation(float r) {
		super.setRotation(r);
		for(childIndex=0;childIndex<Engine.LAYER_COUNT;childIndex++) {
			if (children[childIndex] == null)
				continue;
			children[childIndex].setRotation(r);
		}
	}

	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x,y);
		for(childIndex=0;childIndex<Engine.LAYER_COUNT;childIndex++) {
			if (children[childIndex] == null)
				continue;
			// Children get the factor-scaled position, not an offset added to the group position.
			children[childIndex].setPosition(x * childOffsetX[childIndex],
							 y * childOffsetY[childIndex]);
		}
	}

	@Override
	public void setScale(float x, float y) {
		// super.setScale repositions the group through the overridden setPosition, which already
		// moves the children; the loop then rescales each child around its own anchor point.
		super.setScale(x,y);
		for(childIndex=0;childIndex<Engine.LAYER_COUNT;childIndex++) {
			if (children[childIndex] == null)
				continue;
			// The child's anchor point is saved before scaling so setWorldPosition can put it back
			// after the child's own setScale shifts it.
			tmpX = children[childIndex].getRight();
			tmpY = children[childIndex].getBottom();
			children[childIndex].setScale(x,y);
			children[childIndex].setWorldPosition(tmpX, tmpY);
		}
	}
	
	/*
	 * The mode selects which child is drawn.
	 */
	@Override
	public void draw(GL10 gl, float renderLoop, int mode) {

		// The group's own tweens advance only when mode is 0, because Background.draw returns on
		// any other mode.
		super.draw(gl, renderLoop, mode);

		if (!isEnabled())
			return;
		
		if (mode < 0 || mode >= Engine.LAYER_COUNT)
			return;

		if (children[mode] == null) {
			return;
		}
		
		// Children always get mode 0, so a child animates only on calls that select its slot.
		children[mode].draw(gl, renderLoop, 0);

	}

}
