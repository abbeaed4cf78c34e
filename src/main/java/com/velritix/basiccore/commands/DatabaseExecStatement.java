/*
 * Executes a command with a parameter string on a 1-based database channel and passes the cursor's
 * execute result to SqlOpenCommand.handleResult.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class DatabaseExecStatement extends Opcode
{

    public DatabaseExecStatement( Interpreter machine )
    {
        super( machine );
    }

    @Override
    public int getFlags()
    {
        int channel = machine.evalInt() - 1;
        if ( channel < 0 || channel >= 10 )
        {
            machine.reportError( R.string.ERR_INVALIDFILENUMBER );
            return -4;
        }
        machine.expectToken( 44 );
        String command = machine.evalString();
        machine.expectToken( 44 );
        String params = machine.evalString();
        // Both string arguments are evaluated before the single error check, so an error in either
        // one skips execution and returns -2.
        if ( !machine.hasError() )
            return SqlOpenCommand.handleResult( channel, machine.getCursor( channel ).execute( command, params ), machine );
        else
            return -2;
    }
}
