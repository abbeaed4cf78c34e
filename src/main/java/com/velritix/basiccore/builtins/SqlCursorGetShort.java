/*
 * Reads a short from one column of the cursor's current row; the arguments are a cursor and a
 * column index.
 */
package com.velritix.basiccore.builtins;

import android.database.Cursor;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.CursorUtil;
import com.velritix.basiccore.Utility.Interpreter;

public class SqlCursorGetShort extends NumericFunction {

  public SqlCursorGetShort(Interpreter machine) {
    super(machine);
  }

  @Override
  public double evaluate() {
    machine.expect('(');
    Cursor cursor = (Cursor) machine.getObject(1);
    machine.expect(',');
    // The column number is held as a double and cast back to int for getShort.
    double column = machine.getInt();
    machine.expect(')');
    
    if(machine.hasError())
      return 0;

    if(!CursorUtil.isOpen(cursor)){
      machine.error(R.string.ERR_SQLCURSORNOTOPEN);
      return 0;
    }

    // A cursor still before its first row is moved onto that row, so a read straight after a query
    // returns row 0; a failure of this move is ignored.
    try{
      if(cursor.isBeforeFirst())
        cursor.moveToFirst();
    }catch(Exception e){}
    
    // A RuntimeException from getShort is reported as the get-data error along with its message,
    // and 0 is returned.
    try{
      return cursor.getShort((int)column);
    }catch(RuntimeException e){ 
      machine.error(R.string.ERR_SQLGETDATA, e.getMessage()); 
      return 0; 
    }     
  }
}
