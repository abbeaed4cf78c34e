/*
 * Returns how many columns an open cursor argument has, or 0 with ERR_SQLCURSORNOTOPEN reported
 * when CursorUtil.isOpen rejects it.
 */
package com.velritix.basiccore.builtins;

import android.database.Cursor;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.CursorUtil;
import com.velritix.basiccore.Utility.Interpreter;

public class CursorColumnCountFunction extends NumericFunction {
    public CursorColumnCountFunction(Interpreter p) { super(p); }

    @Override
    public double evaluate() {
        parser.expect(40);
        Cursor cursor = (Cursor) parser.getObject(1);
        parser.expect(41);
        // The check comes after the closing token, so the argument list is fully consumed even
        // when parsing failed.
        if (parser.hasError()) {
            return 0.0d;
        }
        if (CursorUtil.isOpen(cursor)) {
            try {
                // A failing getColumnCount yields 0 without reporting anything.
                return cursor.getColumnCount();
            } catch (Exception e) {
                return 0.0d;
            }
        } else {
            parser.reportError(R.string.ERR_SQLCURSORNOTOPEN);
            return 0.0d;
        }
    }
}
