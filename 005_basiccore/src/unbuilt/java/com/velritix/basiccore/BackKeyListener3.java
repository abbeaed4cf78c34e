/*
 * Adapts the game engine's touch callbacks to the running program. Each sprite, scene and
 * background event goes straight to the matching post method of the owning Run, and only drags get
 * extra work: the raw action is split first. Touch motion reaches Run.sensorEvent only when it did
 * not come from the accelerometer. An engine reset is reported as an out-of-memory error through
 * the static Run.setError.
 */
package com.velritix.basiccore;

import android.view.MotionEvent;

import com.velritix.basiccore.GameEngine.Backgrounds.Background;
import com.velritix.basiccore.GameEngine.GameItem;
import com.velritix.basiccore.GameEngine.GameObject;
import com.velritix.basiccore.GameEngine.Handlers.TouchHandler;

/**
 * Forwards the touch and sprite events of the game engine to Run.
 */
class BackKeyListener3 extends TouchHandler 
	{
  	final Run owner;

	// Constructor
	BackKeyListener3(Run parent) 
		{
		owner = parent;
		}

	@Override
	public void onMotionEvent(MotionEvent event, boolean accelerometer)
		{
		// Accelerometer-sourced motion events are dropped here, so sensorEvent only sees touch
		// input.
		if (!accelerometer)
			owner.sensorEvent(event); 
		}	

	@Override
	public void onDrag(GameObject o, double cx, double cy, MotionEvent e)
	    {
        // Split the action into the action code and the pointer index
        int action = e.getAction() & MotionEvent.ACTION_MASK;
        int pregion = ((e.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT);

	    owner.postSpriteMove (o, action, pregion, cx, cy);
	    }

	@Override
  	public void onReset() 
		{
  	  	// No owner instance is needed here because setError is static.
  	  	Run.setError (R.string.ERR_OUTOFMEMORY);
  	  	}
  
	@Override
	public void onHit (GameObject o, FormState state, int region) 
		{
		owner.postSpriteHit (o, state, region);	
		}

	@Override
	public void onSelect (GameObject o, FormState state)
	{
	  owner.postSpriteSelect (o, state);
	}

	@Override
	public void onCombine (GameObject A, GameObject B, FormState value) 
	{
		// Unions de objetos
		owner.postSpriteCombine (A, B, value);
	}

	@Override
	public void onEnter (GameObject o, FormState state, int region) 
	{
	  owner.postSpriteEnter (o, region, state);
	}

	@Override
	public void onRelease (GameObject o, FormState state)
	{
	  owner.postSpriteRelease (o, state);
	}
	
	@Override
	public void onHold (GameObject o, FormState state, int region)
	{
	  owner.postSpriteHold (o, state, region);
	}


	@Override
	public void onLeave (GameObject o, FormState state, int region)
	{
	  owner.postSpriteLeave (o, state, region);
	}


	@Override
    public void onSceneHit (GameItem sprite, FormState state, int region)
	{
	  owner.postSceneHit (sprite, state, region);
	}


	@Override
    public void onBackgroundHit (Background background, FormState event, int region) 
	{
	  owner.postBackgroundHit (background, event, region);
	} 

	}
