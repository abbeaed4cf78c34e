/*
 * Consumes tokens 40 and 41, then returns 1 only when the game engine is on and reports
 * isRunning(); an engine that is off yields 0 without being queried.
 */
package com.velritix.basiccore.expr.sprite;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.builtins.NumericFunction;

public class GameEngineRunning extends NumericFunction {

    public GameEngineRunning(Interpreter m) {
        super(m);
    }

    @Override
    public double evaluate() {
        machine.expect(40);
        machine.expect(41);
        if (!machine.isGameEngineOn()) return 0;
        return machine.getGameEngine().isRunning() ? 1 : 0;
    }
}
