/*
 * Runs a case test. It reads a stored position, then one or more comma-separated case values, then
 * peeks at a selector operand that must be a value. It returns -2 when any boolean case value is
 * true or any other case value compares equal to the selector. Otherwise it resets to the stored
 * position and returns -2 or -1 depending on the first statement found there.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.data.Operand;
import com.velritix.basiccore.command.Opcode;

import java.util.Stack;

public class SelectCase extends Opcode {

    /**
     * The stack is cleared at the start of each call, so values from an earlier execution do not
     * remain.
     */
    private final Stack<Operand> caseValues = new Stack<Operand>();
    private Operand selector;
    private int start;

    public SelectCase(Interpreter parser) {
        super(parser);
    }

    @Override
    public int getFlags() {
        start = machine.evaluateInt();
        caseValues.clear();
        caseValues.add(machine.readOperand());
        while (machine.peekChar() == ',') {
            machine.readOperand(); // skip the ,
            if (!machine.peekOperand().isValue()) {
                machine.setErrorDetail(R.string.error_syntax_expecting_eol, machine.parser.foundOperon(machine.peekOperand()));
                return -4;
            }
            caseValues.add(machine.readOperand());
        }
        // The selector is peeked rather than read, so its operand is left in place.
        selector = machine.peekOperand();
        if (!selector.isValue()) {
            machine.setErrorDetail(R.string.ERR_SELECT_MISSING_VALUE, machine.parser.foundOperon(selector));
            return -4;
        }
        // Values pop last-listed first. For example, with case values 1, 2 and a selector of 2,
        // popping 2 gives compareTo2 == 0 and returns -2 before 1 is tested.
        while (!caseValues.isEmpty()) {
            if (caseValues.peek().isBoolean()) {
                if (caseValues.pop().asBoolean()) {
                    return -2;
                }
            } else if (selector.compareTo2(caseValues.pop()) == 0) {
                return -2;
            }
        }
        // No value matched: jump to the stored position
        machine.resetPosition(start);
        // Only opcode 10338 returns -2 here, and any other first statement leads to
        // setStatement(2) and a return of -1.
        if (machine.getFirstStatement().getOpcode() == 10338) {
            return -2;
        }
        machine.setStatement(2);
        return -1;
    }
}
