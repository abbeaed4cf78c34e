package com.velritix.basiccore.builtins;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.value.RealNumber;

public class NumericFunction extends Opcode
{
    public NumericFunction(Interpreter m)
    {
        super(m);
        parser = m;
    }

    // The interpreter under the name the functions read their arguments from
    protected final Interpreter parser;

    // The function's value, computed from the arguments on the operand stack
    public double evaluate()
    {
        raiseInvalid();
        return 0d;
    }

    // Angles: results go out, and arguments come in, in the program's angle unit
    protected double fromRadians(double v) { return toDegrees(v); }
    protected double toAngleUnits(double v) { return toDegrees(v); }
    protected double fromAngleUnits(double v) { return toRadians(v); }
    protected double convertAngle(double v) { return toRadians(v); }

    // Pushes the evaluated result as a number onto the interpreter
    @Override
    public int getFlags()
    {
        machine.push(new RealNumber(true,evaluate(),machine));
        return -1;
    }
}
