/*
 * Reads a double from one column of an open cursor's current row, picked by a zero-based index
 * argument. Each failure reports an error and yields 0, except a parse error, which yields 0
 * silently.
 */
package com.velritix.basiccore.builtins;

import android.database.Cursor;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.CursorUtil;
import com.velritix.basiccore.Utility.Interpreter;

public class CursorGetDoubleFunction extends NumericFunction {
    public CursorGetDoubleFunction(Interpreter p) { super(p); }

    @Override
    public double evaluate() {
        parser.expect(40);
        Cursor cursor = (Cursor) parser.getObject(1);
        parser.expect(44);
        double indexValue = parser.getIndexValue();
        parser.expect(41);
        if (parser.hasError()) {
            return 0.0d;
        }
        if (!CursorUtil.isOpen(cursor)) {
            parser.reportError(R.string.ERR_SQLCURSORNOTOPEN);
            return 0.0d;
        }
        try {
            // A cursor that has never been moved sits before the first row, so it is moved there
            // first; a failure here is ignored and left to the read below.
            if (cursor.isBeforeFirst()) {
                cursor.moveToFirst();
            }
        } catch (Exception e) {
        }
        try {
            // The index is truncated toward zero, so 2.9 reads column 2.
            return cursor.getDouble((int) indexValue);
        } catch (Exception e) {
            parser.reportError(R.string.ERR_SQLGETDATA, e.getMessage());
            return 0.0d;
        }
    }
}
