/*
 * Consumes tokens 40 and 41 with no argument between them and returns 1 if the interpreter reports
 * the game engine on, otherwise 0.
 */
package com.velritix.basiccore.expr.sprite;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.builtins.NumericFunction;

public class GameEngineIsOn extends NumericFunction {

    public GameEngineIsOn(Interpreter m) {
        super(m);
    }

    @Override
    public double evaluate() {
        machine.expect(40);
        machine.expect(41);
        return machine.isGameEngineOn() ? 1 : 0;
    }
}
