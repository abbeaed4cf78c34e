/*
 * Pulses a sprite in a loop: until finished, each update sets green and blue from the step and
 * scales the sprite from baseValue upward with progress, and once finished the frame count is
 * reset to 1000.
 */
package com.velritix.basiccore.sprite.action;

import com.velritix.basiccore.sprite.Sprite;

public class WaitAction extends SpriteAction {

    private float offset;
    private float baseValue;

    public WaitAction(float baseValue) {
        this.baseValue = baseValue;
        setFrameCount(1000L);
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public void update(Sprite sprite, float delta) {
        // Start over once finished
        if (isFinished()) {
            setFrameCount(1000L);
        } else {
            sprite.setGreen(getStep());
            sprite.setBlue(getStep());

            // For example, baseValue 2 at progress 0.5 gives 2 + 1 = 3 on both axes.
            offset = baseValue + (getProgress() * baseValue);

            sprite.setScale(offset, offset);
            super.update(sprite, delta);
        }
    }
}
