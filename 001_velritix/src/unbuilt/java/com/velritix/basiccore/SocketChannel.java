/*
 * Wraps one SQLiteDatabase handle and turns each operation into an int status code, storing any
 * exception message for getState to return once. open must succeed before insert, delete, update,
 * exec, createTable, query or rawQuery do any work; without an open database, the int methods
 * return 4 and the cursor methods return null. The codes used here are 0 for success, 1 for
 * already open, 2 for open failed, 3 for close failed, 5 for no columns, 6 for exec, 7 for insert,
 * 8 for update and 9 for delete. A constraint violation on insert, delete, update or exec returns
 * 10.
 */
package com.velritix.basiccore;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;

public final class SocketChannel
{
  private SQLiteDatabase db = null;
  private String input = null;
  
  public ArrayVariable listener = null;

  SocketChannel()
  {      
  }

  /**
   * Null-tolerant check that callers can use before reading a Cursor returned by query or
   * rawQuery.
   */
  public static boolean isOpen(Cursor curs)
  { if(curs == null) return false;
    return !curs.isClosed();
  }

  private boolean available()
  { if(this.db == null) return false; // preventing from getting an exception
    return true;
  }

  public final int open(String path)
  { path = com.velritix.basiccore.BigDecimalMath.isValid(path);

     // input is cleared first, so a message left by an earlier failure is not reported after this
     // call.
     this.input = null;     

     //already open
     if(available()) return 1;

     //create object representing a file on path adress
     File db = new File(path);
     try
     { this.db = SQLiteDatabase.openOrCreateDatabase(db, null); }
     catch(Exception e)
     { this.input = e.getMessage();
       return 2;
     }
              
     return 0;          
  }
  
  public final int insert(String stable, ContentValues values)
  {
    if(!available()) return 4;
    try
    { this.db.insertOrThrow(stable, null, values); }
    catch(SQLiteConstraintException e)
    { this.input = e.getMessage();
      return 10;
    }
    catch(Exception e)
    { this.input = e.getMessage();
      return 7;
    }
    return 0;
  }

  public final int delete(String stable, String where)
  {
    if(!available()) return 4;
    try
    { this.db.delete(stable, where, null); }
    catch(SQLiteConstraintException e)
    { this.input = e.getMessage();
      return 10;
    }
    catch(Exception e)
    { this.input = e.getMessage();
      return 9;
    }
    return 0;
  }

  public final int update(String stable, String where, ContentValues fields)
  {
    if(!available()) return 4;
    try
    { this.db.update(stable, fields, where, null); } 
    catch(SQLiteConstraintException e)
    { this.input = e.getMessage();
      return 10;
      }
    catch(Exception e)
    { this.input = e.getMessage();
      return 8;
      }
   
    return 0;
  }

  /**
   * Builds the statement by concatenation. For tabName "t" with columns ["name","age"], it
   * produces "CREATE TABLE t ( _id INTEGER PRIMARY KEY AUTOINCREMENT , name TEXT , age TEXT )".
   * Every user column is TEXT, _id is added automatically, and the result codes are those of exec,
   * so a closed database gives 4.
   */
  public final int createTable(String tabName, ArrayList<String> columnNames)
  { int cntColumns = columnNames.size();
    if(cntColumns <= 0) return 5;
   
    String query = "CREATE TABLE " + tabName + " ( _id INTEGER PRIMARY KEY AUTOINCREMENT";
    for(int i = 0; i < cntColumns; i++)
    { query = query + " , " + (String)(columnNames.get(i)) + " TEXT"; }
    query = query + " )";

    return this.exec(query);
  }

  /**
   * No bind arguments are passed, so any values must already be written into where. The returned
   * Cursor is the caller's to close.
   */
  public final Cursor query(String tabname, String where, String order, String[] columns)
  {
    if(!available()) return null;
    try
    { return this.db.query(tabname, columns, where, null, null, null, order); } 
    catch(Exception e)
    { this.input = e.getMessage();
      return null;
    }
  }

  /**
   * Returns the last stored error message and clears it, so an immediate second call returns null.
   */
  public final String getState()
  { String state = this.input;
    this.input = null;
    return state;
  }

  /**
   * db is set to null only after a successful close; if close throws, the handle stays set and 3
   * is returned.
   */
  public final int close()
  { if(this.db != null)
    { try { this.db.close(); } 
      catch(Exception e)
      { this.input = e.getMessage();
        return 3;
      }
    }
    this.db = null;
    return 0;
  }

  public final int exec(String query)
  {
    if(!available()) return 4;
    try
    { this.db.execSQL(query); }
    catch(SQLiteConstraintException e)
    { this.input = e.getMessage();
      return 10;
    }
    catch(Exception e)
    { this.input = e.getMessage();
      return 6;
    }
    return 0;
  }

  public final Cursor rawQuery(String request)
  {
    if(!available()) return null;
    try { return this.db.rawQuery(request, null); }
    catch(Exception e)
    { this.input = e.getMessage();
      return null;
    }
  }
}
