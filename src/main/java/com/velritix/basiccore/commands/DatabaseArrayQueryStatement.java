/*
 * Runs a query on a 1-based database channel, taking the column names from a string array
 * argument, and passes the cursor's query result to SqlOpenCommand.handleResult.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.value.StringArray;

import java.util.ArrayList;

public class DatabaseArrayQueryStatement extends Opcode
{

    public DatabaseArrayQueryStatement( Interpreter machine )
    {
        super( machine );
    }

    @Override
    public int getFlags()
    {
        // The channel is written 1-based and stored 0-based, so 3 becomes 2; a value that maps
        // outside 0..9 is reported as an invalid file number.
        int channel = machine.evalInt() - 1;
        if ( channel < 0 || channel >= 10 )
        {
            machine.reportError( R.string.ERR_INVALIDFILENUMBER );
            return -4;
        }
        machine.expectToken( 44 );
        String query = machine.evalString();
        machine.expectToken( 44 );
        StringArray columns = machine.evalStringArray();
        // Returns -2 without querying when evaluating the channel, the query or the array raised
        // an error.
        if ( machine.hasError() )
            return -2;
        // Arrays whose count() exceeds 1 are rejected before any column is read.
        if ( columns.count() > 1 )
        {
            machine.reportError( R.string.ERR_SQLBADARRAY );
            return -4;
        }
        ArrayList columnList = new ArrayList();
        String column = null;
        // getRank() gives the number of entries copied. Each entry must be non-empty, and the
        // first empty one aborts with an error before any query runs.
        int length = columns.getRank();
        for ( int i = 0; i < length; i++ )
        {
            column = columns.stringAt( i );
            if ( column.length() < 1 )
            {
                machine.reportError( R.string.ERR_SQLNULLCOLUMN );
                return -4;
            }
            columnList.add( column );
        }

        return SqlOpenCommand.handleResult( channel, machine.getCursor( channel ).query(
            query, columnList ), machine );
    }
}
