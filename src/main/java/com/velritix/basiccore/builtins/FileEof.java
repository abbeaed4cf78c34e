/*
 * Tests whether a 1-based file number has reached end of file, returning 1 if it has and 0 if not.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;

public class FileEof extends NumericFunction
{
    public FileEof(Interpreter m)
    {
        super(m);
    }

    @Override
    public double evaluate()
    {
        machine.expect(40);
        // File 1 maps to slot 0, so only 1..10 are accepted.
        int fn = machine.evalInt()-1;
        if (fn < 0 || fn >= 10)
        {
            machine.raiseError(R.string.ERR_INVALIDFILENUMBER);
            return -4;
        }
        machine.expect(41);
        double result=0;
        // The error check comes first, so getFile is not consulted once an error is pending.
        if (!machine.hasError() && (machine.getFile(fn).isEof() ) ) result = 1;
        return result;
    }
}
