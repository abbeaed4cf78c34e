package com.velritix.basiccore.Utility;

/**
 * The by-reference flag set by & before an operand. The compound assignments (a += b, ++a, ...)
 * call the compound-assignment methods of data/Operand (addAssign, ..., incrementValue) directly
 * on the variable that lies on the operand stack (Interpreter.peekOperand()).
 */
public class Accumulator {
    private boolean flag = false;

    // Set by & before an operand: the expression that follows is passed on by reference
    public void setFlag(boolean on) { flag = on; }
    public boolean isActive() { return flag; }
}
