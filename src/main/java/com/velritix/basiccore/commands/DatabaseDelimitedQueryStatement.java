/*
 * Runs a query on a 1-based database channel whose column names come packed in one string. The
 * names are split by an optional separator character, and the result goes to
 * SqlOpenCommand.handleResult.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.Utility.ItemList;
import com.velritix.basiccore.command.Opcode;

import java.util.ArrayList;

public class DatabaseDelimitedQueryStatement extends Opcode
{

    public DatabaseDelimitedQueryStatement( Interpreter machine )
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
        machine.expectToken( 44 );
        String columns = machine.evalString();
        // Comma is the separator unless a fourth argument supplies one. Only that argument's first
        // character is used, and an empty string keeps the comma; for example ";" and ";x" both
        // give ';'.
        char separator = ',';
        if ( machine.peekToken() == 44 )
        {
            machine.expectToken( 44 );
            String tmp = machine.evalString();
            if ( tmp.length() > 0 )
                separator = tmp.charAt( 0 );
        }
        // Returns -2 before splitting when any argument failed to evaluate.
        if ( machine.hasError() )
            return -2;
        // ItemList.count decides how many items are extracted; a count below one means there are
        // no column names at all.
        int columnCount = ItemList.count( columns, separator );
        if ( columnCount < 1 )
        {
            machine.reportError( R.string.ERR_SQLNOCOLUMNNAMES );
            return -4;
        }
        ArrayList columnList = new ArrayList();
        String column = null;
        // Items are taken by index 0..columnCount-1 with the same separator; an empty item aborts
        // with an error and no query runs.
        for ( int i = 0; i < columnCount; i++ )
        {
            column = ItemList.extract( columns, i, separator );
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
