/*
 * Moves a cursor argument to an absolute, 0-based row and returns 1 when Cursor.moveToPosition
 * succeeds, 0 otherwise.
 */
package com.velritix.basiccore.builtins;

import android.database.Cursor;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.CursorUtil;
import com.velritix.basiccore.Utility.Interpreter;

public class SqlCursorMoveToPosition extends NumericFunction {

  public SqlCursorMoveToPosition(Interpreter machine) {
    super(machine);
  }

  @Override
  public double evaluate() {
    machine.expect('(');
    Cursor cursor = (Cursor) machine.getObject(1);
    machine.expect(',');
    // The position is read as an integer, held as a double and cast back to int; on a 5-row
    // cursor, 0 to 4 land on a row.
    double position = machine.getInt();
    machine.expect(')');
    
    // A null cursor returns 0 with no error, before the open check.
    if(cursor == null || machine.hasError())
      return 0;
    
    if(!CursorUtil.isOpen(cursor)){
      machine.error(R.string.ERR_SQLCURSORNOTOPEN);
      return 0;
    }

    // Exceptions from the move are swallowed and yield 0.
    try {
      return cursor.moveToPosition((int) position) ? 1 : 0;
    } catch (Exception e) {
      return 0;
    }
  }
}
