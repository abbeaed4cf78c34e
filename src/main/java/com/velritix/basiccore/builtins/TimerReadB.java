/*
 * Returns the interpreter timer's getTicks value. It takes an empty pair of parentheses and
 * evaluates no argument.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.Utility.Interpreter;

public class TimerReadB extends NumericFunction
{
    public TimerReadB(Interpreter m)
    {
        super(m);
    }

    @Override
    public double evaluate()
    {
        machine.expect(40);
        machine.expect(41);
        return machine.getTimer().getTicks();
    }
}
