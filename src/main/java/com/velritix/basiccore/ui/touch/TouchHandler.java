package com.velritix.basiccore.ui.touch;

import android.view.MotionEvent;

import com.velritix.basiccore.value.ArgumentList;
import com.velritix.basiccore.sprite.Placeholder;
import com.velritix.basiccore.sprite.Sprite3;
import com.velritix.basiccore.graphics.sprite.Sprite;

/**
 * Receives the game engine's events and queues the program's handler subroutines.
 * Each handler gets the object and, where there is one, a number saying which event it was.
 */
public abstract class TouchHandler {
    public abstract void postTask(Runnable r, String s);
    /** A touch event; sameScene is true when a sprite's touch handler took it */
    public abstract void onTouch(MotionEvent t, boolean sameScene);
    /** Not enough memory for a texture */
    public abstract void clear();
    public abstract void dispatchTouchAt(Placeholder sprite, double x, double y, MotionEvent e);
    public abstract void dispatchEnter(Placeholder sprite, ArgumentList list, int flag);
    public abstract void dispatchHover(Placeholder sprite, ArgumentList list);
    public abstract void dispatchDrag(Placeholder sprite, Placeholder other, ArgumentList list);
    public abstract void dispatchRelease(Placeholder sprite, ArgumentList list);
    public abstract void dispatchPress(Placeholder sprite, ArgumentList list, int flag);
    public abstract void dispatchLongPress(Placeholder sprite, ArgumentList list, int flag);
    public abstract void dispatchScroll(Placeholder sprite, ArgumentList list, int flag);
    /** Text events */
    public abstract void dispatchFling(Sprite3 text, ArgumentList list, int flag);
    /** Background events */
    public abstract void dispatchZoom(Sprite background, ArgumentList list, int flag);

    // The sprite's events: every sprite in the engine is a Placeholder
    /** Edge hit: 0-3 world bounds left, top, right, bottom; 4-7 the sprite's own bounds */
    public final void fireBoundsHit(com.velritix.basiccore.sprite.Sprite sprite, ArgumentList list, int edge) { dispatchLongPress((Placeholder) sprite, list, edge); }
    /** Timer, tween, rotation and move events */
    public final void fireAction(com.velritix.basiccore.sprite.Sprite sprite, ArgumentList list, int action) { dispatchScroll((Placeholder) sprite, list, action); }
    public final void fireCollide(com.velritix.basiccore.sprite.Sprite sprite, com.velritix.basiccore.sprite.Sprite other, ArgumentList list) { dispatchDrag((Placeholder) sprite, (Placeholder) other, list); }
    /** Terminal velocity reached */
    public final void fireTick(com.velritix.basiccore.sprite.Sprite sprite, ArgumentList list) { dispatchRelease((Placeholder) sprite, list); }
    /** 1 health used up, 2 shields used up */
    public final void fireEffect(com.velritix.basiccore.sprite.Sprite sprite, ArgumentList list, int effect) { dispatchPress((Placeholder) sprite, list, effect); }
    public final void fireFrameEnd(com.velritix.basiccore.sprite.Sprite sprite, ArgumentList list) { dispatchHover((Placeholder) sprite, list); }
    /** Animation started again; the number is the loops left, -1 when it repeats forever */
    public final void fireFrameLoop(com.velritix.basiccore.sprite.Sprite sprite, ArgumentList list, int loops) { dispatchEnter((Placeholder) sprite, list, loops); }
}
