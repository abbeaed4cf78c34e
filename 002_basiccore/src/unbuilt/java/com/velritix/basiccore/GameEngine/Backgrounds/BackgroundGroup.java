/*
 * Holds up to BackgroundManager.layerCount child backgrounds, one per slot, each with its own pair
 * of position factors. setPosition passes the group position on to every child, multiplied by that
 * child's factors. draw renders only the child whose slot number equals the requested layer, and
 * tells that child it is drawing layer 0. A child whose type code is 1, the group's own code, is
 * refused.
 */
package com.velritix.basiccore.GameEngine.Backgrounds;

import javax.microedition.khronos.opengles.GL10;

public class BackgroundGroup extends Background
{

	@Override
	public int getType()
	{
		return 1;
	}

	private Background children[];
	private float childOffsetX[];
	private float childOffsetY[];
	int loopIndex;

	public BackgroundGroup()
	{
		// All three arrays are sized by layerCount, so a slot index is the same number as the
		// layer index that draw receives.
		children = new Background[com.velritix.basiccore.GameEngine.BackgroundManager.layerCount];
		childOffsetX = new float[com.velritix.basiccore.GameEngine.BackgroundManager.layerCount];
		childOffsetY = new float[com.velritix.basiccore.GameEngine.BackgroundManager.layerCount];
	}

	public Background getChild(int index)
	{
		if (index < 0 || index >= com.velritix.basiccore.GameEngine.BackgroundManager.layerCount) { return null; }
		return children[index];
	}

	public boolean setChild(Background bg, int idx, float fx, float fy)
	{
		if (idx < 0 || idx >= com.velritix.basiccore.GameEngine.BackgroundManager.layerCount) { return false; }
		// Passing null empties the slot and resets its factors to 0, and this counts as success.
		if (bg == null)
		{
			children[idx] = null;
			childOffsetX[idx] = 0;
			childOffsetY[idx] = 0;
			return true;
		}
		// A rejected group leaves the slot as it was and returns false.
		if (bg.getType() == 1)
		{
			// no nested groups
			return false;
		}
		children[idx] = bg;
		childOffsetX[idx] = fx;
		childOffsetY[idx] = fy;
		return true;
	}

	@Override
	public void setPosition(float x, float y)
	{
		super.setPosition(x, y);
		for (loopIndex = 0; loopIndex < com.velritix.basiccore.GameEngine.BackgroundManager.layerCount; loopIndex++)
		{
			// Each child's position is the product of the group position and its factor; for
			// example, x = 100 with factor 0.5 puts the child at 50.
			if (children[loopIndex] != null)
				children[loopIndex].setPosition(x * childOffsetX[loopIndex], y * childOffsetY[loopIndex]);
		}
	}

	@Override
	public void draw(GL10 gl, float timeDelta, int layer)
	{
		super.draw(gl, timeDelta, layer);

		// This check runs after super.draw, so the base class still gets its per-frame call when
		// the group is disabled.
		if (!isEnabled()) { return; }

		if (layer < 0 || layer >= com.velritix.basiccore.GameEngine.BackgroundManager.layerCount)
		{
			return;
		}
		// Children such as TiledBackground draw only when they are given layer 0, so the slot is
		// translated to 0 here.
		if (children[layer] != null)
			children[layer].draw(gl, timeDelta, 0); // set the child to be in layer 0
	}

	
	
}
