/*
 * Returns the current playback position of the media player on a 1-based audio channel given in
 * parentheses. The base class pushes the result as a number.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;

public class AudioPosition extends NumericFunction
{
    public AudioPosition(Interpreter m)
    {
        super(m);
    }

    @Override
    public double evaluate()
    {
        machine.expect(40);
        // Channel 1 maps to slot 0, so only 1..32 pass the check below.
        int mn = machine.evalInt()-1;
        if (mn < 0 || mn >= 32)
        {
            machine.raiseError(R.string.ERR_INVALIDAUDIOCHANNEL);
            // A bad channel gives -4 here.
            return -4;
        }
        machine.expect(41);
        double result=0;
        if (!machine.hasError() && machine.getMediaPlayer(mn)!=null)
        {
            try
            {
                // An empty slot, an earlier error or a thrown exception keeps the result at 0.
                result = machine.getMediaPlayer(mn).getCurrentPosition();
            }
            catch (Exception e)
            {
            }
        }
        return result;
    }
}
