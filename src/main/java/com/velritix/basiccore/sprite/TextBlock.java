package com.velritix.basiccore.sprite;

/**
 * An effect that runs on a text for a time, such as a score popup floating away.
 */
public class TextBlock extends SpriteModifier {
	public void update(Sprite3 text, float deltaTime) {
	}
}
