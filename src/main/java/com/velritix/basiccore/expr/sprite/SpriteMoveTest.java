/*
 * Reads a sprite and two float offsets, dx and dy, separated by commas. It returns the result of
 * testMove on that sprite.
 */
package com.velritix.basiccore.expr.sprite;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.builtins.NumericFunction;
import com.velritix.basiccore.sprite.Placeholder;

public class SpriteMoveTest extends NumericFunction
{

    public SpriteMoveTest(Interpreter m)
    {
        super(m);
    }

    @Override
    public double evaluate()
    {
        machine.expect(40);
        Placeholder sprite1 = (Placeholder)machine.evalObject(15);
        machine.expect(',');
        float dx = machine.evalFloat();
        machine.expect(',');
        float dy = machine.evalFloat();
        machine.expect(')');
        // Any error from the three arguments gives 0, so testMove is only called with fully parsed
        // values.
        if (machine.hasError())
            return 0;
        return sprite1.testMove(dx,dy);
    }
}
