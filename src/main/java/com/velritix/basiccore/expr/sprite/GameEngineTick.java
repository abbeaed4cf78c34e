/*
 * Returns the static tick count kept by Engine after consuming tokens 20193, 40 and 41, so the
 * result depends on no sprite or argument.
 */
package com.velritix.basiccore.expr.sprite;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.sprite.Engine;
import com.velritix.basiccore.builtins.NumericFunction;

public class GameEngineTick extends NumericFunction {

    public GameEngineTick(Interpreter m) {
        super(m);
    }

    @Override
    public double evaluate() {
        // When the engine is off the error is raised and 0 returned before any token is consumed.
        if (!machine.isGameEngineOn()) {
            machine.raiseError(R.string.ERR_GEN_GAMEENGINENOTON);
            return 0;
        }
        // function keyword token
        machine.expect(20193);
        machine.expect(40);
        machine.expect(41);
        return Engine.getTickCount();
    }
}
