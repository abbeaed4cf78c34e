/*
 * Returns Placeholder's world left value once the game engine is running, after token 20183 and
 * empty parentheses.
 */
package com.velritix.basiccore.expr.sprite;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.builtins.NumericFunction;

public class GameEngineValueD extends NumericFunction
{
    public GameEngineValueD(Interpreter m)
    {
        super(m);
    }

    @Override
    public double evaluate()
    {
        // Without a running engine, the function raises an error and returns 0 before reading
        // tokens.
        if (!machine.isGameEngineOn())
        {
            machine.raiseError(R.string.ERR_GEN_GAMEENGINENOTON);
            return 0;
        }
        machine.expect(20183);
        machine.expect(40);
        machine.expect(41);
		// This is a static value, so no sprite argument is needed.
		return com.velritix.basiccore.sprite.Placeholder.getWorldLeft();
    }
}
