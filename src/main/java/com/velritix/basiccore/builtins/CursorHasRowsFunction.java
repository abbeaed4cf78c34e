/*
 * Returns 1 when an open cursor has at least one row and 0 otherwise, reporting an error only when
 * the cursor is not open.
 */
package com.velritix.basiccore.builtins;

import android.database.Cursor;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.CursorUtil;
import com.velritix.basiccore.Utility.Interpreter;

public class CursorHasRowsFunction extends NumericFunction {
    public CursorHasRowsFunction(Interpreter p) { super(p); }

    @Override
    public double evaluate() {
        parser.expect(40);
        Cursor cursor = (Cursor) parser.getObject(1);
        parser.expect(41);
        if (parser.hasError()) {
            return 0.0d;
        }
        if (CursorUtil.isOpen(cursor)) {
            try {
                // moveToFirst returns false on an empty cursor; on a non-empty one it also moves
                // the cursor back to its first row, which later reads then start from.
                return cursor.moveToFirst() ? 1.0d : 0.0d;
            } catch (Exception e) {
                // A failing move counts as no rows and reports nothing.
                return 0.0d;
            }
        }
        parser.reportError(R.string.ERR_SQLCURSORNOTOPEN);
        return 0.0d;
    }
}
