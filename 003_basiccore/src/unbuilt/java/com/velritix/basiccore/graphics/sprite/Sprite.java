package com.velritix.basiccore.graphics.sprite;

import android.os.Build;

import com.velritix.basiccore.PositionNode;
import com.velritix.basiccore.sprite.GameEngine;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.opengles.GL10;

/**
 * The Sprite class is used as a base class to provide basic Drawable
 * Sprite functionality in a number of different implementations for
 * use with the Graphics2D game engine interface. 
 */
public class Sprite {
	
	private float posX, posY, angle, anchorX, anchorY;
	private boolean pivotAbsolute = true;
	private float red, green, blue, alpha;
	private float scaleX, scaleY;
	private boolean enabled;
	private PositionNode layer = null;
	public void setLayer(PositionNode layer){
		this.layer = layer;
	}
	
	private ByteBuffer vertexBuffer;
	
	//frequently used rotation vars
	private float step, savedPivotX, savedPivotY;

	
	/**
	 * The Sprite objects constructor, mostly here to set
	 * default values right now.
	 * 
	 */
	public Sprite(){	
		//defaults
		posX = 0;
		posY = 0;
		red = 1;
		green = 1;
		blue = 1;
		alpha = 1;
		scaleX = 1;
		scaleY = 1;
		enabled = true;
		
		if("3".equals(Build.VERSION.SDK)){ //Android 1.5 work around
			vertexBuffer = ByteBuffer.allocate(4 * 2 * 4);  // 4 vertices * 2 floats each * 4 bytes
		}else{
			vertexBuffer = ByteBuffer.allocateDirect(4 * 2 * 4); // 4 vertices * 2 floats each * 4 bytes
		}
						
		vertexBuffer.order(ByteOrder.nativeOrder());
	}
	
	
	/**
	 * Sprites will overide this method to return the correct type
	 * id that idenifies the kind of sprite.
	 */
	public int getType(){
		return 0;
	}
	
	/**
	 * base draw method, Override this one as a convenience.
	 * It keeps track of the sprite's timers and tweens.
	 */
	public void draw(GL10 gl, float delta, int layer){
		
		if(layer != 0) return;

		//if we have a primary timer counting and it's expired, knock it out
		if(isTimerRunning() && isTimerExpired()){
			stopTimer();
			if (GameEngine.renderBackground().getClock() != null){
				GameEngine.renderBackground().getClock().onSpriteEvent(this,this.layer,1);
			}
		}
		
		//if we have a secondary timer counting and it's expired, knock it out
		if(isSecondaryTimerRunning() && isSecondaryTimerExpired()){
			stopSecondaryTimer();
			if (GameEngine.renderBackground().getClock() != null){
				GameEngine.renderBackground().getClock().onSpriteEvent(this,this.layer,2);
			}
		}
		
		//if we are working on Tween Alpha then update it
		if(tinting) updateTint();

		//if we are working on Tween Position then update it
		if(moving) updateMove();

		//if we are working on Tween Scale then update it
		if(scaling) updateScale();
		
		//Tween rotate
		if(spinning){
			updateSpin(delta);
		}else if(rotatingTo){
			updateRotateTo(delta);
		}
	}
	
	public ByteBuffer getVertexBuffer(){
		return vertexBuffer;
	}
	
	/**
	 * The getOffsetX() and getOffsetY() methods allow a simple way
	 * to alter the sprites natural display position on screen without
	 * changing it's actual x,y position
	 */
	public float getOffsetX(){
		return 0.0f;
	}

	public float getOffsetY(){
		return 0.0f;
	}
	
	public void updateVertices(){
		vertexBuffer.position(0);
        vertexBuffer.putFloat(this.getX() + this.getOffsetX()); vertexBuffer.putFloat(this.getY() + this.getOffsetY());
		vertexBuffer.putFloat(this.getX() + this.getOffsetX() + this.getWidth()); vertexBuffer.putFloat(this.getY() + this.getOffsetY());
        vertexBuffer.putFloat(this.getX() + this.getOffsetX()); vertexBuffer.putFloat(this.getY() + this.getOffsetY() +  this.getHeight());
		vertexBuffer.putFloat(this.getX() + this.getOffsetX() + this.getWidth() ); vertexBuffer.putFloat(this.getY() + this.getOffsetY() +  this.getHeight());
		vertexBuffer.position(0);
	}
	
	public float getBaseWidth(){
		return 0.0f;
	}
	

	public float getBaseHeight(){
		return 0.0f;
	}
	
	/**
	 * The getWidth() and getHeight() of the sprite object,
	 * the base size times the scale.
	 */
	public float getWidth(){
		return this.getBaseWidth() * this.getScaleX();
	}
	

	
	public float getHeight(){
		return this.getBaseHeight() * this.getScaleY();
	}
	
	
	/**
	 *  A simple utility to allow the movement of all sprites
	 */
	public void setPosition(float x, float y){
		posX = x;
		posY = y;
		//keep the vertex buffer in sync with the position
		updateVertices();
	}
	
	
	public float getX(){
		return posX;
	}
	
	
	public float getY(){
		return posY;
	}
	

	

	
	/**
	 * rotateBy(float angle) will take the current angle and add rotate it by
	 * the specified amount
	 */
	public void rotateBy(float addAngle){
		angle = GameEngine.floatMod( angle + addAngle, 360.0f);
	}
	
	
	/**
	 * Set the rotation of the sprite to a specified angle
	 */
	public void setRotation(float newAngle){
		angle = GameEngine.floatMod( newAngle, 360.0f);
	}
	
	
	public float getRotation(){
		return angle;
	}
	
	
	/**
	 * The AnchorX and AnchorY attributes are used to alter the reference point for which an image
	 * will rotate around.
	 * 
	 * To use this the anchor values must be set manually. If a sprite kind needs to change a value
	 * accordingly to keep rotation on center, that should be taken care of in the sprite itself.
	 * 
	 */
	public void setAnchor(float x, float y){
		anchorX = x;
		anchorY = y;
	}

	public float getScaledAnchorX(){
		return anchorX * scaleX;
	}
	
	public float getAnchorX(){
		return anchorX;
	}
	
	public float getScaledAnchorY(){
		return anchorY * scaleY;
	}
	
	
	public float getAnchorY(){
		return anchorY;
	}

	public boolean isPivotAbsolute(){
		return pivotAbsolute;
	}
	
	
	/**
	 *  The pivotX and pivotY are the screen position of the anchor.
	 * They are used to keep that point in the same SCREEN position
	 * when the image scale changes.
	 * 
	 */
	public float getPivotX(){
		return this.getX() + this.getScaledAnchorX();
	}
	
	
	public float getPivotY(){
		return this.getY() + this.getScaledAnchorY();
	}

	
	public void setPivotPosition(float newPivotX, float newPivotY){
		this.setPosition(newPivotX - this.getScaledAnchorX(), newPivotY - this.getScaledAnchorY());
	}
	
	
	public float getScaleX(){
		return scaleX;
	}
	

	public float getScaleY(){
		return scaleY;
	}
	
	
	/**
	 * Sets the scale of the sprite on the x and y axis
	 */
	public void setScale(float scaleOnX, float scaleOnY){
		savedPivotX = this.getPivotX();
		savedPivotY = this.getPivotY();
		
		scaleX = scaleOnX;
		scaleY = scaleOnY;
		
		this.setPivotPosition(savedPivotX, savedPivotY);
	}

	public void setRed(float red){
		this.red = red;
	}

	public void setGreen(float green){
		this.green = green;
	}

	public void setBlue(float blue){
		this.blue = blue;
	}

	public void setAlpha(float alpha){
		this.alpha = alpha;
	}
	
	public void setColor(float red, float green, float blue, float alpha){
		//macro
		setRed(red);
		setGreen(green);
		setBlue(blue);
		setAlpha(alpha);
	}
	
	public float getAlpha(){
		return alpha;
	}

	public float getRed(){
		return red;
	}

	
	public float getGreen(){
		return green;
	}
	

	
	public float getBlue(){
		return blue;
	}
	
	/**
	 * Allows the hiding or showing of sprites.
	 */
	public void setEnabled(boolean turnOn){
		enabled = turnOn;
	}
	
	

	public boolean isEnabled(){
		return enabled;
	}
	
	/*
	* Sprite Timers, expired timers are stopped by draw()
	*/
	private long timerEnd = 0;
	private long timerDuration = 0;
	private long secondaryTimerEnd = 0;
	private long secondaryTimerDuration = 0;
	
	public void startTimer(long millis){
		timerDuration = millis;
		timerEnd = GameEngine.getTimeMillis() + timerDuration;
	}

	public long getTimerRemaining(){
		return timerEnd - GameEngine.getTimeMillis();
	}

	public long getTimerDuration(){
		return timerDuration;
	}

	public float getTimerProgress(){
		if(isTimerExpired() || getTimerDuration()==0) return 0;
		return (float)((double)getTimerRemaining()/(double)getTimerDuration());
	}

	public float getTimerRemainingFraction(){
		return 1.0f-getTimerProgress();
	}

	public boolean isTimerExpired(){
		return (GameEngine.getTimeMillis() > timerEnd);
	}
	
	public boolean isTimerRunning(){
		return (timerDuration != 0);
	}
	
	public void stopTimer(){
		timerDuration = 0;
		timerEnd = 0;
	}
	
	public void startSecondaryTimer(long millis){
		secondaryTimerDuration = millis;
		secondaryTimerEnd = GameEngine.getTimeMillis() + secondaryTimerDuration;
	}
	
	
	public long getSecondaryTimerRemaining(){
		return secondaryTimerEnd - GameEngine.getTimeMillis();
	}
	
	
	public long getSecondaryTimerDuration(){
		return secondaryTimerDuration;
	}
	
	
	public float getSecondaryTimerProgress(){
		if(isSecondaryTimerExpired() || getSecondaryTimerDuration()==0) return 0.0f;
		return (float)((double)getSecondaryTimerRemaining()/(double)getSecondaryTimerDuration());
	}

	public float getSecondaryTimerRemainingFraction(){
		return 1.0f-getSecondaryTimerProgress();
	}

	public boolean isSecondaryTimerExpired(){
		return (GameEngine.getTimeMillis() > secondaryTimerEnd);
	}
	
	public boolean isSecondaryTimerRunning(){
		return (secondaryTimerDuration != 0);
	}
	
	public void stopSecondaryTimer(){
		secondaryTimerDuration = 0;
		secondaryTimerEnd = 0;
	}
	
	
	//TWEEN FUNCTIONS
	
	
	//Tween Tint Variables	
	private long tintEnd = 0, tintDuration = 0;
	private boolean tinting = false;
	private float tintFromR = 0, tintToR = 0, 
		tintFromG = 0, tintToG = 0, 
		tintFromB = 0, tintToB = 0, 
		tintFromA = 0, tintToA = 0;
	
	public void cancelTint(){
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
	
	private float getTintProgress(){
		if(GameEngine.getTimeMillis() > tintEnd){
			return 1.0f;
		}
		float remaining = (float)((double)(tintEnd-GameEngine.getTimeMillis())/tintDuration);
		return 1.0f-remaining;
	}
	
	public void tintTo(float r, float g, float b, float a, long duration){
		if(duration <= 0 ){
			cancelTint();
			//instant change
			this.red = r;
			this.green = g;
			this.blue = b;
			this.alpha = a;						
		}else{			
			tintDuration = duration;
			tintEnd = GameEngine.getTimeMillis() + tintDuration;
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
		
	//called by the top level sprite draw code
	private void updateTint(){
		if(GameEngine.getTimeMillis() > tintEnd){			
			red = tintToR;
			green = tintToG;
			blue = tintToB;
			alpha = tintToA;
			cancelTint();			
			if (GameEngine.renderBackground().getClock() != null){
				GameEngine.renderBackground().getClock().onSpriteEvent(this,layer,3);
			}
		}else{
			step = getTintProgress();
			red = tintFromR + (tintToR-tintFromR) * step;
			green = tintFromG + (tintToG-tintFromG) * step;
			blue = tintFromB + (tintToB-tintFromB) * step;
			alpha = tintFromA + (tintToA-tintFromA) * step;
		}
	}
	
	
	//Tween Move Variables	
	private long moveEnd=0, moveDuration=0;
	private boolean moving = false;
	private float moveTargetX=0, moveTargetY=0, moveStartX, moveStartY;

	private float getMoveProgress() {
		if(GameEngine.getTimeMillis() > moveEnd){
			return 1.0f;
		}
		float remaining = (float)((double)(moveEnd-GameEngine.getTimeMillis())/moveDuration);
		return 1.0f-remaining;		
	}
	
	public void moveTo(float x, float y, long duration){
		if(duration == 0){
			cancelMove();
			this.setPosition(x,y);
			
		}else{		
			moveDuration = duration;
			moveEnd = GameEngine.getTimeMillis() + moveDuration;
			moveTargetX = x;
			moveTargetY = y;
			
			moveStartX = this.getX();
			moveStartY = this.getY();
			
			moving = true;
		}
	}
	
	//Clears the current movement
	public void cancelMove(){
		moving = false;
		moveTargetX = 0;
		moveTargetY = 0;
		moveStartX = 0;
		moveStartY = 0;
	}
	
	private void updateMove(){
		if(GameEngine.getTimeMillis() > moveEnd){	
			//complete the move
			this.setPosition(moveTargetX,moveTargetY);
			cancelMove();
			if (GameEngine.renderBackground().getClock() != null){
				GameEngine.renderBackground().getClock().onSpriteEvent(this,layer,8);
			}
		}else{		
			step = getMoveProgress();
			float newX = moveStartX+(moveTargetX-moveStartX) * step;
			float newY = moveStartY+(moveTargetY-moveStartY) * step;
			this.setPosition(newX,newY);
		}		
	}
	

	//Tween Scale Variables	
	private long scaleEnd=0, scaleDuration=0;
	private boolean scaling = false;
	private float scaleTargetX=0, scaleTargetY=0, scaleStartX, scaleStartY;

	private float getScaleProgress() {
		if(GameEngine.getTimeMillis() > scaleEnd){
			return 1.0f;
		}
		float remaining = (float)((double)(scaleEnd-GameEngine.getTimeMillis())/scaleDuration);
		return 1.0f-remaining;		
	}
	
	public void scaleTo(float scaleX, float scaleY, long duration){

		if(duration == 0){
			cancelScale();
			this.setScale(scaleX, scaleY);
			
		}else{		
			scaleDuration = duration;
			scaleEnd = GameEngine.getTimeMillis() + scaleDuration;
			scaleTargetX = scaleX;
			scaleTargetY = scaleY;
			
			scaleStartX = this.getScaleX();
			scaleStartY = this.getScaleY();
			
			scaling = true;
		}
	}
	
	//Clears the current scaling
	public void cancelScale(){
		scaling = false;
		scaleTargetX = 0;
		scaleTargetY = 0;
		scaleStartX = 0;
		scaleStartY = 0;
	}
	
	private void updateScale(){
		if(GameEngine.getTimeMillis() > scaleEnd){			
			this.setScale(scaleTargetX, scaleTargetY);
			cancelScale();
			if (GameEngine.renderBackground().getClock() != null){
				GameEngine.renderBackground().getClock().onSpriteEvent(this,layer,4);
			}
		}else{		
			step = getScaleProgress();
			float newX = scaleStartX+(scaleTargetX-scaleStartX) * step;
			float newY = scaleStartY+(scaleTargetY-scaleStartY) * step;
			this.setScale(newX,newY);
		}		
	}

	//Tween rotation and spins
	
	private boolean spinning = false;
	private float spinSpeed = 0.0f;
	private float spinAngle = 0.0f;
	private int spinsRemaining = 0;
	
	public void spin(float speed, int times){
		spinning = true;
		spinSpeed = speed;
		spinsRemaining = times;
		spinAngle = 0.0f;
	}
	
	public void stopSpin(){
		spinning = false;
		spinSpeed = 0.0f;
		spinsRemaining = 0;
		spinAngle = 0.0f;
	}
	
	private void updateSpin(float delta){
		
		step = spinSpeed*delta;
		spinAngle += Math.abs(step);
		
		//end of spin?
		if(spinAngle >= 360.0f){
			spinAngle=spinAngle - 360.0f;
			
			//remove another spin if we are counting 
			if(spinsRemaining > 0){
				spinsRemaining--;	

				if(spinsRemaining < 1){
					stopSpin();	
						if (GameEngine.renderBackground().getClock() != null){
							GameEngine.renderBackground().getClock().onSpriteEvent(this,layer,6);
						}
				}
			}
			
			//if spin is still running then we changed state
			if(spinning){
					if (GameEngine.renderBackground().getClock() != null){
						GameEngine.renderBackground().getClock().onSpriteEvent(this,layer,5);
					}
			}
		}
		
		//spin a bit more
		this.rotateBy(step);	
	}
	
	//Rotate to
	
	private boolean rotatingTo = false;
	private float rotateStep = 0.0f;
	private float rotateTarget = 0.0f;
	
	public void rotateTo(float rotate, float duration){
		if(duration == 0.0f){
			stopRotateTo();
			this.setRotation(rotate);
		}else{
			rotatingTo = true;
			rotateTarget = rotate;
			rotateStep = GameEngine.angleDifference(this.getRotation(), rotateTarget)/duration;
		}
	}
	
	public void stopRotateTo(){
		rotatingTo = false;
		rotateTarget = 0.0f;
		rotateStep = 0.0f;
	}
	
	private void updateRotateTo(float delta){
		step = rotateStep*delta;

		//adding a little bit would put it ahead of where we want to stop
		//already close enough we just drop the sprite here
		if(Math.abs(GameEngine.angleDifference(rotateTarget, this.getRotation())) < Math.abs(step)){
			rotatingTo = false;
			this.setRotation(rotateTarget);
			if (GameEngine.renderBackground().getClock() != null){
				GameEngine.renderBackground().getClock().onSpriteEvent(this,layer,7);
			}
		}else{
			// keep going we are still off target
			rotateBy(step);
		}
	}
				
}
