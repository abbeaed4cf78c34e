/*
 * Returns the interpreter timer's getTime value. It takes an empty pair of parentheses and
 * evaluates no argument.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.Utility.Interpreter;

public class TimerReadA extends NumericFunction
{

    public TimerReadA(Interpreter m)
    {
        super(m);
    }

    @Override
    public double evaluate()
    {
        machine.expect(40);
        machine.expect(41);
        return machine.getTimer().getTime();

    }
}
