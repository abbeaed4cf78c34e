/*
 * Returns a sprite's health from one parenthesised object argument, read with evalObject(15) and
 * cast to Placeholder.
 */
package com.velritix.basiccore.expr.sprite;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.builtins.NumericFunction;
import com.velritix.basiccore.sprite.Placeholder;

public class SpriteFieldL extends NumericFunction
{

    public SpriteFieldL(Interpreter m)
    {
        super(m);
    }

    @Override
    public double evaluate()
    {
        machine.expect(40);
        Placeholder sprite = (Placeholder)machine.evalObject(15);
        machine.expect(41);
        // A pending error gives 0 before the sprite is touched.
        if (machine.hasError())
            return 0;
        return sprite.getHealth();
    }
}
