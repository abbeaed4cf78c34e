/*
 * Moves a cursor by a relative number of rows and returns 1 when Cursor.move reports success, 0
 * otherwise.
 */
package com.velritix.basiccore.builtins;

import android.database.Cursor;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.CursorUtil;
import com.velritix.basiccore.Utility.Interpreter;

public class SqlCursorMoveByOffset extends NumericFunction {

  public SqlCursorMoveByOffset(Interpreter machine) {
    super(machine);
  }

  @Override
  public double evaluate() {
    machine.expect('(');
    Cursor cursor = (Cursor) machine.getObject(1);
    machine.expect(',');
    // The offset may be negative to move backwards; from position 4, an offset of -2 targets
    // position 2.
    double offset = machine.getInt();
    machine.expect(')');
    
    // Parse errors return 0 silently, while a closed cursor raises the not-open error first.
    if(machine.hasError())
      return 0;
    
    if(!CursorUtil.isOpen(cursor)){
      machine.error(R.string.ERR_SQLCURSORNOTOPEN);
      return 0;
    }

    // An exception during the move yields 0, the same as a failed move.
    try {
      return cursor.move((int)offset) ? 1 : 0;
    } catch (Exception e) {
      return 0;
    }
  }
}
