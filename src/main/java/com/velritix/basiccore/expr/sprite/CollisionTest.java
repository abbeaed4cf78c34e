/*
 * Reads two sprite objects separated by a comma and returns the result of collidesWith on the
 * first against the second. The base class pushes that result as a number.
 */
package com.velritix.basiccore.expr.sprite;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.builtins.NumericFunction;
import com.velritix.basiccore.sprite.GameObject;
import com.velritix.basiccore.sprite.Placeholder;

public class CollisionTest extends NumericFunction
{
    public CollisionTest(Interpreter m)
    {
        super(m);
    }


    @Override
    public double evaluate()
    {
        machine.expect(40);
        Placeholder sprite1=(Placeholder)machine.evalObject(15);
        machine.expect(',');
        Placeholder sprite2=(Placeholder)machine.evalObject(15);
        machine.expect(')');
        // Any error raised while reading the arguments yields 0 before either sprite is used.
        if (machine.hasError())
            return 0;
        return sprite1.collidesWith((GameObject)sprite2);
    }
}
