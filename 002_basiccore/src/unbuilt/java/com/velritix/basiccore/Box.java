/*
 * Wraps one SQLiteDatabase handle: open creates or opens a database file, and the other methods
 * run SQL through it, returning 0 on success or an R.string error id. On failure the exception
 * message is kept in endLine until takeError hands it back and clears it.
 */
package com.velritix.basiccore;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;

public class Box {

    private SQLiteDatabase db;
    private String endLine;

    Box() {
        db = null;
        endLine = null;
    }

    public boolean isOpen() {
        if (db == null)
            return false;
        return true;
    }

    /**
     * A cursor counts as usable only when it is non-null and not yet closed.
     */
    public static boolean isUsable(Cursor c) {
        if (c == null)
            return false;
        if (c.isClosed())
            return false;
        return true;
    }

    /**
     * Returns null, not an empty string, when no message has been stored since the last call.
     */
    public String takeError() {
        String e = endLine;
        endLine = null;
        return e;
    }

    public int open(String path) {
        File dbFile;

        path = FileIO.stripDoubleSlash(path);
        endLine = null;
        // An already open handle is not replaced; the call fails with ERR_FILEALREADYOPEN and the
        // current database stays in use.
        if (isOpen())
            return R.string.ERR_FILEALREADYOPEN;
        dbFile = new File(path);
        try {
            // openOrCreateDatabase creates the file when it does not exist, so a new path yields
            // an empty database rather than an error.
            db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
            return 0;
        } catch (Exception e) {
            endLine = e.getMessage();
            return R.string.ERR_SQLOPEN;
        }
    }

    public int close() {
        // If closing throws, the method returns before clearing db, so the handle still counts as
        // open.
        if (db != null) {
            try {
                db.close();
            } catch (Exception e) {
                endLine = e.getMessage();
                return R.string.ERR_SQLCLOSE;
            }
        }
        db = null;
        return 0;
    }

    public int execute(String commandString) {
        if (!isOpen())
            return R.string.ERR_SQLNOTOPEN;
        try {
            db.execSQL(commandString);
            return 0;
        } catch (Exception e) {
            endLine = e.getMessage();
        }
        return R.string.ERR_SQLEXEC;
    }

    public int createTable(String name, ArrayList columns) {
        if (columns.size() < 1)
            return R.string.ERR_SQLNOCOLUMNNAMES;
        // Every table gets an auto-increment _id key followed by one TEXT column per name; columns
        // a and b on table t give "CREATE TABLE t ( _id INTEGER PRIMARY KEY AUTOINCREMENT , a TEXT
        // , b TEXT )".
        String command = new String("CREATE TABLE " + name + " ( _id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (int column = 0, total = columns.size(); column < total; column++)
            command = command + " , " + (String) columns.get(column) + " TEXT";
        command = command + " )";
        return execute(command);
    }

    public int dropTable(String name) {
        return execute("DROP TABLE IF EXISTS " + name);
    }

    public int insert(String table, ContentValues values) {
        try {
            db.insertOrThrow(table, null, values);
            return 0;
        } catch (Exception e) {
            endLine = e.getMessage();
        }
        return R.string.ERR_SQLINSERT;
    }

    public int update(String table, String whereClause, ContentValues values) {
        try {
            // The where clause is passed with no bound arguments, so any values must already be
            // written into it as text.
            db.update(table, values, whereClause, null);
            return 0;
        } catch (Exception e) {
            endLine = e.getMessage();
        }
        return R.string.ERR_SQLINSERT;
    }

    public int delete(String table, String whereClause) {
        try {
            db.delete(table, whereClause, null);
            return 0;
        } catch (Exception e) {
            endLine = e.getMessage();
        }
        return R.string.ERR_SQLDELETE;
    }

    public Cursor rawQuery(String queryString) {
        if (!isOpen())
            return null;
        try {
            // Returns null both when no database is open and when the query throws; only the
            // second case leaves a message for takeError.
            return db.rawQuery(queryString, null);
        } catch (Exception e) {
            endLine = e.getMessage();
        }
        return null;
    }

    public Cursor query(String table, String whereClause, String orderBy, String[] columns) {
        if (!isOpen())
            return null;
        try {
            return db.query(table, columns, whereClause, null, null, null, orderBy);
        } catch (Exception e) {
            endLine = e.getMessage();
        }
        return null;
    }
}
