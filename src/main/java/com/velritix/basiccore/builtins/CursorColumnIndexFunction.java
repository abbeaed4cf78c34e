/*
 * Looks up a column by name in an open cursor and returns its zero-based index, or -1 with an
 * error reported when the name is unknown or the cursor is not open.
 */
package com.velritix.basiccore.builtins;

import android.database.Cursor;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.CursorUtil;
import com.velritix.basiccore.Utility.Interpreter;

public class CursorColumnIndexFunction extends NumericFunction {
    public CursorColumnIndexFunction(Interpreter p) { super(p); }

    @Override
    public double evaluate() {
        parser.expect(40);
        Cursor cursor = (Cursor) parser.getObject(1);
        parser.expect(44);
        String string = parser.getString();
        parser.expect(41);
        if (parser.hasError()) {
            // -1 rather than 0 signals failure because 0 is a valid column index.
            return -1.0d;
        }
        if (CursorUtil.isOpen(cursor)) {
            try {
                // getColumnIndexOrThrow throws IllegalArgumentException for an unknown name, and
                // its message is passed along with ERR_SQLGETDATA.
                return cursor.getColumnIndexOrThrow(string);
            } catch (IllegalArgumentException e) {
                parser.reportError(R.string.ERR_SQLGETDATA, e.getMessage());
                return -1.0d;
            }
        } else {
            parser.reportError(R.string.ERR_SQLCURSORNOTOPEN);
            return -1.0d;
        }
    }
}
