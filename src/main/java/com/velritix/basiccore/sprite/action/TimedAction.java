/*
 * A TextBlock that adds no members, which MoveAction inherits through.
 */
package com.velritix.basiccore.sprite.action;

import com.velritix.basiccore.sprite.TextBlock;

public class TimedAction extends TextBlock {
}
