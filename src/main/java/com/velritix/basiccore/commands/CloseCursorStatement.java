/*
 * Closes the cursor held in an object variable and clears the variable; a cursor that is not open
 * is left alone.
 */
package com.velritix.basiccore.commands;

import android.database.Cursor;

import com.velritix.basiccore.Utility.CursorUtil;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.value.ObjectValue;

public class CloseCursorStatement extends Opcode
{

    public CloseCursorStatement( Interpreter machine )
    {
        super( machine );
    }

    @Override
    public int getFlags()
    {
        ObjectValue variable = machine.evalObjectVariable( 1 );
        if ( variable == null )
            return -4;
        if ( machine.hasError() )
            return -4;
        // A cursor that is not open leaves the variable untouched and still returns -2.
        if ( !CursorUtil.isOpen( (Cursor)variable.asRaw() ) )
            return -2;
        // Any exception from close is swallowed, so the variable is still cleared below.
        try
        {
            ((Cursor)variable.asRaw()).close();
        }
        catch ( Exception exception )
        {
        }
        // Clearing the variable drops its reference to the closed cursor.
        variable.setValue( null );
        return -2;
    }
}
