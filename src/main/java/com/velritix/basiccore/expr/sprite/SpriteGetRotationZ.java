/*
 * Returns the Z rotation of a Sprite3 parsed as object kind 17 between tokens 40 and 41, as a
 * double; when parsing flagged an error it returns 0 instead.
 */
package com.velritix.basiccore.expr.sprite;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.sprite.Sprite3;
import com.velritix.basiccore.builtins.NumericFunction;

public class SpriteGetRotationZ extends NumericFunction {

    public SpriteGetRotationZ(Interpreter m) {
        super(m);
    }

    @Override
    public double evaluate() {
        machine.expect(40);
        Sprite3 sprite = (Sprite3) machine.parseObject(17);
        machine.expect(41);
        if (machine.hasError()) return 0;
        return sprite.getRotationZ();

    }
}
