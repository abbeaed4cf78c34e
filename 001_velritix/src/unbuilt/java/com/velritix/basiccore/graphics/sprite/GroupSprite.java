/*
 * Holds one optional child sprite per engine layer and passes its own rotation, position and scale
 * changes on to each non-null child. The three arrays are sized to GameEngine.layerCount at
 * construction and share slot indexes. Drawing treats the third argument as a slot and draws only
 * that child.
 */
package com.velritix.basiccore.graphics.sprite;

import com.velritix.basiccore.sprite.GameEngine;

import javax.microedition.khronos.opengles.GL10;

public final class GroupSprite extends Sprite {
	public Sprite[] children;
	public float[] childOffsetX;
	public float[] childOffsetY;
		
	private int currentChild;
	private float tmpX;
	private float tmpY;
		

	@Override
	public final int getType() {
		return 1;
	}
	
	
	@Override
	public final void rotateBy(float aRadianDelta) {
		super.rotateBy(aRadianDelta);
		for(currentChild = 0; currentChild < GameEngine.layerCount; ++currentChild) {
			if(children[currentChild] != null) {
				children[currentChild].rotateBy(aRadianDelta);
			}
		}
	}
	
	
	@Override
	public final void setPosition(float x, float y) {
		super.setPosition(x, y);
		
		for(currentChild = 0; currentChild < GameEngine.layerCount; ++currentChild) {
			if(children[currentChild] != null) {
				// The offset is multiplied by the group's coordinate, not added to it: offset 0.5
				// with group x 200 puts the child at 100.
				children[currentChild].setPosition(childOffsetX[currentChild] * x, childOffsetY[currentChild] * y);
			}
		}
	}
	

	@Override
	public final void draw(GL10 aGL, float aTimeDelta, int aUnused) {
		// Sprite.draw returns early for any non-zero type, so this group's own timed effects
		// advance only when slot 0 is drawn.
		super.draw(aGL, aTimeDelta, aUnused);
		if(!enabled) {
			return;
		}
		if(aUnused >= 0 && aUnused < GameEngine.layerCount && children[aUnused] != null) {
			children[aUnused].draw(aGL, aTimeDelta, 0);
		}
	}
	
	
	@Override
	public final void setRotation(float angle) {
		super.setRotation(angle);
		
		for(currentChild = 0; currentChild < GameEngine.layerCount; ++currentChild) {
			if(children[currentChild] != null) {
				children[currentChild].setRotation(angle);
			}
		}
	}
	
	
	@Override
	public final void setScale(float x, float y) {
		super.setScale(x, y);
		for(currentChild = 0; currentChild < GameEngine.layerCount; ++currentChild) {
			if(children[currentChild] != null) {
				// Reading the child's anchor point before setScale and passing it to moveTo
				// afterward keeps that point from shifting.
				tmpX = children[currentChild].getWorldX();
				tmpY = children[currentChild].getRotation();
				children[currentChild].setScale(x, y);
				children[currentChild].moveTo(tmpX, tmpY);
			}
		}
	}
	
	
	public GroupSprite() {
		super();
		children = new Sprite[GameEngine.layerCount];
		childOffsetX = new float[GameEngine.layerCount];
		childOffsetY = new float[GameEngine.layerCount];		
	}
}
