/*
 * Returns the status value of a 1-based FTP session given in parentheses.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;

public class FtpSessionCheck extends NumericFunction
{

    public FtpSessionCheck(Interpreter m)
    {
        super(m);
    }

    @Override
    public double evaluate()
    {
        machine.expect(40);
        // Session 1 maps to slot 0, so only 1..10 pass the check.
        int fn = machine.evalInt()-1;
        if (fn < 0 || fn >= 10)
        {
            machine.raiseError(R.string.ERR_FTPINVALIDSESSIONNUMBER);
            return 0;
        }
        machine.expect(41);
        // The status is returned as it is and widened to double.
        return machine.getFtpSession(fn).getStatus();
    }
}
