package com.velritix.basiccore.builtins;

import com.velritix.basiccore.Utility.Interpreter;

public class PiFunction extends FunctionBase {
    public PiFunction(Interpreter p) { super(p); }
    @Override
    public double evaluate() { return Math.PI; }
}
