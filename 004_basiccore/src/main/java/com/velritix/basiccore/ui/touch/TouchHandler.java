package com.velritix.basiccore.ui.touch;

import android.view.MotionEvent;

import com.velritix.basiccore.value.ArgumentList;
import com.velritix.basiccore.graphics.Actor;
import com.velritix.basiccore.graphics.GraphicObject;
import com.velritix.basiccore.graphics.sprite.Sprite;

public class TouchHandler {
    public void postTask(Runnable r, String s){}
    public void onTouch(MotionEvent t, boolean touched){}
    public void onTouchAt(GraphicObject sprite, double x, double y, MotionEvent e){}
    public void clear(){}
    public void onEnter(GraphicObject comp, ArgumentList list, int flag){}
    public void onHover(GraphicObject comp, ArgumentList list){}
    public void onDrag(GraphicObject comp, GraphicObject drag, ArgumentList list){}
    public void onRelease(GraphicObject sprite, ArgumentList list){}
    public void onPress(GraphicObject sprite, ArgumentList list, int flag){}
    public void onLongPress(GraphicObject sprite, ArgumentList list, int flag){}
    public void onScroll(GraphicObject sprite, ArgumentList list, int flag){}
    public void onFling(Actor sprite, ArgumentList list, int flag){}
    public void onZoom(Sprite sprite, ArgumentList list, int flag){}
}
