/*
 * Runs a query on a 1-based database channel. The column names follow the query as any number of
 * string arguments, and the result goes to SqlOpenCommand.handleResult.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

import java.util.ArrayList;

public class DatabaseColumnListQueryStatement extends Opcode
{

    public DatabaseColumnListQueryStatement( Interpreter machine )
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
        String query = machine.evalString();
        String column = null;
        ArrayList columnList = new ArrayList();
        // Each further token 44 introduces another column expression, and the loop also stops once
        // an evaluation error is set. For example, a query followed by "id" and "name" yields the
        // list [id, name].
        while ( machine.peekToken() == 44 && !machine.hasError() )
        {
            machine.expectToken( 44 );
            column = machine.evalString();
            if ( column.length() < 1 )
            {
                machine.reportError( R.string.ERR_SQLNULLCOLUMN );
                return -4;
            }
            columnList.add( column );
        }
        // At least one column is required, so a query with no column arguments is rejected.
        if ( columnList.size() < 1 )
        {
            machine.reportError( R.string.ERR_SQLNULLCOLUMN );
            return -4;
        }
        if ( !machine.hasError() )
            return SqlOpenCommand.handleResult( channel, machine.getCursor( channel )
                .query( query, columnList ), machine );
        else
            return -2;
    }
}
