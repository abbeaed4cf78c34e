/*
 * Sets the BigMath pad width from an optional argument of at least -1. It first restores -1, so an
 * omitted argument resets the width.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.value.BigMath;

/* 
//
//	BIGPADDIGITS [-1..n]
//
 */

public class BigPadDigits extends Opcode {

    public BigPadDigits(Interpreter parser) {
        super(parser);
    }

    @Override
    public int getFlags() {
        BigMath.setPadWidth(-1);

        if (machine.peekChar() != 999) {
            int digits = (int) machine.evaluateInt();
            // -1 itself is accepted, while -2 or lower is rejected and the width stays at -1.
            if (digits < -1) {
                machine.setError(R.string.ERR_ILLEGALBIGPADDIGITS);
                return -4;
            }
            BigMath.setPadWidth(digits);
        }

        return -2;
    }

}
