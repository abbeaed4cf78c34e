/*
 * An empty abstract SpriteModifier that sprite actions such as WaitAction extend.
 */
package com.velritix.basiccore.sprite.action;

import com.velritix.basiccore.sprite.SpriteModifier;

public abstract class SpriteAction extends SpriteModifier {
}
