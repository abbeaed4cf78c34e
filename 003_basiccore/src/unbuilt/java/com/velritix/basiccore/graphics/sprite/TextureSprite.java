/*
 * Draws one atlas frame as a tinted, textured quad sized by the frame's width and height times the
 * sprite scale. The constructor anchors rotation on the frame's center. Each draw first runs the
 * base timer and tween updates, then, on layer 0 only, sets the vertex and texture-coordinate
 * pointers and issues a four-vertex triangle strip.
 */
package com.velritix.basiccore.graphics.sprite;

import com.velritix.basiccore.sprite.GameEngine;
import com.velritix.basiccore.sprite.TilesetAtlas;
import com.velritix.basiccore.sprite.TilesetAtlas2;

import javax.microedition.khronos.opengles.GL10;

public class TextureSprite extends Sprite {

	private TilesetAtlas frame;
	private TilesetAtlas2 texture;
			
	public TextureSprite(TilesetAtlas atlas){
		super();
		this.frame = atlas;
		this.texture = new TilesetAtlas2(atlas);
		//anchor on the center
		this.setAnchor(this.getWidth()*0.5f, this.getHeight()*0.5f);
		// Scaling to 1 keeps the pivot fixed and goes through setPivotPosition and setPosition, so
		// the vertex buffer is filled before the first draw.
		this.setScale(1,1);
	}

	@Override
	public int getType(){
		return 3;
	}
	
	
	@Override
	public float getBaseWidth(){
		if(frame == null) return 0;
		return frame.getWidth();
	}
	

	@Override
	public float getBaseHeight(){
		if(frame == null) return 0;
		return frame.getHeight();
	}
	
	
	@Override
	public float getOffsetX(){
		// updateVertices adds this offset to X, which cancels the position: the left edge lands at
		// half of updateClock() minus the scaled anchor, e.g. 800 and an anchor of 16 give 384 for
		// any X.
		return GameEngine.renderBackground().updateClock()*0.5f - this.getPivotX();
	}
	

	@Override
	public float getOffsetY(){
		return GameEngine.renderBackground().updatePauseTime()*0.5f - this.getPivotY();
	}
	
	
	
	@Override
	public void draw(GL10 gl, float delta, int layer){
		super.draw(gl,delta,layer);
		
		if(layer != 0) return;
		
		if(this.isEnabled() && texture.invalidateAll() != null){		
		  texture.invalidateAll().processQueues(gl);
		  
		  // Resetting the matrix keeps one sprite's rotation from carrying into the next draw.
		  gl.glLoadIdentity();

		  gl.glVertexPointer(2, GL10.GL_FLOAT, 0, this.getVertexBuffer());
		
		  
		  //rotate?
		  if(this.getRotation()!=0){
			  if(this.isPivotAbsolute()){
				  gl.glTranslatef(this.getX()+this.getScaledAnchorX(), this.getY()+this.getScaledAnchorY(), 0);
				  //Rotate
				  gl.glRotatef(   this.getRotation(), 0f, 0f, 1.0f);
				  //Translate back
				  gl.glTranslatef(-1*(this.getX()+this.getScaledAnchorX()), -1*(this.getY()+this.getScaledAnchorY()), 0);
			  }else{
				  gl.glTranslatef(this.getAnchorX(), this.getAnchorY(), 0);
				  //Rotate
				  gl.glRotatef(   this.getRotation(), 0f, 0f, 1.0f);
				  //Translate back
				  gl.glTranslatef(-1*this.getAnchorX(), -1*this.getAnchorY(), 0);
			  }
		  }

		  //Set color and alpha
				gl.glColor4f(this.getRed(), this.getGreen(),this.getBlue(),this.getAlpha());
		  
		  gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texture.initialize());		
		  gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		}
	}
}
