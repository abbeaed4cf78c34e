/*
 * Gives a base set of touch callbacks for game objects, backgrounds and scene items (hit, select,
 * combine, hold, drag, enter, leave, reset and raw motion events), every one with an empty body,
 * so a subclass overrides only the events it handles.
 */
package com.velritix.basiccore.GameEngine.Handlers;

import android.view.MotionEvent;

import com.velritix.basiccore.FormState;
import com.velritix.basiccore.GameEngine.GameItem;
import com.velritix.basiccore.GameEngine.GameObject;
import com.velritix.basiccore.GameEngine.Backgrounds.Background;

/**
 * The class is not abstract, so an instance can serve directly as a handler that ignores every
 * event.
 */
public class TouchHandler {

	public void onHit(GameObject object, FormState formstate, int gameid) {
	}

	public void onBackgroundHit(Background bk, FormState formstate, int gameid) {
	}

	public void onSceneHit(GameItem item, FormState formstate, int gameid) {
	}
	
	public void onSelect(GameObject object, FormState formstate) {
	}

	public void onCombine(GameObject prevObject, GameObject newObject, FormState formstate) {
	}
	
	public void onRelease(GameObject object, FormState formstate) {
	}
	
	public void onHold(GameObject object, FormState formstate, int gameid) {
	}
	
	public void onDrag(GameObject object, double dx, double dy, MotionEvent m) {
	}

	public void onEnter(GameObject object, FormState formstate, int gameid) {
	}

	public void onLeave(GameObject object, FormState formstate, int gameid) {
	}
	
	public void onReset() {
	}
	
	/**
	 * Receives the raw MotionEvent together with a down flag, unlike the per-object callbacks.
	 */
	public void onMotionEvent(MotionEvent motion, boolean isTouchDown) {
	};
	
}
