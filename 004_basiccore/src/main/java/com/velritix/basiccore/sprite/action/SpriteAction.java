package com.velritix.basiccore.sprite.action;

import com.velritix.basiccore.graphics.Animation;

public abstract class SpriteAction extends Animation {
}
