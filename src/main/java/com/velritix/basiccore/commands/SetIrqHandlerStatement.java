/*
 * Installs or clears the key handler through machine.setOnKeyCall. Token 212 clears it. Otherwise
 * the variable must be a sub reference with exactly two parameters, both of kind 1003. The handler
 * is registered before its parameter list is checked.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.value.ArgumentList;
import com.velritix.basiccore.value.ParamNode;
import com.velritix.basiccore.value.Variable;

public class SetIrqHandlerStatement extends Opcode
{

    public SetIrqHandlerStatement( Interpreter machine )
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
        // Token 212 is consumed and the handler is cleared by passing null.
        if ( machine.peekToken() == 212 )
        {
            machine.skipToken();
            machine.setOnKeyCall( (ArgumentList)null );
            return -2;
        }
        Variable variable = machine.parseVariable( false );
        if ( variable == null )
            return -4;
        if ( machine.hasError() )
            return -4;
        // Anything other than a sub reference reports an expecting-sub error.
        if ( !variable.isSubReference() )
        {
            machine.reportError( R.string.ERR_EXPECTINGSUB );
            return -4;
        }
        machine.setOnKeyCall( (ArgumentList)variable.asVariableRef() );
        // The parameters are read from the reference just registered. For example, a sub with one
        // parameter fails at the second check, and one with three fails at the getNext check
        // below.
        ParamNode param = ((ArgumentList) variable.asVariableRef()).getFirstParam();
        if ( param == null || param.getKind() != 1003 )
        {
            machine.reportError( R.string.ERR_INVALIDIRQPARAMS );
            return -4;
        }
        param = param.getNext();
        if ( param == null || param.getKind() != 1003 )
        {
            machine.reportError( R.string.ERR_INVALIDIRQPARAMS );
            return -4;
        }
        else
        {
            if ( param.getNext() != null )
            {
                machine.reportError( R.string.ERR_INVALIDIRQPARAMS );
                return -4;
            }
            else
            {
                return -2;
            }
        }
    }
}
