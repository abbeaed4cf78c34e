package com.velritix.basiccore.builtins;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.value.RealNumber;

public class NumericFunction extends Opcode
{
    public NumericFunction(Interpreter m)
    {
        super(m);
    }

    // Pushes the evaluated result as a number onto the interpreter
    @Override
    public int getFlags()
    {
        machine.push(new RealNumber(true,evaluate(),machine));
        return -1;
    }
}
