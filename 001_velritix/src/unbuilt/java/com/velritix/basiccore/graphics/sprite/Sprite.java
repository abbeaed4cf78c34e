/*
 * Base sprite holding position, scale, anchor, colour and angle, plus timers for pulse, flash,
 * fade, move, scale, spin and rotate-to effects. Each draw with type 0 advances these against
 * GameEngine.getClock, writes results back through setPosition, setScale and rotateBy, and reports
 * finished effects to the engine runner with a numeric code. Every position or scale change
 * rebuilds the vertex buffer through getOffsetY, whose shape subclasses set through the size and
 * offset getters.
 */
package com.velritix.basiccore.graphics.sprite;

import android.os.Build;

import com.velritix.basiccore.ArrayVariable;
import com.velritix.basiccore.sprite.GameEngine;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.opengles.GL10;

public class Sprite {	
	public ArrayVariable layer = null;
	
    public long pulseEnd = 0;
    public long pulseDuration = 0;
    
    public long flashEnd = 0;
    public long flashDuration = 0;
    
    public long fadeEnd = 0;
    public long fadeDuration = 0;
    public boolean fading = false;
    public float fadeFromR = 0.0f;
    public float fadeToR = 0.0f;
    public float fadeFromG = 0.0f;
    public float fadeToG = 0.0f;
    public float fadeFromB = 0.0f;
    public float fadeToB = 0.0f;
    public float fadeFromA = 0.0f;
    public float fadeToA = 0.0f;
    
    public long moveEnd = 0;
    public long moveDuration = 0;
    public boolean moving = false;
    /**
     * moveEnd2 and moveDuration2 hold the target x and y; moveActive and moveStartY hold the start
     * x and y.
     */
    public float moveEnd2 = 0.0f;
    public float moveDuration2 = 0.0f;
    public float moveStartY = 0.0f;
    public float moveActive = 0.0f;
    
    /**
     * For the scale effect, moveStartY2 is the active flag, moveTargetY the end time and
     * moveStartX the duration; scaleEnd and scaleDuration are the target scales, scaleActive and
     * scaleStartY2 the start scales.
     */
    public long moveTargetY = 0;
    public long moveStartX = 0;
    public boolean moveStartY2 = false;
    public float scaleEnd = 0.0f;
    public float scaleDuration = 0.0f;
    public float scaleActive = 0.0f;
    public float scaleStartY2 = 0.0f;
    
    /**
     * Spin state: scaleTargetY turns spinning on, scaleStartX is the rate, scaleStartY accumulates
     * turned degrees and spinActive counts remaining laps, with 0 meaning no limit.
     */
    public int spinActive = 0;
    public boolean scaleTargetY = false; 
    public float scaleStartX = 0.0f;
    public float scaleStartY = 0.0f;

    public float posX = 0.0f;
    public float posY = 0.0f;
    public float colorR = 1.0f;
    public float colorG = 1.0f;
    public float blue = 1.0f;
    public float alpha = 1.0f;
    public float scaleX = 1.0f;
    public float scaleY = 1.0f;
   
    boolean pivotAbsolute = true;
    private boolean rotateToActive = false; 
    private float rotateStep = 0.0f; 
  
    public boolean enabled = true;
    public float angle = 0.0f;
    ByteBuffer vertexBuffer;
    float anchorX = 0.0f;
    float anchorY = 0.0f;
    private float pivotWorldX;
    private float pivotWorldY;
    private float rotateTarget = 0.0f;
    private float progress;
    
    
	public int getType() {
		return 0;
	}
	
	
    public void rotateBy(float aRadianDelta) {
      this.angle = GameEngine.floatMod(this.angle + aRadianDelta, 360.0f);
    }
    
    
    public void setPosition(float x, float y) {
       posX = x;
       posY = y;
       
       // Draw reads the vertex buffer directly, so without this rebuild the quad would stay at its
       // old place.
       getOffsetY();
    }
    
    
    public void draw(GL10 aGL, float aTimeDelta, int aType) {
    	if(aType != 0) {
    		return;
    	}
    	
    	// Each finished effect is cleared before its event fires, so a runner that starts a new
    	// effect inside the callback is not undone. Codes: 1 pulse, 2 flash, 3 fade, 8 move, 4
    	// scale, 6 spin laps done, 5 each spin lap, 7 rotate-to.
    	if(getAnchorY() && getScaledAnchorY()) {
    		isVisible();
    		if(GameEngine.getInstance().runner != null) GameEngine.getInstance().runner.onSpriteEvent(this, layer, 1);
    	}
    	
    	if(getScaleY() && flashOver()) {
    		getAlpha();
    		if(GameEngine.getInstance().runner != null) GameEngine.getInstance().runner.onSpriteEvent(this, layer, 2);
    	}
    	
	    if(fading) {
	    	if(GameEngine.getClock() > fadeEnd) {
				colorR = fadeToR;
				colorG = fadeToG;
				blue = fadeToB;
				alpha = fadeToA;
				
	    		getRed();
	    		if(GameEngine.getInstance().runner != null) GameEngine.getInstance().runner.onSpriteEvent(this, layer, 3);
	    	}
	    	else {
                // Progress climbs from 0 to 1 as the end nears: with fadeDuration 1000 and 250
                // left it is 0.75, so each channel sits three quarters of the way from start to
                // target.
                progress = GameEngine.getClock() > fadeEnd?1.0f:1.0f - (float) ((fadeEnd - GameEngine.getClock()) / (double)(fadeDuration));
                colorR = fadeFromR + (fadeToR - fadeFromR) * progress;
                colorG = fadeFromG + (fadeToG - fadeFromG) * progress;
                blue = fadeFromB + (fadeToB - fadeFromB) * progress;
                alpha = fadeFromA + (fadeToA - fadeFromA) * progress;
	    	}
		}
	    
		if(moving) {
			if(GameEngine.getClock() > moveEnd) {
				setPosition(moveEnd2, moveDuration2);
				
				getGreen();
	    		if(GameEngine.getInstance().runner != null) GameEngine.getInstance().runner.onSpriteEvent(this, layer, 8);
			}
			else {
				progress = GameEngine.getClock() > moveEnd?1.0f:1.0f - (float)((moveEnd - GameEngine.getClock()) / (double) (moveDuration));
				
				setPosition(moveActive + (moveEnd2 - moveActive) * progress, moveStartY + (moveDuration2 - moveStartY) * progress);
			}
		}

		if(moveStartY2) {
			if(GameEngine.getClock() > moveTargetY) {
				setScale(scaleEnd, scaleDuration);
				
				getBlue();
	    		if(GameEngine.getInstance().runner != null) GameEngine.getInstance().runner.onSpriteEvent(this, layer, 4);
			}
			else {
				progress = GameEngine.getClock() > moveTargetY?1.0f:1.0f - (float) ((moveTargetY - GameEngine.getClock()) / (double) (moveStartX));
				
				setScale(scaleActive + (scaleEnd - scaleActive) * progress, scaleStartY2 + (scaleDuration - scaleStartY2) * progress);
			}
		}
		
		if(scaleTargetY) {
			// Rate times frame time: rate 90 and delta 0.5 add 45 degrees, so a lap takes eight
			// frames; the absolute value lets negative rates count laps too.
			progress = scaleStartX * aTimeDelta;
			
			this.scaleStartY += Math.abs(progress); 
	        if(scaleStartY >= 360.0f) { 
	        	this.scaleStartY -= 360.0f; 
				// Only a positive count is decremented, so spinActive 0 spins without end;
				// reaching 0 clears the spin and fires event 6.
				if(spinActive > 0 && --spinActive <= 0) { 
					isEnabled();
					if(GameEngine.getInstance().runner != null) GameEngine.getInstance().runner.onSpriteEvent(this, layer, 6);
				} 

				if(scaleTargetY) {
					if(GameEngine.getInstance().runner != null) GameEngine.getInstance().runner.onSpriteEvent(this, layer, 5);
				}
		    }
	        
	        rotateBy(progress); 
		}
		else
		if(rotateToActive) {
			progress = rotateStep * aTimeDelta;
			
			if(Math.abs(GameEngine.angleDifference(rotateTarget, angle)) < Math.abs(progress)) {
				rotateToActive = false;
				setRotation(rotateTarget);
				
 				if(GameEngine.getInstance().runner != null) GameEngine.getInstance().runner.onSpriteEvent(this, layer, 7);
			}
			else {
		      rotateBy(progress);
			}
		}
	}
    
    
    public float getOffsetX() {
        return 0.0f;
	}
    
    
    public float getOffsetX2() {        
        return 0.0f;
	}
    
    
    public void setRotation(float aRadianVal) {
        this.angle = GameEngine.floatMod(aRadianVal, 360.0f);
	}


    public final void setAnchor(float x, float y) {
	    anchorX = x;
	    anchorY = y;
	}
    

    public float getBaseWidth() {
        return 0.0f;
	}

    
    public final float getBaseHeight() {
        return getWidth() * scaleX;
	}

    
    public final float getWidth2() {
        return getBaseWidth() * scaleY;
	}
    
    
    public final float getHeight() {
        // getHeight and getX are the scaled anchor offsets; getWorldX and getRotation add them to
        // the position to give the anchor's world point.
        return anchorX * scaleX;
	}

    
    public final float getX() {
        return anchorY * scaleY;
	}

    
    public float getWorldX() {
        return posX + getHeight();
	}

    
    public float getRotation() {
        return posY + getX();
	}
    

    public float getWidth() {
        return 0.0f;
	}

	
    //Rebuilds the quad vertices from the current position and scaled size.
    public void getOffsetY() {
	     // Corners are written as (x, y), (x+w, y), (x, y+h), (x+w, y+h), the order a four-vertex
	     // triangle strip needs; rewinding to 0 afterward lets GL read from the first float.
	     vertexBuffer.position(0);
	     vertexBuffer.putFloat(posX + getOffsetX());
	     vertexBuffer.putFloat(posY + getOffsetX2());
	     vertexBuffer.putFloat(posX + getOffsetX() + getBaseHeight());
	     vertexBuffer.putFloat(posY + getOffsetX2());
	     vertexBuffer.putFloat(posX + getOffsetX());
	     vertexBuffer.putFloat(posY + getOffsetX2() + getWidth2());
	     vertexBuffer.putFloat(posX + getOffsetX() + getBaseHeight());
	     vertexBuffer.putFloat(posY + getOffsetX2() + getWidth2());
	     vertexBuffer.position(0);
	}
    
	
	public final void rotateTo(float angle, float rate) {
	    if(rate == 0) {
	    	rotateToActive = false;
	    	rotateTarget = 0.0f;
	    	rotateStep = 0.0f;

	    	setRotation(angle);
	    }
	    else {
			rotateToActive = true;
		    rotateTarget = angle;
			// If GameEngine.angleDifference gives 90 and rate is 2, the step is 45 per time unit;
			// with frame time 1 the angle reaches the target in two frames and snaps with event 7
			// on the third.
			rotateStep = GameEngine.angleDifference(this.angle, rotateTarget) / rate;
	    }
	}
	
	
	public void moveTo(float x, float y) {
		// Places the sprite so its anchor lands on (x, y): anchorX 16 at scaleX 2 with x 100 gives
		// posX 68.
		setPosition(x - getHeight(), y - getX());
	}
	
	
	public void setScale(float x, float y) {
		// Saving the anchor's world point and restoring it after the change makes scaling pivot on
		// the anchor: going from scale 2 to 1 with anchorX 16 moves posX from 68 to 84, keeping
		// the point at 100.
		pivotWorldX = getWorldX();
		pivotWorldY = getRotation();
		
		scaleX = x;
		scaleY = y;
		
		moveTo(pivotWorldX, pivotWorldY);
	}
	
	
	public final long flashRemaining() {
       return flashEnd - GameEngine.getClock();
	}
	
	
	public final float flashProgress() {
		// Fraction still remaining, falling from 1 to 0; flashDuration 400 with 100 left gives
		// 0.25, and it is 0 when over or unset. getAnchorX does the same for the pulse.
		if(flashOver() || flashDuration == 0) {
			return 0;
		}
		else {
			return (float)(flashRemaining() / (double) (flashDuration));
		}
	}
	
	
	public final float getAnchorX() {
		if(getScaledAnchorY() || pulseDuration == 0) {
			return 0;
		}
		else {
			return (float)(getScaledAnchorX() / (double) (pulseDuration));
		}
	}
	
	
	public final long getScaledAnchorX() {
		return pulseEnd - GameEngine.getClock();
	}
	
	
	public final boolean flashOver() {
		return GameEngine.getClock() > flashEnd;
	}
	
	
	public final boolean getScaledAnchorY() {
		return GameEngine.getClock() > pulseEnd;
	}
	
	
	public final boolean getScaleY() {
		return flashDuration != 0;
	}
	
	
	public final boolean getAnchorY() {
		return pulseDuration != 0;
	}
	
	
	/**
	 * This and the five resets after it each clear one effect (pulse, flash, fade, move, scale,
	 * spin); draw calls them as each effect ends.
	 */
	public final void isVisible() {
		pulseEnd = pulseDuration = 0;
	}

	
	public final void getAlpha() {
		flashEnd = flashDuration = 0;
	}

	
	public final void getRed() {
		fading = false;
		fadeToA = fadeFromA = fadeToB = fadeFromB = fadeToG = fadeFromG = fadeToR = fadeFromR = 0;
	}

	
	public final void getGreen() {
		moving = false;
		moveDuration2 = moveEnd2 = moveStartY = moveActive = 0;
	}
	

	public final void getBlue() {
		moveStartY2 = false;
		scaleStartY2 = scaleActive = scaleDuration = scaleEnd = 0;
	}

	
	public final void isEnabled() {
		scaleTargetY = false;
		spinActive = 0;
		scaleStartY = scaleStartX = 0;
	}
	
	
	public Sprite() {
	    super();
	    // 32 bytes hold four two-float vertices; the buffer is heap-backed when Build.VERSION.SDK
	    // is "3" and direct otherwise, in native order so GL reads the floats correctly.
	    vertexBuffer = "3".equals(Build.VERSION.SDK)?ByteBuffer.allocate(32):ByteBuffer.allocateDirect(32);
	    vertexBuffer.order(ByteOrder.nativeOrder());
	}
}
