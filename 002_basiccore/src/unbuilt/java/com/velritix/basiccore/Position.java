/*
 * Adapts the game engine's touch and sprite callbacks to the Run object: each engine event is
 * forwarded to a matching Run method, mostly post* methods, along with the sprite or item and its
 * callback item. Raw motion events reach Run only when bSendEvents is false. Drags are first split
 * into an action code and a pointer index. A reset reports an out-of-memory error through
 * Run.setError.
 */
package com.velritix.basiccore;

import android.view.MotionEvent;

import com.velritix.basiccore.GameEngine.Backgrounds.Background;
import com.velritix.basiccore.GameEngine.GameItem;
import com.velritix.basiccore.GameEngine.GameObject;
import com.velritix.basiccore.GameEngine.Handlers.TouchHandler;

class Position extends TouchHandler {
    
    final Run run;
    
    Position(Run run) {
        this.run = run;
    }
    
    @Override
    public void onMotionEvent(MotionEvent event, boolean bSendEvents) {
        // A true bSendEvents skips Run.handleMotionEvent entirely.
        if (!bSendEvents) {
            run.handleMotionEvent(event);
        }
    }
    
    @Override
    public void onDrag(GameObject sprite, double dx, double dy, MotionEvent mevent) {
        // ACTION_MASK keeps only the low byte, so the action code is read apart from the pointer
        // index packed above it.
        final int nAction = mevent.getAction() & MotionEvent.ACTION_MASK;
        // The pointer index sits in bits 8 to 15; for example, an action value of 0x0105 masks to
        // 5 (ACTION_POINTER_DOWN) and shifts to pointer 1.
        final int nPointer = (mevent.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
        run.postSpriteMove(sprite, nAction, nPointer, dx, dy);
    }
    
    @Override
    public void onReset() {
        Run.setError (R.string.ERR_OUTOFMEMORY);
    }
    
    @Override
    public void onHit(GameObject sprite, ArrayItem group, int pFunc) {
        run.postSpriteCollide(sprite, group, pFunc);
    }
    
    @Override
    public void onSelect(GameObject sprite, ArrayItem pFunc) {
        run.postSpriteTouch(sprite, pFunc);
    }
    
    @Override
    public void onCombine(GameObject sprite1, GameObject sprite2, ArrayItem pFunc) {
        run.postSpriteLoop(sprite1, sprite2, pFunc);
    }
    
    @Override
    public void onEnter(GameObject sprite, ArrayItem pFunc, int nDir) {
        // Run.postSpriteAnim takes the direction before the callback item, the reverse of this
        // method's parameter order.
        run.postSpriteAnim(sprite, nDir, pFunc);
    }
    
    @Override
    public void onRelease(GameObject sprite, ArrayItem pFunc) {
        run.postSpriteTrigger(sprite, pFunc);
    }
    
    @Override
    public void onHold(GameObject sprite, ArrayItem pFunc, int nState) {
        run.postSpriteCallbackWithInt(sprite, pFunc, nState);
    }
    
    @Override
    public void onLeave(GameObject sprite, ArrayItem pFunc, int nDir) {
        run.postSpriteEventG(sprite, pFunc, nDir);
    }
    
    @Override
    public void onSceneHit(GameItem item, ArrayItem pFunc, int nType) {
        run.postQuadCallback(item, pFunc, nType);
    }

    @Override
    public void onBackgroundHit(Background background, ArrayItem pFunc, int nQuadrant) {
        run.postBackgroundCallback(background, pFunc, nQuadrant);
    }
}
