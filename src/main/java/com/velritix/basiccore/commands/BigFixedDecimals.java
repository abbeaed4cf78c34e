/*
 * Sets the big-number display state in BigMath from an optional decimal-places argument of at
 * least -1 and an optional comma-separated mode flag that turns scientific mode on (1) or off (0).
 * Both settings are reset before parsing, so an omitted argument restores its default.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.value.BigMath;

/* 
//
//	BIGFIXDECIMAL [-1..n] {, 0|1}
//
 */
public class BigFixedDecimals extends Opcode {

    public BigFixedDecimals(Interpreter parser) {
        super(parser);
    }

    @Override
    public int getFlags() {
        // This runs before validation, so a rejected value such as -2 still leaves decimal places
        // at -1.
        BigMath.setDecimalPlaces(-1); // -1 by default

        // Input decimals to show
        if (machine.peekChar() != 999) {
            int decimalPlaces = (int) machine.evaluateInt();
            if (decimalPlaces < -1) {
                machine.setError(R.string.ERR_ILLEGALBIGFIXDECIMAL);
                // The method returns here before scientific mode is reset, so on this error
                // scientific mode keeps its previous value.
                return -4;
            }
            BigMath.setDecimalPlaces(decimalPlaces);
        }
        BigMath.setScientificMode(false);

        // Optional mode flag, 0 or 1
        if (machine.peekChar() == (char) 44) {

            // 44 is the code of the ',' character, so this branch consumes the comma before the
            // flag is read.
            machine.expectChar(',');
            int mode = (int) machine.evaluateInt();
            if (mode == 0) {
                BigMath.setScientificMode(false);
            } else if (mode == 1) {
                BigMath.setScientificMode(true);
            } else {
                // Scientific mode was already set false above, so a flag such as 2 leaves it off.
                machine.setError(R.string.ERR_ILLEGALFORCEENFLAG);
                return -4;
            }
        }

        return -2;
    }

}
