/*
 * Evaluates one integer and, if it evaluated without error, passes it unchanged to
 * machine.seekMedia.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class ResumeStatement extends Opcode
{

    public ResumeStatement( Interpreter machine )
    {
        super( machine );
    }

    @Override
    public int getFlags()
    {
        // Unlike the channel statements, this one subtracts no 1 and makes no range check.
        int channel = machine.evalInt();
        if ( !machine.hasError() )
            machine.seekMedia( channel );
        return -2;
    }
}
