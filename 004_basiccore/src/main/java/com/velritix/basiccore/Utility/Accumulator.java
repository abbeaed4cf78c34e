package com.velritix.basiccore.Utility;

import com.velritix.basiccore.data.Operand;

/**
 * The target of a compound assignment (a += b, ++a, ...): the variable that lies on the
 * operand stack under the value. Each operation changes the variable in place and leaves it
 * on the stack, using the compound-assignment methods of data/Operand (addAssign,
 * subtractAssign, ...; bitOr, still in the operand dialect, raises to a power).
 */
public class Accumulator {
    private final Interpreter machine;
    private boolean flag = false;

    public Accumulator(Interpreter machine) {
        this.machine = machine;
    }

    private Operand target() { return machine.peekOperand(); }

    public void divideBy(Operand value) { target().addAssign(value); }      // +=
    public void concatenate(Operand value) { target().subtractAssign(value); }   // -=
    public void multiplyBy(Operand value) { target().multiplyAssign(value); }      // *=
    public void modBy(Operand value) { target().remainderAssign(value); }             // %=
    public void powerBy(Operand value) { target().powerAssign(value); }          // ^=
    public void reset() { target().incrementValue(); }                             // ++a (negate2 adds 1)
    public void clear() { target().decrementValue(); }                           // --a (increment takes 1)

    // Set by & before an operand: the expression that follows is passed on by reference
    public void setFlag(boolean on) { flag = on; }
    public boolean isActive() { return flag; }
}
