/*
 * Handles keys on the program view. Back either ends the program or opens dialog 4, and every Back
 * event is consumed; Menu opens dialog 4 only when no program line is active.
 */
package com.velritix.basiccore;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener4 implements View.OnKeyListener 
	{
  	final Run owner;

	// Constructor
	BackKeyListener4(Run parent) 
		{
		owner = parent;
		}
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) 
		{
		if (keyCode == KeyEvent.KEYCODE_BACK) 
			{
	  	    // Only the key-down acts, but the up event is still consumed so nothing else handles
	  	    // it.
	  	    if (event.getAction() != KeyEvent.ACTION_DOWN)
	    	    return true;
		    if (owner.setSpriteTouch())
      	 	    return true;
        if (Run.lineIndex != null) 
            {
            // With Run.frameCount set, the user confirms first; otherwise the program stops and
            // the activity finishes at once.
            if (Run.frameCount)
                owner.confirmExit();
            else {
                owner.stopProgram();
                owner.finish();
                }
            return true;
            }
    	owner.showDialog (4);
	    return true;
		}
 		if (keyCode == KeyEvent.KEYCODE_MENU && Run.lineIndex == null) {
    	owner.showDialog (4);
      return true;
  		}
	  return false;
		}
	}
