package com.velritix.basiccore.Utility;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.velritix.basiccore.value.ArgumentList;

import java.io.File;
import java.util.ArrayList;

// The SQLite database of one SQL file number (SqlOpen ... SqlClose).
// Return codes: 0 success, 1 already open, 2 open failed, 3 close failed, 4 not open,
// 5 no column names, 6 exec failed, 7 insert failed, 8 update failed, 9 delete failed, 10 constraint.
public class CursorUtil {
	private SQLiteDatabase db = null;
	private String lastError = null;
	// the sub set by the SQL error handler statement (file number, code, message, detail)
	public ArgumentList handler = null;

	CursorUtil() {
	}

	public boolean isOpen() {
		if (db!=null) {
			return true;
		}
		return false;
	}

	public static boolean isOpen(Cursor cursor) {
		if (cursor==null) {
			return false;
		}
		if (cursor.isClosed()) {
			return false;
		}
		
		return true;
	}
	
	public String getErrorMessage() {
		// get last error message and reset
		final String error = lastError;
		lastError = null;
		return error;
	}

	public int open(String fileName) {
		fileName = FileIO.stripDoubleSlash(fileName);
		
		lastError = null;
		if (isOpen()) {
			return 1;
		}
		final File f = new File(fileName);
		try {
			db = SQLiteDatabase.openOrCreateDatabase(f, null);
		} catch (Exception e) {
			lastError = e.getMessage();
			return 2;
		}
		return 0;
	}

	public int close() {
		if (db != null) {
			try {
				db.close();
			} catch (Exception e) {
				lastError = e.getMessage();
				return 3;
			}
		}
		db = null;
		return 0;
	}

	public int exec(String s) {
		if (!isOpen()) {
			return 4;
		}
		try {
			db.execSQL(s);
		} catch (SQLiteConstraintException ce) {
			lastError = ce.getMessage();
			return 10;
		} catch (Exception e) {
			lastError = e.getMessage();
			return 6;
		}
		return 0;
	}

	// SqlAddTable; returns 5 if lstColumns is empty
	public int query(String tableName, ArrayList<String> lstColumns) {
		int n = lstColumns.size();

		if (n < 1) {
			return 5;
		}
		
		String sCmd = "CREATE TABLE " + tableName + " ( _id INTEGER PRIMARY KEY AUTOINCREMENT";

		for (int ix = 0; ix < n; ix++) {
			sCmd += " , " + lstColumns.get(ix) + " TEXT";
		}
		sCmd += " )";

		return exec(sCmd);
	}

	// SqlDelTable
	public int select(String tableName) {
		String sCmd = "DROP TABLE IF EXISTS " + tableName;

		return exec(sCmd);
	}

	// SqlExec
	public int delete(String s) {
		return exec(s);
	}

	public int insert(String table, ContentValues oArgs) {
		if (!isOpen()) {
			return 4;
		}
		try {
			db.insertOrThrow(table, null, oArgs);
		} catch (SQLiteConstraintException ce) {
			lastError = ce.getMessage();
			return 10;
		} catch (Exception e) {
			lastError = e.getMessage();
			return 7;
		}
		return 0;
	}

	public int update(String table, String where, ContentValues oArgs) {
		if (!isOpen()) {
			return 4;
		}
		try {
			db.update(table, oArgs, where , null);
		} catch (SQLiteConstraintException ce) {
			lastError = ce.getMessage();
			return 10;
		} catch (Exception e) {
			lastError = e.getMessage();
			return 8;
		}
		return 0;
	}

	// SqlDelete
	public int execute(String table, String where) {
		if (!isOpen() ) {
			return 4;
		}
		try {
			db.delete(table, where, null);
		} catch (SQLiteConstraintException ce) {
			lastError = ce.getMessage();
			return 10;
		} catch (Exception e) {
			lastError = e.getMessage();
			return 9;
		}
		return 0;
	}

	public Cursor rawQuery(String query) {
		if (!isOpen()) {
			return null;
		}
		try {
			return db.rawQuery(query, null);
		} catch (Exception e) {
			lastError = e.getMessage();
			return null;
		}
	}

	public Cursor query(String table, String where, String orderBy, String[] columns) {
		if (!isOpen()) {
			return null;
		}
		try {
			return db.query(table, columns, where, null, null, null, orderBy);
		} catch (Exception e) {
			lastError = e.getMessage();
			return null;
		}
	}
}
