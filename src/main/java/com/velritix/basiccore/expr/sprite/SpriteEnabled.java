/*
 * Reads token 40, a Sprite parsed as object kind 18, and token 41, then returns 1 if the sprite is
 * enabled, else 0; a parse error yields 0 before the sprite is used.
 */
package com.velritix.basiccore.expr.sprite;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.graphics.sprite.Sprite;
import com.velritix.basiccore.builtins.NumericFunction;

public class SpriteEnabled extends NumericFunction {

    public SpriteEnabled(Interpreter m) {
        super(m);
    }

    @Override
    public double evaluate() {
        machine.expect(40);
        Sprite sprite = (Sprite) machine.parseObject(18);
        machine.expect(41);
        if (machine.hasError()) return 0;
        return sprite.isEnabled() ? 1 : 0;
    }
}
