/*
 * Wraps one SQLiteDatabase handle and turns each operation into the integer status codes listed in
 * the header comment. The last exception message stays in errorText until takeError reads it and
 * clears it. open must succeed before execute, insert, update, delete or the two query methods
 * run; until then they return 4 or a null cursor. createTable and dropTable only build SQL text
 * and pass it to execute.
 */
package com.velritix.basiccore;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;

/*
 * Return codes: 0 success, 1 already open, 2 open failed, 3 close failed,
 * 4 not open, 5 no fields, 6 execute failed, 7 insert failed,
 * 8 update failed, 9 delete failed, 10 constraint violation.
 */
public class Database
{
	private SQLiteDatabase database;
	private String errorText;
	public FormState formState;
	
	Database()
	{
	   database=null;
	   errorText=null;
	   formState=null;
	}
	
	public boolean isOpen()
	{
	  if (database!=null) return true;	
	  return false;
	}
	
	public static boolean isCursorUsable(Cursor c)
	{
		if (c==null) return false;
		if (c.isClosed()) return false;
		return true;
	}
	
	public String takeError()
	{
		String s=errorText;
		errorText=null;
		return s;
	}
	
	public int open(String fileName)
	{
		fileName=FileIO.stripDoubleSlash(fileName);
		errorText=null;
		// errorText is cleared before this check, so after a 1 takeError returns null rather than
		// an older message.
		if (isOpen()) return 1;
		File file = new File(fileName);
		try 
		{
		  // openOrCreateDatabase creates the file if it is missing; the null factory gives default
		  // cursors.
		  database = SQLiteDatabase.openOrCreateDatabase(file,null);
		}
		catch (Exception e) 
	    {
          errorText=e.getMessage();
		  return 2;
		}
		return 0;
	}
	
	public int close()
	{
	  if (database!=null)
	  {  
	    try 
	    {
	      database.close();
        }
	    catch (Exception e) 
	    {
          errorText=e.getMessage();
		  return 3;
		}
	  }
	 // The handle is reset only when close succeeded or nothing was open; after a 3 the old handle
	 // stays and isOpen still reports true.
	 database=null;
	 return 0;
	}
	
	public int execute(String sql)
	{
	   if (!isOpen()) return 4;
	   try 
	   {
          // The constraint catch comes before the general one, so a constraint failure returns 10
          // rather than 6.
          database.execSQL(sql);
       }
	   catch (SQLiteConstraintException e)
	   {
		 errorText=e.getMessage();
		 return 10;  
	   }
	   catch (Exception e)
	   {
		  errorText=e.getMessage();
		  return 6;
	   }
	   return 0;
	}
	
    public int createTable(String tabName,ArrayList fieldList)
    {
      // An empty list returns 5 before the open check, so no SQL is built.
      if (fieldList.size()<1) return 5;
      // Example: tabName "t" with fields a and b gives "CREATE TABLE t ( _id INTEGER PRIMARY KEY
      // AUTOINCREMENT , a TEXT , b TEXT )".
      String sql="CREATE TABLE "+tabName+" ( _id INTEGER PRIMARY KEY AUTOINCREMENT";
      for (int iList=0,cntList=fieldList.size();iList<cntList;iList++)
        sql+=(" , "+(String)fieldList.get(iList)+" TEXT");
      sql+=" )";
      return execute(sql);
    }
    
    public int dropTable(String tabName)
    {
       // IF EXISTS makes a missing table succeed with 0; a closed database still gives 4 through
       // execute.
       String sql="DROP TABLE IF EXISTS "+tabName;
       return execute(sql);
    }
    
    public int insert(String tabName,ContentValues cv)
    {
       if (!isOpen()) return 4;
       try 
	   {
          // insertOrThrow raises an exception instead of returning -1, so failures reach the
          // catches; the new row id is discarded.
          database.insertOrThrow(tabName, null,cv);
       }
	   catch (SQLiteConstraintException e)
	   {
		 errorText=e.getMessage();
		 return 10;  
	   }
	   catch (Exception e)
	   {
		  errorText=e.getMessage();
		  return 7;
	   }
	   return 0;
    }

    public int update(String tabName,String whereClause,ContentValues cv)
    {
       if (!isOpen()) return 4;
       try 
	   {
          // No where arguments are passed, so whereClause must hold literal values; a null
          // whereClause updates every row, and zero matched rows still return 0.
          database.update(tabName,cv,whereClause,null);
	   }
	   catch (SQLiteConstraintException e)
	   {
		 errorText=e.getMessage();
		 return 10;  
	   }
	   catch (Exception e)
	   {
		  errorText=e.getMessage();
		  return 8;
	   }
	   return 0;
    }
    
    public int delete(String tabName,String whereClause)
    {
       if (!isOpen()) return 4;
       try 
	   {
	      // As in update, a null whereClause deletes every row, and the deleted count is ignored.
	      database.delete(tabName, whereClause, null);
	   }
	   catch (SQLiteConstraintException e)
	   {
		 errorText=e.getMessage();
		 return 10;  
	   }
	   catch (Exception e)
	   {
		  errorText=e.getMessage();
		  return 9;
	   }
	   return 0;
    }
    
    public Cursor rawQuery(String sql) 
    {
      // A closed database returns null without setting errorText, so a null here can mean either
      // case.
      if (!isOpen()) return null;  
      try 
      {
        return database.rawQuery(sql,null);
      }
      catch (Exception e) 
      {
    	errorText=e.getMessage(); 
        return null;
      }
    }
    
    public Cursor query(String tabName,String whereClause,String sortBy,String [] columns) 
    {
      if (!isOpen()) return null; 	
      try 
      {
	    // A null columns array selects all columns; sortBy becomes the ORDER BY clause, and there
	    // is no grouping.
	    return database.query(tabName,columns,whereClause,null,null,null,sortBy);
	  }
      catch (Exception e) 
      {
	  	errorText=e.getMessage(); 
	    return null;
	  }
	}
}
