package com.velritix.basiccore.graphics.sprite;

import com.velritix.basiccore.sprite.GameEngine;

import javax.microedition.khronos.opengles.GL10;

/**
 * Holds at most one child per layer seat, with GameEngine.layerCount seats in all. Children follow
 * this group's rotation, position and scale.
 */
public class GroupSprite extends Sprite {

	private  Sprite[] children;
	private  float[] childScaleX, childScaleY;
	/**
	 * Loop counter kept as a field and shared by every loop below, so these calls must not
	 * overlap.
	 */
	private int childIndex;
	private float savedChildCenterX, savedChildCenterY;
	
	public GroupSprite(){
		super();
		children = new Sprite[GameEngine.layerCount];
		childScaleX = new float[GameEngine.layerCount];
		childScaleY = new float[GameEngine.layerCount];
	}
	
	@Override
	public int getType(){
		return 1;
	}
	
	public Sprite getChild(int seat){
		if(seat<0 || seat >= GameEngine.layerCount) return null;
		return children[seat];
	}
	
	/**
	 * Adds a sprite to the display group
	 * @param sprite = the sprite or null to remove
	 * @param seat = the sprite position must be between 0 and GameEngine.layerCount - 1
	 * @param relativeScaleX = used to scale the sprite in relation to this GroupSprite's position
	 * @param relativeScaleY = used to scale the sprite in relation to this GroupSprite's position
	 * @return false if the seat is out of range or the sprite is a GroupSprite
	 */
	public boolean setChild(Sprite sprite, int seat, float relativeScaleX, float relativeScaleY){
		if(seat<0 || seat >= GameEngine.layerCount) return false;

		//null removes the child
		if(sprite == null){
			children[seat] = null;
			childScaleX[seat] = 0;
			childScaleY[seat] = 0;
			return true;
		}
		
		//nested GroupSprites are not allowed
		if(sprite.getType() == 1) return false;
		
		children[seat] = sprite;
		childScaleX[seat] = relativeScaleX;
		childScaleY[seat] = relativeScaleY;
		return true;
	}
	
	@Override
	public void rotateBy(float addAngle){
		super.rotateBy(addAngle);
		
		//rotate children
		childIndex = 0;
		while(childIndex < GameEngine.layerCount){
			if(children[childIndex] != null){
				children[childIndex].rotateBy(addAngle);
			}
			childIndex++;
		}
	}
	
	
	@Override
	public void setRotation(float newAngle){
		super.setRotation(newAngle);
		//set children rotation
		childIndex = 0;
		while(childIndex < GameEngine.layerCount){
			if(children[childIndex] != null){
				children[childIndex].setRotation(newAngle);
			}
			childIndex++;
		}
	}
	
	@Override
	public void setPosition(float x, float y){
		super.setPosition(x,y);
		
		//position children by their relative scale
		childIndex = 0;
		while(childIndex < GameEngine.layerCount){
			if(children[childIndex] != null){
				// A child's position is the group position times its relative scale. For example,
				// x=100 with a scale of 0.5 puts the child at x=50. A removed seat has scale 0.
				children[childIndex].setPosition(x*childScaleX[childIndex],  y*childScaleY[childIndex]);
			}
			childIndex++;
		}	
	}
	
	
	@Override
	public void setScale(float scaleOnX, float scaleOnY){
		
		super.setScale(scaleOnX, scaleOnY);
		
		//scale children
		childIndex = 0;
		while(childIndex < GameEngine.layerCount){
			if(children[childIndex] != null){
				
				//Children keep centered when scaling
				savedChildCenterX = children[childIndex].getPivotX();
				savedChildCenterY = children[childIndex].getPivotY();
				children[childIndex].setScale(scaleOnX, scaleOnY);
				children[childIndex].setPivotPosition(savedChildCenterX, savedChildCenterY);
			}
			childIndex++;
		}	
	}
	
	
	
	@Override
	public void draw(GL10 gl, float delta, int layer){
		super.draw(gl,delta, layer);
		
		// super.draw still runs when disabled; only the children are skipped.
		if(!this.isEnabled()) return;
		
		// Each layer pass draws only the child in that seat, and the child draws it as layer 0,
		// the one pass image sprites answer.
		if(layer >= 0 && layer < GameEngine.layerCount && children[layer] != null){
			children[layer].draw(gl,delta,0);
		}
			
	}
}
