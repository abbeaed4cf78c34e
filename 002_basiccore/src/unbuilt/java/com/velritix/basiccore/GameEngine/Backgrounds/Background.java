/*
 * Holds the position, scale, anchor, rotation, colour and enabled state of one drawable background
 * and animates them one frame at a time. Each draw call first checks the rotation and move timers,
 * then advances any colour fade, position move and scale change, and then either a spin or a
 * rotate-to. These animations only progress while draw keeps being called with the elapsed
 * milliseconds. Position and scale setters rebuild a four-corner vertex buffer from the position,
 * the overridable offsets and the scaled size. Finished timers and animations report through
 * BackgroundManager's event listener, passing this object, the stored listener item and a numeric
 * event code.
 */
package com.velritix.basiccore.GameEngine.Backgrounds;

import android.os.Build;

import com.velritix.basiccore.ArrayItem;
import com.velritix.basiccore.GameEngine.BackgroundManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.opengles.GL10;

public class Background
{
	/**
	 * The stored item is handed back unchanged as the second argument of every onEvent call this
	 * class makes, and it is null until set.
	 */
	public void setListener(ArrayItem listener)
	{
		this.context = listener;
	}
	
	private float posX;
	private float posY;
	private float rotation;
	private float anchorX;
	private float anchorY;
	/**
	 * Initialised to true and only read through isAbsoluteAnchor, which the subclasses use to
	 * choose the rotation pivot.
	 */
	private boolean absoluteAnchor = true;
	private float scaleX;
	private float scaleY;
	private boolean enabled;
	private ArrayItem context = null;
	/**
	 * Eight floats, two per corner, rebuilt by updateVertices whenever a position setter runs.
	 */
	private ByteBuffer vertexBuffer;
	private float colorR, colorG, colorB, alpha;
	/**
	 * Scratch values used by the scale setters to hold the anchor point across a scale change.
	 */
	private float savedX;
	private float savedY;
	// vars for rotation control
	private long rotateEndTime = 0;
	private long rotateDuration = 0;
	// vars for motion control
	private long moveEndTime = 0;
	private long moveDuration = 0;
	/**
	 * Shared scratch value for the per-frame increment; each update method overwrites it before
	 * use, so no value carries from one update to another.
	 */
	private float step = 0.0f;
	// vars for fade control
	private boolean colorFading = false;
	private float colorTargetR = 0;
	private float colorRateR = 0;
	private float colorTargetG = 0;
	private float colorRateG = 0;
	private float colorTargetB = 0;
	private float colorRateB = 0;
	private float colorTargetA = 0;
	private float colorRateA = 0;
	// vars for position moving
	private boolean positionMoving = false;
	private float targetX = 0;
	private float targetY = 0;
	private float speedX;
	private float speedY;
	// vars for scaling to new size
	private boolean scaleMoving = false;
	private float targetScaleX = 0;
	private float targetScaleY = 0;
	private float rateScaleX;
	private float rateScaleY;
	// vars for timed rotation
	private boolean spinning = false;
	private float spinSpeed = 0;
	private float spinAccum = 0;
	private int spinCount = 0;
	// vars for rotate to
	private boolean rotating = false;
	private float rotateTarget = 0;
	private float rotateRate;
	//end vars for rotate to
	

	public Background()
	{
		posX = 0.0f;
		posY = 0.0f;
		colorR = 1.0f; 
		colorG = 1.0f; 
		colorB = 1.0f; 
		alpha = 1.0f;
		scaleX = 1.0f;
		scaleY = 1.0f;
		enabled = true;
		
		// The 32 bytes hold the eight four-byte floats of a quad; a heap buffer is allocated on
		// CUPCAKE and a direct buffer on later levels.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.CUPCAKE)
		{
	         vertexBuffer = ByteBuffer.allocate(32);
		}
		else
		   vertexBuffer = ByteBuffer.allocateDirect(32);
				   
	    // Native byte order lets GL read the floats exactly as putFloat wrote them.
	    vertexBuffer.order(ByteOrder.nativeOrder());
	}
	
	/**
	 * The base type code is 0; SpriteBackground returns 3 and TexturedBackground returns 2.
	 */
	public int getType()
	{
		return 0;
	}
	
	public void draw(GL10 gl, float elapsedMillis, int layer)
	{
		// Timers are polled against BackgroundManager.currentTime, and the timer is cleared before
		// event 1 fires, so each expired timer raises its event only once.
		if(isRotationTimed() && isRotationFinished()) {
			clearRotationTimer();
			if(BackgroundManager.getInstance().getEventListener() != null)
				BackgroundManager.getInstance().getEventListener().onEvent(this, context, 1);
		}
		// The move timer follows the same pattern and raises event 2.
		if(isMoveTimed() && isMoveFinished()) {
			clearMoveTimer();
			if(BackgroundManager.getInstance().getEventListener() != null)
				BackgroundManager.getInstance().getEventListener().onEvent(this, context, 2);
		}
		if(colorFading)
			updateColorFade(elapsedMillis);
		if(positionMoving)
			updatePosition(elapsedMillis);
		if(scaleMoving)
			updateScale(elapsedMillis);
		// A spin takes precedence: while spinning, a pending rotate-to keeps its target and rate
		// but does not advance.
		if(spinning)
			updateSpin(elapsedMillis);
		else if(rotating)
			updateRotateTo(elapsedMillis);
	}
	
	public ByteBuffer getVertexBuffer()
	{
		return vertexBuffer;
	}
	
	public float getOffsetX()
	{
		return 0.0f;
	}
	
	public float getOffsetY()
	{
		return 0.0f;
	}
	
	/**
	 * Writes the corners (x, y), (x+w, y), (x, y+h), (x+w, y+h), where x and y include the offsets
	 * and w and h are the scaled size. This is the vertex order the subclasses draw as a
	 * four-vertex triangle strip. The position is rewound to 0 so GL reads from the first float.
	 */
	public void updateVertices()
	{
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
	
	/**
	 * Both base sizes are zero in this class, so a plain Background writes all four corners at the
	 * same point; subclasses supply the real size.
	 */
	public float getBaseWidth()
	{
		return 0.0f;
	}
	
	public float getBaseHeight()
	{
		return 0.0f;
	}
	
	public float getScaledWidth()
	{
		return getBaseWidth()  * getScaleX();
	}
	
	public float getScaledHeight()
	{
		return getBaseHeight() * getScaleY();
	}
	
	/**
	 * Each position setter rebuilds the vertex buffer immediately; setPosition changes both
	 * coordinates with a single rebuild.
	 */
	public void setPosX(float newValue)
	{
		posX = newValue;
		updateVertices();
	}
	
	public void setPosY(float newValue)
	{
		posY = newValue;
		updateVertices();
	}

	public void setPosition(float newValueX, float newValueY)
	{
		posX = newValueX;
		posY = newValueY;
		updateVertices();
	}
	
	public float getPosX()
	{
		return posX;
	}
	
	public float getPosY()
	{
		return posY;
	}
	
	// Rotation angles are kept in degrees within 0..360
	public void rotateBy(float value)
	{
		// The sum is passed through BackgroundManager.wrapValue with a period of 360. Spin and
		// rotate-to both advance the rotation through this method.
		rotation = BackgroundManager.wrapValue(rotation+value, 360.0f);
	}
	
	public void setRotation(float value)
	{
		rotation = BackgroundManager.wrapValue(value, 360.0f);
	}
	
	public float getRotation()
	{
		return rotation;
	}
	
	/**
	 * Changing the anchor neither moves the position nor rebuilds the vertices; it only affects
	 * the anchor-offset getters and the rotation pivot.
	 */
	public void setAnchor( float newValueX, float newValueY )
	{
		anchorX = newValueX;
		anchorY = newValueY;
	}
	
	/**
	 * The anchor is stored unscaled and scaled on read, so its offset grows with the scale:
	 * anchorX 50 at scaleX 2 gives 100.
	 */
	public float getAnchorOffsetX() {
    	return anchorX * scaleX;
    }
    
    public float getAnchorX()
	{
		return anchorX;
	}
    
    public float getAnchorOffsetY() {
    	return anchorY * scaleY;
    }
    
    public float getAnchorY()
	{
		return anchorY;
	}
    
    public boolean isAbsoluteAnchor()
    {
    	return absoluteAnchor;
    }
    
    /**
     * Returns the x of the scaled anchor point, which is posX plus the scaled anchor offset;
     * getBottom is the matching y.
     */
    public float getRight() {
        return getPosX() + getAnchorOffsetX();
    }
    
    public float getBottom() {
        return getPosY() + getAnchorOffsetY();
    }
    
    /**
     * Inverse of getRight: this places the object so that its scaled anchor point lands at
     * newValue.
     */
    public void setRight(float newValue) {
        setPosX(newValue - getAnchorOffsetX());
    }
    
    public void setBottom(float newValue) {
        setPosY(newValue - getAnchorOffsetY());
    }
    
    /**
     * Places the scaled anchor point at (x, y) with one vertex rebuild.
     */
    public void setWorldPosition(float x, float y) {
        setPosition(x - getAnchorOffsetX(), y - getAnchorOffsetY());
    }
    
    public void setScaleX(float newValue)
	{
	    // note: The setScaleX and setScaleY methods work by manipulating the sprite's right and bottom
		savedX = getRight();
		// The anchor point stays fixed across the change. With posX 100, anchorX 50 and scaleX 1,
		// the anchor point is at 150. Setting scaleX to 2 makes the offset 100, so setRight moves
		// posX to 50 and the anchor point stays at 150.
		scaleX = newValue;
		setRight(savedX);
	}
	
	public float getScaleX()
	{
		return scaleX;
	}
	
	public void setScaleY(float newValue)
	{
        savedY = getBottom();
        scaleY = newValue;
        setBottom(savedY);
	}
	
	public float getScaleY()
	{
		return scaleY;
	}
	
    public void setScale(float newValueX, float newValueY)
	{
		// note: The setScale method works by manipulating the sprite's right and bottom
		savedX = getRight();
		savedY = getBottom();
		// Both scales change before the single setWorldPosition call, so the vertices are rebuilt
		// once, using both new values.
		scaleX = newValueX;
		scaleY = newValueY;
		setWorldPosition(savedX, savedY);
	}

	public void setColorR(float r)
	{
		// Colour values are stored without clamping; the subclasses pass them to glColor4f when
		// they draw.
		colorR = r;
	}
	
	public void setColorG(float g)
	{
		colorG = g;
	}
	
	public void setColorB(float b)
	{
		colorB = b;
	}

	public void setAlpha( float newValue )
	{
		alpha = newValue;
	}
		
	public void setColor(float r, float g, float b, float a)
	{
		setColorR(r);
		setColorG(g);
		setColorB(b);
		setAlpha(a);
	}
	
	public float getAlpha() 
	{
		return alpha;
	}
	
	public float getColorR() 
	{
		return colorR;
	}
	
	public float getColorG() 
	{ 
		return colorG;
	}
	
	public float getBlue() 
	{ 
		return colorB;
	}

	public void setEnabled( boolean state )
	{
		// Only the subclasses' drawing checks this flag; the base draw still advances timers and
		// animations while disabled.
		enabled = state;
	}
	
	public boolean isEnabled()
	{
		return enabled;
	}

    // ****************************************************
	// Rotation control functions
	// ****************************************************
	public void setRotationTimer(long duration)
	{
		// Starts a countdown measured by BackgroundManager.currentTime. A duration of 0 leaves the
		// timer unset, because isRotationTimed tests duration != 0. The timer rotates nothing
		// itself; draw only raises event 1 when it expires.
		rotateDuration = duration;
        rotateEndTime = BackgroundManager.currentTime() + rotateDuration;
	}
	
	public long getRotationRemaining()
	{
		return rotateEndTime - BackgroundManager.currentTime();
	}
	
	public long getRotationDuration()
	{
		return rotateDuration;
	}
	
	public float getProgress()
	{
		// Returns the remaining fraction of the rotation timer. For a duration of 1000 ending at
		// 6000, read at 5750, the result is 250/1000 = 0.25. It returns 0 once the timer has
		// finished or when it is untimed, and the division is done in double before narrowing.
		if((isRotationFinished()) || (getRotationDuration() == 0))
		     return 0.0f;
		else
		     return (float) ((double) getRotationRemaining()/getRotationDuration());	
	}
	
	public float getRemaining()
	{
		// This is the complement of getProgress: 0.75 in the same example, and 1 once the timer
		// has finished or when it is untimed.
		return 1.0f - getProgress();
	}
	
	public boolean isRotationFinished()
	{
		// The comparison is strict, so the timer still counts as running at exactly its end time.
		return (BackgroundManager.currentTime() > rotateEndTime);
	}
	
	public boolean isRotationTimed()
	{
		return (rotateDuration !=0);
	}
	
	public void clearRotationTimer()
	{
		// Zeroing the duration makes isRotationTimed false, which stops draw from raising event 1
		// again.
		rotateDuration = 0;
        rotateEndTime = 0;
	}
	
	// ****************************************************
	// Motion control functions
	// ****************************************************
	public void setMoveTimer(long duration)
	{
		// Mirrors the rotation timer: draw clears this timer and raises event 2 once the current
		// time passes the end, and the timer moves nothing by itself.
		moveDuration = duration;
        moveEndTime = BackgroundManager.currentTime() + moveDuration;
	}
	
	public long getMoveRemaining()
	{
		return moveEndTime - BackgroundManager.currentTime();
	}
	
	public long getMoveDuration()
	{
		return moveDuration;
	}
	
	public float getMoveRemainingRatio()
	{
		// Returns the remaining fraction of the move timer, or 0 when it has finished or is
		// untimed; getMoveElapsedRatio is one minus this value.
		if((isMoveFinished()) || (getMoveDuration() == 0))
		     return 0.0f;
		else
		     return (float) ((double) getMoveRemaining()/getMoveDuration());	
	}
	
	public float getMoveElapsedRatio()
	{
		return 1.0f - getMoveRemainingRatio();
	}
	
	public boolean isMoveFinished()
	{
		return (BackgroundManager.currentTime() > moveEndTime);
	}
	
	public boolean isMoveTimed()
	{
		return (moveDuration !=0);
	}
	
	public void clearMoveTimer()
	{
		moveDuration = 0;
        moveEndTime = 0;
	}
	
	// ****************************************************
	// Color Fade control functions
	// ****************************************************
	public void fadeColor(float r, float g, float b, float a, float duration)
	{
		// A zero duration applies the colour at once and cancels any running fade without raising
		// event 3.
		if(duration == 0)
		{
			clearColorTarget();
		    colorR = r;
		    colorG = g;
		    colorB = b;
		    alpha = a;
		}
		else
		{
			colorFading = true;
			colorTargetR = r;
			// Rates are per unit of duration, applied per millisecond by draw. Fading red from 1.0
			// to 0.0 over 500 gives a rate of -0.002, so a 16 ms frame moves it by 0.032.
			colorRateR = (r - colorR) / duration;
			colorTargetG = g;
			colorRateG = (g - colorG) / duration;
			colorTargetB = b;
			colorRateB = (b - colorB) / duration;
			colorTargetA = a;
			colorRateA = (a - alpha) / duration;
		}
	}
	
	public void clearColorTarget()
	{
		colorFading = false;
		colorTargetR = 0;
		colorRateR = 0;
		colorTargetG = 0;
		colorRateG = 0;
		colorTargetB = 0;
		colorRateB = 0;
		colorTargetA = 0;
		colorRateA = 0;
	}
	
	private void updateColorFade(float elapsedMillis)
	{
			// The rate's sign is dropped, and the direction comes from comparing the channel with
			// its target. When a step would pass the target, the channel snaps to the target and
			// its rate is zeroed, which marks that channel done. A channel that started at its
			// target already has a rate of 0.
			step = Math.abs(colorRateR * elapsedMillis);
		    if(colorR < colorTargetR)
		    {
		        if(colorR + step > colorTargetR)
		           {
		              colorR = colorTargetR;
		              colorRateR = 0;
		           }
		        else
		           colorR += step;
		    }
	        else if(colorR > colorTargetR)
	        {
	            if(colorR - step < colorTargetR)
	               {
                      colorR = colorTargetR;
                      colorRateR = 0;
	            	}
	            else
	            	colorR -= step;
	        }
	 
	        step = Math.abs(colorRateG * elapsedMillis);
	        if(colorG < colorTargetG)
	        {
	            if(colorG + step > colorTargetG)
	               {
                      colorG = colorTargetG;
                      colorRateG = 0;
	            	}
	            else
	            	colorG += step;
	        }
	        else if(colorG > colorTargetG)
	        {
	            if(colorG - step < colorTargetG)
	            	{
                       colorG = colorTargetG;
                       colorRateG = 0;
	            	}
	            else
	            	colorG -= step;
	        }
	         
	        step = Math.abs(colorRateB * elapsedMillis);
	        if(colorB < colorTargetB)
	        {
	            if(colorB + step > colorTargetB)
	            	{
                       colorB = colorTargetB;
                       colorRateB = 0;
	            }
	            else
	            	colorB += step;
	        }
	        else if(colorB > colorTargetB)
	        {
	        	if(colorB - step < colorTargetB)
	        	{
	        		colorB = colorTargetB;
	        		colorRateB = 0;
	            }
	            else
	              colorB -= step;
	   	    }
	        
	        step = Math.abs(colorRateA * elapsedMillis);
	        if(alpha < colorTargetA)
	        {
	            if(alpha + step > colorTargetA)
	            	{
	                   alpha = colorTargetA;
                       colorRateA = 0;
	            }
	            else
	            	alpha += step;
	        }
	        else if(alpha > colorTargetA)
	        {
	        	if(alpha - step < colorTargetA)
	        	{
	        		alpha = colorTargetA;
	        		colorRateA = 0;
	            }
	            else
	              alpha -= step;
	   	    }
	        // The fade ends only when every channel's rate is zero; the state is then cleared
	        // before event 3 fires.
	        if(colorRateR==0 && colorRateG==0 && colorRateB==0 && colorRateA==0) {
	        	clearColorTarget();
				if(BackgroundManager.getInstance().getEventListener() != null)
				     BackgroundManager.getInstance().getEventListener().onEvent(this, context, 3);
			}
	}
	
	// ****************************************************
	// Position control functions
	// ****************************************************
	
	public void updatePosition(float elapsedMillis)
	{
		// X movement
		step = Math.abs(speedX * elapsedMillis);
	    // Each axis moves toward its target by |speed × elapsed| and snaps to the target when the
	    // step would pass it. For example, posX 0, targetX 100, speedX 0.5 and a 16 ms frame give
	    // a step of 8. Each setPosX or setPosY call rebuilds the vertices.
	    if(getPosX() < targetX)
	    {
	       if(getPosX() + step > targetX)
	           setPosX(targetX); 
	       else
	    	   setPosX(getPosX() + step);    }
        else if(getPosX() > targetX)
        {
            if(getPosX() - step < targetX)
            	setPosX(targetX);
            else
            	setPosX(getPosX() - step);
        }
		// Y movement
	    step = Math.abs(speedY * elapsedMillis);
        if(getPosY() < targetY)
        {
           if(getPosY() + step > targetY)
              setPosY(targetY);
           else
        	  setPosY(getPosY() + step);
        }
        else if(getPosY() > targetY)
        {
            if(getPosY() - step < targetY)
            	setPosY(targetY);
            else
            	setPosY(getPosY() - step);
        }
        // Completion is an exact equality test, which the snapping above satisfies; the move then
        // stops and event 8 is raised.
        if(getPosX() == targetX && getPosY() == targetY)
        {
            positionMoving = false;
    	    if(BackgroundManager.getInstance().getEventListener() != null)
                BackgroundManager.getInstance().getEventListener().onEvent(this, context, 8);
        }
	}
	
	// ****************************************************
	// Scaling control functions
	// ****************************************************
	
	public void scaleTo(float newScaleX, float newScaleY, float millis)
	{
		// A zero time applies the scale at once through setScale and cancels any running scale
		// change.
		if(millis == 0)
		{
			clearScaleTarget();
		    setScale(newScaleX, newScaleY);
		}
		else
		{
			scaleMoving = true;
			targetScaleX = newScaleX;
			targetScaleY = newScaleY;
			// Rates are per millisecond: scaling from 1 to 3 over 1000 gives 0.002 per ms.
			rateScaleX = (newScaleX - getScaleX()) / millis;
			rateScaleY = (newScaleY - getScaleY()) / millis;
		}
	}
	
	public void clearScaleTarget()
	{
		scaleMoving = false;
		targetScaleX = 0;
		targetScaleY = 0;
		rateScaleX = 0;
		rateScaleY = 0;
	}
	
	public void updateScale(float elapsedMillis)
	{
		// X scaling
		step = Math.abs(rateScaleX * elapsedMillis);
	    // Scaling goes through setScaleX and setScaleY, so each step keeps the anchor point fixed
	    // and rebuilds the vertices; a step that would pass the target snaps to it.
	    if(getScaleX() < targetScaleX)
	    {
	       if(getScaleX() + step > targetScaleX)
	           setScaleX(targetScaleX); 
	       else
	    	   setScaleX(getScaleX() + step);    
	       }
        else if(getScaleX() > targetScaleX)
        {
            if(getScaleX() - step < targetScaleX)
            	setScaleX(targetScaleX);
            else
            	setScaleX(getScaleX() - step);
        }
		// Y scaling
	    step = Math.abs(rateScaleY * elapsedMillis);
        if(getScaleY() < targetScaleY)
        {
           if(getScaleY() + step > targetScaleY)
              setScaleY(targetScaleY);
           else
        	  setScaleY(getScaleY() + step);
        }
        else if(getScaleY() > targetScaleY)
        {
            if(getScaleY() - step < targetScaleY)
            	setScaleY(targetScaleY);
            else
            	setScaleY(getScaleY() - step);
        }
        // Event 4 fires once both axes equal their targets.
        if(getScaleX() == targetScaleX && getScaleY() == targetScaleY)
        {
            scaleMoving = false;
    	    if(BackgroundManager.getInstance().getEventListener() != null)
                BackgroundManager.getInstance().getEventListener().onEvent(this, context, 4);
        }
	}
	
	// ****************************************************
	// Timed Rotation control functions
	// ****************************************************
	
	public void spin(float speed, int repeats)
	{
		// updateSpin applies speed as degrees per millisecond. repeats counts full turns, and a
		// value of 0 or less keeps the spin going until clearSpin.
		spinning = true;
		spinSpeed = speed;
		spinCount = repeats;
		spinAccum = 0;
	}
	
	public void clearSpin()
	{
		spinning = false;
		spinSpeed = 0;
		spinCount = 0;
		spinAccum = 0;
	}
	
	private void updateSpin(float elapsedMillis)
	{
		// Accumulates the absolute degrees turned, and each time the total reaches 360 one turn is
		// counted. With repeats 2, the first turn leaves spinCount at 1 and fires event 5. The
		// second turn brings it to 0, runs clearSpin and fires event 6 instead of 5. At most one
		// turn is counted per frame.
		step = spinSpeed * elapsedMillis;
		spinAccum += Math.abs(step);
	    if(spinAccum >= 360)
	    {
	         spinAccum -= 360;
	         if(spinCount > 0)
	         {
	              spinCount--;
	              if(spinCount < 1)
	              {
		              clearSpin();
		        	  if(BackgroundManager.getInstance().getEventListener() != null)
		                  BackgroundManager.getInstance().getEventListener().onEvent(this, context, 6);
	              }
	         }
      	     if(spinning)
        	   if(BackgroundManager.getInstance().getEventListener() != null)
                  BackgroundManager.getInstance().getEventListener().onEvent(this, context, 5);
	    }
	    // The frame's step is still applied on the frame the spin ends, because clearSpin leaves
	    // step untouched.
	    rotateBy(step);
	}
	
	// ****************************************************
	// Rotate To control functions
	// ****************************************************
	
	public void rotateTo(float targetAngle, float millis)
	{
		// A zero time sets the angle at once and cancels any running rotate-to.
		if(millis == 0)
		{
			clearRotateTarget();
			setRotation(targetAngle);
		}
		else
		{
			rotating = true;
			rotateTarget = targetAngle;
			// The rate is the angleDelta from the current angle to the target, divided by the
			// time, so its sign sets the direction of turn.
			rotateRate = BackgroundManager.angleDelta(getRotation(), rotateTarget)/millis;
		}
	}
	
	public void clearRotateTarget()
	{
		rotating = false;
		rotateTarget = 0;
		rotateRate = 0;
	}
	
	private void updateRotateTo(float elapsedMillis)
	{
		step = rotateRate * elapsedMillis;
		// Rotation stops when the remaining angle is smaller than this frame's step: the angle
		// snaps to the exact target and event 7 is raised. Otherwise it rotates by the step.
		if(Math.abs(BackgroundManager.angleDelta(rotateTarget, getRotation())) < Math.abs(step))
		{
			rotating = false;
			setRotation(rotateTarget);
			if(BackgroundManager.getInstance().getEventListener() != null)
				BackgroundManager.getInstance().getEventListener().onEvent(this, context, 7);
		}
		else
			rotateBy(step);
	}

}
