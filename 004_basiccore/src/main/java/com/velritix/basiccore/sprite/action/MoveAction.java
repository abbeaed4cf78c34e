package com.velritix.basiccore.sprite.action;

import com.velritix.basiccore.graphics.Actor;
import com.velritix.basiccore.graphics.GraphicObject;

public class MoveAction extends TimedAction {

    private GraphicObject target;
    private float startX;
    private float offsetY;

    public MoveAction(GraphicObject sprite, float startX, long duration) {
        this.target = sprite;
        this.startX = startX;
        setFrameCount(duration);
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public void update(Actor sprite, float delta) {
        if ((!sprite.isActive()) || (isFinished())) {
            // Stop the action when inactive or complete
            sprite.setActive(false);
            sprite.updateVertices();
            setFinished(true);
            sprite.actionFinished(getType());
        } else {
            offsetY = (0.5f * target.getHeight()) + (getProgress() * 100);

            sprite.tweenPosition(target, startX, offsetY);
            sprite.changeShield(getStep());
            sprite.setScale(getProgress() + 1.0f);

            super.update(sprite, delta);
        }
    }
}
