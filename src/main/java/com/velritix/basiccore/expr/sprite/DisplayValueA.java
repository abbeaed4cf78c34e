/*
 * Returns BitmapFont2's height once the game engine is running. The function expects token 20197
 * followed by empty parentheses.
 */
package com.velritix.basiccore.expr.sprite;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.builtins.NumericFunction;
import com.velritix.basiccore.sprite.BitmapFont2;

public class DisplayValueA extends NumericFunction
{
    public DisplayValueA(Interpreter m)
    {
        super(m);
    }

    @Override
    public double evaluate()
    {
        // The engine check comes before any token is read. When it fails, the function raises an
        // error and returns 0.
        if (!machine.isGameEngineOn())
        {
            machine.raiseError(R.string.ERR_GEN_GAMEENGINENOTON);
            return 0;
        }
        machine.expect(20197);
        machine.expect(40);
        machine.expect(41);
        // A parse error leaves the result at 0.
        if (machine.hasError())
            return 0;
        return BitmapFont2.getHeight();


    }
}
