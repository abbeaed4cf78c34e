/*
 * Installs or clears the resume handler through machine.setOnResumeCall. Token 212 clears it;
 * otherwise the variable must be a sub reference with no parameters.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.value.ArgumentList;
import com.velritix.basiccore.value.Variable;

public class SetSubHandlerStatement extends Opcode
{

    public SetSubHandlerStatement( Interpreter machine )
    {
        super( machine );
    }

    @Override
    public boolean isSetHandler()
    {
        return true;
    }

    @Override
    public int getFlags()
    {
        if ( machine.peekToken() == 212 )
        {
            machine.skipToken();
            machine.setOnResumeCall( (ArgumentList)null );
            return -2;
        }
        Variable variable = machine.parseVariable( false );
        if ( variable == null )
            return -4;
        if ( machine.hasError() )
            return -4;
        if ( !variable.isSubReference() )
        {
            machine.reportError( R.string.ERR_EXPECTINGSUB );
            return -4;
        }
        // The handler is registered here, before the parameter check below, so a sub with
        // parameters is already stored when the error is reported.
        machine.setOnResumeCall( (ArgumentList)variable.asVariableRef() );
        if ( ((ArgumentList)variable.asVariableRef()).getFirstParam() != null )
        {
            machine.reportError( R.string.ERR_SUB_SHOULD_HAVE_NO_PARAMS );
            return -4;
        }
        else
        {
            return -2;
        }
    }
}
