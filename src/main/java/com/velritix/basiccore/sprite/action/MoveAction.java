/*
 * Moves a sprite relative to a target sprite over a set duration, lifting it, changing its shield
 * by the step and growing its scale as progress rises. When the sprite goes inactive or the action
 * finishes, the sprite is deactivated, its vertices are refreshed and completion is reported with
 * type 2.
 */
package com.velritix.basiccore.sprite.action;

import com.velritix.basiccore.sprite.Sprite;
import com.velritix.basiccore.sprite.Sprite3;

public class MoveAction extends TimedAction {

    private Sprite target;
    private float startX;
    private float offsetY;

    public MoveAction(Sprite sprite, float startX, long duration) {
        this.target = sprite;
        this.startX = startX;
        setFrameCount(duration);
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public void update(Sprite3 sprite, float delta) {
        if ((!sprite.isActive()) || (isFinished())) {
            // Stop the action when inactive or complete
            sprite.setActive(false);
            sprite.updateVertices();
            setFinished(true);
            sprite.actionFinished(getType());
        } else {
            // For example, a target height of 40 at progress 0.5 gives 20 + 50 = 70.
            offsetY = (0.5f * target.getHeight()) + (getProgress() * 100);

            sprite.tweenPosition(target, startX, offsetY);
            sprite.changeShield(getStep());
            sprite.setScale(getProgress() + 1.0f);

            super.update(sprite, delta);
        }
    }
}
