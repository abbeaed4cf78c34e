package com.velritix.basiccore;

import android.view.KeyEvent;
import android.view.View;

/**
 * Handles the BACK and MENU keys. Both return true so the key is consumed; any other key returns
 * false and is left to the view.
 */
class BackKeyListener3 implements View.OnKeyListener {
    // Handles the BACK and MENU keys
    
    final Run owner;
    
    BackKeyListener3(Run owner) {
        this.owner = owner;
    }
    
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With launch extras, BACK asks first if the program is running, or else stops it and
            // closes at once. Without extras, BACK opens dialog 4, the same menu MENU shows.
            if (Run.launchExtras != null) {
                if (Run.running == true) {
                    owner.confirmExit();
                } else {
                    owner.stopProgram();
                    owner.finish();
                }
            } else { 
                owner.showDialog(4);
            }
            return true;
        }
        
        //  Display the simple menu if the user presses MENU
        if (keyCode == KeyEvent.KEYCODE_MENU && Run.launchExtras == null) {
            owner.showDialog(4);
            return true;
        }
        
        //  let other keys fall through
        return false;
    }
}
