/*
 * Holds the shared state of a background quad (position, anchor, scale, rotation, tint and an
 * enabled flag) and animates it over time. Subclasses supply the base size and offsets, from which
 * updateVertices writes the four corners of a triangle strip into a native-order buffer. Each draw
 * call with mode 0 first checks two plain timers, then advances the color fade, move and scale
 * tweens, which are timed with Engine.getTime(), and the spin or rotate-to, which are stepped by
 * renderLoop. When any of these ends, the engine's event listener, if one is set, gets this
 * object, the stored context and an integer code.
 */
package com.velritix.basiccore.GameEngine.Backgrounds;

import android.os.Build;

import com.velritix.basiccore.GameEngine.Engine;
import com.velritix.basiccore.IntegerVariable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.opengles.GL10;

public class Background {

	/**
	 * Codes returned by getType; BackgroundGroup checks for TYPE_GROUP to refuse a group as a
	 * child.
	 */
	protected static final int TYPE_BASIC = 0;
	protected static final int TYPE_GROUP = 1;
	protected static final int TYPE_TEXTURED = 2;
	protected static final int TYPE_SPRITE = 3;
	protected static final int TYPE_TILED = 4;
	
	private float posX;
	private float posY;

	private float rotation;

	private float anchorX;
	private float anchorY;
	
	/**
	 * No method here changes it, so isAnchorInWorld returns true for every instance of this class.
	 */
	private boolean absoluteAnchor = true;
	
	private float colorR;
	private float colorG;
	private float colorB;
	private float alpha;
	private float scaleX;
	private float scaleY;
	
	private boolean enabled;
	
	/**
	 * Starts as null and is handed unchanged to every onBackgroundEvent call.
	 */
	private IntegerVariable context = null;

	/**
	 * 32 bytes hold four vertices of two 4-byte floats each, the amount updateVertices writes.
	 */
	private ByteBuffer vertexBuffer;

	public Background() {

		posX = 0f;
		posY = 0f;
		colorR = 1f;
		colorG = 1f;
		colorB = 1f;
		alpha = 1f;
		scaleX = 1f;
		scaleY = 1f;
		
		enabled = true;
		
		if(Build.VERSION.SDK_INT==3) {
			/// API level 3 (Cupcake) gets a heap buffer
			vertexBuffer = ByteBuffer.allocate(4 * 8);		
		}
		else {
			vertexBuffer = ByteBuffer.allocateDirect(4 * 8);
		}
		// Native byte order must be set before any putFloat so that the floats are laid out the
		// way GL reads them.
		vertexBuffer.order(ByteOrder.nativeOrder());
		
	}
	
	public int getType() {
		return TYPE_BASIC;		
	}
	
	/**
	 * Sets the context passed to the engine's event listener.
	 * @param reference
	 */
	public void setContext(IntegerVariable reference) {
		context = reference;
	}
	
	/**
	 * Advances the timers and tweens; only mode 0 does any work.
	 * @param gl
	 * @param renderLoop
	 * @param mode
	 */
	public void draw(GL10 gl, float renderLoop, int mode) {
	    // A nonzero mode returns before any timer or tween advances, so animation runs only on
	    // mode 0 calls.
	    if(mode!=0)
	    	return;
	    // The rotation timer is cleared before the event is sent, so event code 1 fires once per
	    // timer.
	    if(isMoving() && isFinished()) {
     		stopMoving();
    	  	if(Engine.getInstance().getEventListener()!=null)
                    	Engine.getInstance().getEventListener().onBackgroundEvent(this, context,1);
	    }
	    // Same pattern for the move timer, which reports event code 2.
	    if(isMoving2() && isMoveFinished()) {
     		stopMove();
    	  	if(Engine.getInstance().getEventListener()!=null)
                    	Engine.getInstance().getEventListener().onBackgroundEvent(this, context,2);
	    }
	    if(colorFading) {
	    	updateColorFade();
	    }
	    if(positionMoving) {
	    	updateMove();
	    }
	    if(scaleMoving) {
	    	updateScale();
	    }
	    // Spin takes precedence: while spinning is set, a pending rotateTo does not advance.
	    if(spinning) {
	    	updateSpin(renderLoop);			
	    }
	    else if(rotatingTo) {
	    	updateRotateTo(renderLoop);
	    }	    
	}
	
	public ByteBuffer getVertexBuffer() {
		return vertexBuffer;
	}
	
	public float getOffsetX() {
		return 0f;
	}
	
	public float getOffsetY() {
		return 0f;
	}
	
	/**
	 * Corners go in strip order (x,y), (x+w,y), (x,y+h), (x+w,y+h); e.g. position (10,20), base
	 * 100x50 and scale 2 give (10,20), (210,20), (10,120), (210,120). The buffer is rewound at the
	 * end so GL reads from byte 0.
	 */
	public void updateVertices() {
		vertexBuffer.position(0);

		vertexBuffer.putFloat(getPosX() + getOffsetX());
		vertexBuffer.putFloat(getPosY() + getOffsetY());

		vertexBuffer.putFloat(getPosX() + getOffsetX() + getScaledWidth());
		vertexBuffer.putFloat(getPosY() + getOffsetY());

		vertexBuffer.putFloat(getPosX() + getOffsetX());
		vertexBuffer.putFloat(getPosY() + getOffsetY() + getScaledHeight());

		vertexBuffer.putFloat(getPosX() + getOffsetX() + getScaledWidth());
		vertexBuffer.putFloat(getPosY() + getOffsetY() + getScaledHeight());

		vertexBuffer.position(0);
	}

	public float getBaseWidth() {
		return 0;		
	}
	
	public float getBaseHeight() {
		return 0;		
	}
	
	public float getScaledWidth() {
		return getBaseWidth()*getScaleX();		
	}
	
	public float getScaledHeight() {
		return getBaseHeight()*getScaleY();		
	}

	/**
	 * Every position change rewrites the vertex buffer, so tweens that call this each frame keep
	 * the quad current.
	 */
	public void setPosition(float x, float y) {
		posX = x;
		posY = y;
		updateVertices();
	}
	
	public float getPosX() {
		return posX;
	}
	
	public float getPosY() {
		return posY;
	}

	public void rotate(float rot) {
		rotation += rot;
		// The angle accumulates first and is then passed to Engine.wrap with 360, so repeated
		// small steps never grow without bound.
		rotation = Engine.wrap(rotation, 360);
	}

	public void setRotation(float rot) {
		rotation = rot;
		rotation = Engine.wrap(rotation, 360);		
	}

	public float getRotation() {
		return rotation;
	}

	public void setAnchor(float x, float y) {
		anchorX = x; 
		anchorY = y;
	}
	
	/**
	 * The anchor is stored unscaled; its offset from the position grows with scale, e.g. anchor 50
	 * at scale 2 gives 100.
	 */
	public float getAnchorOffsetX() {
		return anchorX * scaleX;
	}

	public float getAnchorX() {
		return anchorX;
	}
	
	public float getAnchorOffsetY() {
		return anchorY * scaleY;
	}

	public float getAnchorY() {
		return anchorY;
	}
	
	public boolean isAnchorInWorld() {
		return absoluteAnchor;
	}
	
	/**
	 * Despite the name, this returns the world x of the scaled anchor point, which setScale and
	 * BackgroundGroup use to keep that point fixed.
	 */
	public float getRight() {
		return getPosX() + getAnchorOffsetX();
	}
	
	public float getBottom() {
		return getPosY() + getAnchorOffsetY();
	}

	/**
	 * This inverts getRight and getBottom: the position is chosen so that the scaled anchor lands
	 * on (x,y).
	 */
	public void setWorldPosition(float x, float y) {
		setPosition(x - getAnchorOffsetX(),
			y - getAnchorOffsetY());
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	/**
	 * Changes the scale while keeping the anchor point in place.
	 * @param x
	 * @param y
	 */
	public void setScale(float x, float y) {
		
		// Example: position (0,0), anchor (50,25), scale 1 to 2: the saved point is (50,25), the
		// new offsets are (100,50), so the position becomes (-50,-25) and the anchor stays put.
		// savedX and savedY are fields shared with the move section.
		savedX = getRight();
		savedY = getBottom();
		
		scaleX = x;
		scaleY = y;
		
		setWorldPosition(savedX, savedY);
		
	}

	public void setColorR(float c) {
		colorR = c;
	}

	public void setColorG(float c) {
		colorG = c;
	}

	public void setColorB(float c) {
		colorB = c;
	}

	public void setAlpha(float a) {
		alpha = a;
	}

	public void setColor(float r, float g, float b, float a) {
		setColorR(r);
		setColorG(g);
		setColorB(b);
		setAlpha(a);
	}

	public float getAlpha() {
		return alpha;
	}
	
	public float getColorR() {
		return colorR;
	}

	public float getColorG() {
		return colorG;
	}

	public float getBlue() {
		return colorB;
	}

	public void setEnabled(boolean b) {
		enabled = b;
	}

	public boolean isEnabled() {
		return enabled;
	}

	private long rotateEndTime = 0;
	private long rotateDuration = 0;
	
	/**
	 * A duration of 0 leaves isMoving false, so draw never reports this timer.
	 */
	public void setRotationTimer(long duration) {
		rotateDuration = duration; 
		rotateEndTime = Engine.getTime() + rotateDuration;
	}
	
	public long getRotationRemaining() {
		return rotateEndTime - Engine.getTime();				
	}
	
	public long getRotationDuration() {
		return rotateDuration;
	}
	
	/**
	 * This gives the fraction still to run, e.g. 250 ms left of 1000 gives 0.25; it gives 0 once
	 * the end time has passed or when no timer is set.
	 */
	public float getProgress() {
		if(isFinished() || getRotationDuration()==0)
			return 0;
		else
			return (float)((double)getRotationRemaining()/getRotationDuration());
	}

	/**
	 * This is therefore the elapsed fraction, 0.75 in the example above, and 1 when finished.
	 */
	public float getRemaining() {
		return 1f-getProgress();
	}
	
	public boolean isFinished() {
		// The comparison is strict: at exactly the end time the timer is not yet finished.
		return (Engine.getTime()>rotateEndTime);
	}
	
	/**
	 * This stays true after the end time until stopMoving runs, which is how draw detects a timer
	 * that has just expired.
	 */
	public boolean isMoving() {
		return !(rotateDuration==0);
	}
	
	public void stopMoving() {
		rotateDuration = 0;
		rotateEndTime = 0;
	}	
	
	private long moveEndTime = 0;
	private long moveDuration = 0;
	
	/**
	 * This timer mirrors the rotation timer but is tracked separately by isMoving2 and stopMove.
	 */
	public void setMoveTimer(long duration) {
		moveDuration = duration; 
		moveEndTime = Engine.getTime() + moveDuration;
	}
	
	public long getMoveRemaining() {
		return moveEndTime - Engine.getTime();				
	}
	
	public long getMoveDuration() {
		return moveDuration;
	}
	
	/**
	 * Same ratio as getProgress, for the move timer: 500 ms left of 2000 gives 0.25.
	 */
	public float getMoveRemainingRatio() {
		if(isMoveFinished() || getMoveDuration()==0)
			return 0;
		else
			return (float)((double)getMoveRemaining()/getMoveDuration());
	}

	public float getMoveElapsedRatio() {
		return 1f-getMoveRemainingRatio();
	}
	
	public boolean isMoveFinished() {
		return (Engine.getTime()>moveEndTime);
	}
	
	public boolean isMoving2() {
		return !(moveDuration==0);
	}
	
	public void stopMove() {
		moveDuration = 0;
		moveEndTime = 0;
	}
	
	/*
	 * 
	 * COLOR FADE
	 * 
	 */
	
	private boolean colorFading = false;
	private long colorEndTime = 0;
	private long colorDuration = 0;
	private float colorStartR = 0f;
	private float colorTargetR = 0f;
	private float colorStartG = 0f;
	private float colorTargetG = 0f;
	private float colorStartB = 0f;
	private float colorTargetB = 0f;
	private float colorStartA = 0f;
	private float colorTargetA = 0f;
	/**
	 * Scratch value shared by every update method; it is only meaningful within a single call.
	 */
	private float step;
	
	private float getColorFadeProgress() {	
		if(Engine.getTime()>colorEndTime) return 1f;
		// Elapsed fraction: 500 ms left of 2000 gives 1 - 0.25 = 0.75.
		return 1-(float)((double)(colorEndTime - Engine.getTime())/(double)colorDuration);
	}

	/**
	 * Fades to the given color; a non-positive duration sets it at once.
	 * @param r
	 * @param g
	 * @param b
	 * @param a
	 * @param durationMS
	 */
	public void fadeColor(float r, float g, float b, float a, long durationMS) {
		// A zero or negative duration cancels any running fade and applies the color at once, with
		// no event.
		if(durationMS<=0) {
			resetTween();
			colorR = r;
			colorG = g;
			colorB = b;
			alpha = a;
			return;
		}
		colorDuration = durationMS;
		colorEndTime = Engine.getTime() + colorDuration; 
		// The current color becomes the start, so a new fade started mid-fade continues from
		// wherever the color is now.
		colorStartR = colorR;
		colorTargetR = r;
		colorStartG = colorG;
		colorTargetG = g;
		colorStartB = colorB;
		colorTargetB = b;
		colorStartA = alpha;
		colorTargetA = a;
		colorFading = true;
	}

	public void resetTween()	{
		colorFading = false;
		colorTargetR = 0f;
		colorStartR = 0f;
		colorTargetB = 0f;
		colorStartB = 0f;
		colorTargetG = 0f;
		colorStartG = 0f;
		colorTargetA = 0f;
		colorStartA = 0f;
	}
	
	private void updateColorFade() {
		// Once past the end, the exact target values are assigned before event code 3 fires, so
		// rounding in the last step cannot leave the color short.
		if(Engine.getTime()>colorEndTime) {
			colorR = colorTargetR;
			colorG = colorTargetG;
			colorB = colorTargetB;
			alpha = colorTargetA;
			resetTween();
    	  	if(Engine.getInstance().getEventListener()!=null)
                    	Engine.getInstance().getEventListener().onBackgroundEvent(this, context,3);
			return;
		}
		step = getColorFadeProgress();
		// Linear interpolation per channel: start 0, target 1 and step 0.75 give 0.75.
		colorR = colorStartR + ((colorTargetR - colorStartR) * step);
		colorG = colorStartG + ((colorTargetG - colorStartG) * step);
		colorB = colorStartB + ((colorTargetB - colorStartB) * step);
		alpha = colorStartA + ((colorTargetA - colorStartA) * step);
	}
	
	
	/*
	 * 
	 * MOVE
	 * 
	 */
	
	private boolean positionMoving = false;
	private long positionEndTime = 0;
	private long positionDuration = 0;
	private float savedX, savedY;
	private float startX, targetX = 0f;
	private float startY, targetY = 0f;
	
	private float getMoveProgress() {	
		if(Engine.getTime()>positionEndTime) return 1f;
		return 1-(float)((double)(positionEndTime - Engine.getTime())/(double)positionDuration);
	}
	
	private void updateMove() {
		if(Engine.getTime()>positionEndTime) {
			// The final position is set exactly, the tween is cleared, and then event code 8
			// fires.
			setPosition(targetX, targetY);
			clearMoveTarget();
    	  	if(Engine.getInstance().getEventListener()!=null)
                    	Engine.getInstance().getEventListener().onBackgroundEvent(this, context,8);
			return;
		}
		step = getMoveProgress();
		// Each step goes through setPosition, so the vertices are rewritten and a group also moves
		// its children.
		setPosition(startX + ((targetX - startX) * step),
			    startY + ((targetY - startY) * step));		
	}

	public void moveTo(float x, float y, long durationMS) {
		// Only exactly 0 is immediate; a negative duration gives an end time in the past, so the
		// next update snaps to the target and sends event 8.
		if(durationMS==0) {
    	  		clearMoveTarget();
			setPosition(x,y);
			return;			
		}
		positionDuration = durationMS;
		positionEndTime = Engine.getTime() + positionDuration; 
		targetX = x; 
		targetY = y;
		// Start values are captured at call time, so moving the object by hand during the tween is
		// overwritten on the next frame.
		startX = getPosX(); 
		startY = getPosY();
		positionMoving = true;
	}

	public void clearMoveTarget() {
		positionMoving = false;
		targetX = 0f; 
		targetY = 0f;
		startX = 0f; 
		startY = 0f;
	}	

	/*
	 * 
	 * SCALE
	 * 
	 */

	private boolean scaleMoving = false;
	private long scaleEndTime = 0;
	private long scaleDuration = 0;
	private float startScaleX, targetScaleX = 0f;
	private float startScaleY, targetScaleY = 0f;

	private float getScaleProgress() {	
		if(Engine.getTime()>scaleEndTime) return 1f;
		return 1-(float)((double)(scaleEndTime - Engine.getTime())/(double)scaleDuration);
	}

	public void scaleTo(float x, float y, long durationMS) {
		// Same rules as moveTo: 0 applies the scale at once through setScale, which keeps the
		// anchor point fixed.
		if(durationMS==0) {
			clearScaleTarget();
			setScale(x,y);
			return;			
		}
		scaleDuration = durationMS;
		scaleEndTime = Engine.getTime() + scaleDuration; 
		targetScaleX = x; 
		targetScaleY = y;
		startScaleX = getScaleX(); 
		startScaleY = getScaleY();
		scaleMoving = true;
	}

	public void clearScaleTarget() {
		scaleMoving = false;
		targetScaleX = 0f; 
		targetScaleY = 0f;
		startScaleX = 0f; 
		startScaleY = 0f;
	}	

	private void updateScale() {
		if(Engine.getTime()>scaleEndTime) {
			// The scale tween ends with an exact setScale, a clear and event code 4.
			setScale(targetScaleX, targetScaleY);
			clearScaleTarget();
    	  	if(Engine.getInstance().getEventListener()!=null)
                    	Engine.getInstance().getEventListener().onBackgroundEvent(this, context,4);
			return;
		}
		step = getScaleProgress();
		// Every intermediate scale also goes through setScale, so the anchor point stays fixed for
		// the whole tween.
		setScale(startScaleX + ((targetScaleX - startScaleX) * step),
			    startScaleY + ((targetScaleY - startScaleY) * step));
	}

	/*
	 * 
	 * SPIN
	 * 
	 */

	private boolean spinning = false;
	private float spinSpeed = 0f;
	private float spinAccumulated = 0f;
	private int spinRepeats = 0;

	/**
	 * Spins continuously; a positive counter stops after that many full turns.
	 * @param speed
	 * @param counter
	 */
	public void spin(float speed, int counter) {
		// A counter of 0 or less never counts down, so the spin continues until stopSpin.
		spinning = true;
		spinSpeed = speed;
		spinRepeats = counter;
		spinAccumulated = 0f;
	}

	public void stopSpin() {
		spinning = false;
		spinSpeed = 0f;
		spinRepeats = 0;
		spinAccumulated = 0;
	}

	private void updateSpin(float renderLoop) {
		// The angle step is speed times renderLoop; e.g. speed 90 with renderLoop 1 completes a
		// turn every 4 calls. The absolute value means negative speeds count turns too.
		step = spinSpeed*renderLoop;
		spinAccumulated = spinAccumulated + Math.abs(step);
		if(spinAccumulated>=360) {
    		  	// Subtracting 360 keeps any overshoot, so turn counting does not drift.
    		  	spinAccumulated = spinAccumulated - 360f;
    	  		if(spinRepeats>0) {
    	  			spinRepeats--;
    	  			// The last counted turn stops the spin and sends code 6 instead of code 5,
    	  			// because spinning is now false.
    	  			if(spinRepeats<1) {
    	  				stopSpin();
    	  		    	  	if(Engine.getInstance().getEventListener()!=null)
                                    	  		Engine.getInstance().getEventListener().onBackgroundEvent(this, context,6);
			        }
    	  		}
    	  		if(spinning && Engine.getInstance().getEventListener()!=null)
                	  		Engine.getInstance().getEventListener().onBackgroundEvent(this, context,5);
		}
		// The step is still applied after stopSpin, since step keeps the value computed at the top
		// of this call.
		rotate(step);
	}
	
	/*
	 * 
	 * ROTATE TO	
	 * 
	 */

	private boolean rotatingTo = false;
	private float targetAngle = 0f;
	private float angularSpeed;

	public void rotateTo(float target, float time) {
		if(time==0) {
    	  		clearRotateTarget();
			setRotation(target);
			return;			
		}
		rotatingTo = true;
		targetAngle = target;
		// Speed is the signed angle difference divided by time, in degrees per unit of renderLoop;
		// a time of 0 snaps at once.
		angularSpeed = Engine.angleDifference(getRotation(), targetAngle)/time; 
	}

	public void clearRotateTarget() {
		rotatingTo = false;
		targetAngle = 0f;
		angularSpeed = 0f;
	}

	private void updateRotateTo(float renderLoop) {
		step = angularSpeed * renderLoop;
	  	// The rotation finishes when less than one step remains, snapping to the exact target so
	  	// it cannot overshoot, then sends code 7.
	  	if(Math.abs(Engine.angleDifference(targetAngle, getRotation()))<Math.abs(step)) {
	  		rotatingTo = false;
	  		setRotation(targetAngle);
	    	  	if(Engine.getInstance().getEventListener()!=null)
                    	  		Engine.getInstance().getEventListener().onBackgroundEvent(this, context,7);
	  	}
	  	else {
		  	rotate(step);
	  	}
	}
}
