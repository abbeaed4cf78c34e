/*
 * Sets BigMath precision from an optional non-negative argument. It first restores the default of
 * 50, so an omitted argument resets the precision.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.value.BigMath;

/* 
//
//  BIGMAXDIGITS [precision]
//
 */
public class BigMaxDigits extends Opcode {

    public BigMaxDigits(Interpreter parser) {
        super(parser);
    }

    @Override
    public int getFlags() {
        BigMath.setPrecision(50);

        if (machine.peekChar() != 999) {
            int precision = (int) machine.evaluateInt();
            // Zero is accepted. A negative value returns with precision left at the 50 set above.
            if (precision < 0) {
                machine.setError(R.string.ERR_ILLEGALBIGMAXDIGITS);
                return -4;
            }
            BigMath.setPrecision(precision);
        }
        return -2;
    }

}
