package com.velritix.basiccore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SqlTest {
    static final String TABLE = "SqlOpen 1, \"test.db\"\nSqlDelTable 1, \"people\"\nSqlAddTable 1, \"people\", \"name\", \"age\"\n"
            + "SqlInsert 1, \"people\", \"name\", \"Ann\", \"age\", \"31\"\nSqlInsertI 1, \"people\", \"name|age\", \"Bob|42\", \"|\"\n";

    @Test
    public void createsFillsQueriesAndWalksATable() throws Exception {
        String out = FilesTest.run(TABLE + "SqlUpdate 1, \"people\", \"name = 'Bob'\", \"age\", \"43\"\n"
                + "c = SqlQuery(1, \"people\", \"\", \"name\", \"name\", \"age\")\n"
                + "Print SqlGetRecCount(c); SqlGetColCount(c); SqlGetColName$(c, 1); SqlGetColIndex(c, \"age\"); isSqlBeforeFirst(c)\n"
                + "For i = 1 To 2 Step 1\nm = SqlNext(c)\nPrint SqlGetString$(c, 0); SqlGetInt(c, 1); SqlGetLong(c, 1); isSqlFirst(c); isSqlLast(c)\nNext i\n"
                + "m = SqlNext(c)\nPrint m; isSqlAfterLast(c)\nm = SqlPos(c, 1)\nm = SqlPrev(c)\nPrint SqlGetPos(c); SqlGetRow$(c, \"|\")\n"
                + "m = SqlLast(c)\nm = SqlMove(c, -1)\nPrint SqlGetDouble(c, 1); SqlGetFloat(c, 1); SqlGetShort(c, 1); isSqlColNull(c, 0)\n"
                + "SqlCloseCursor c\nPrint isSqlCursorClosed(c)\nSqlExec 1, \"DELETE FROM people WHERE name = 'Bob'\"\n"
                + "SqlDelete 1, \"people\", \"age = '7'\"\nr = SqlQueryRaw(1, \"SELECT count(*) FROM people\")\nm = SqlFirst(r)\nPrint SqlGetInt(r, 0)\n"
                + "SqlClose 1\nEnd\n");
        assertEquals("22age11\nAnn313110\nBob434301\n01\n0Ann|31\n3131310\n1\n1\n", out);
    }

    @Test
    public void takesColumnsAndValuesFromArraysAndItemLists() throws Exception {
        // ReadFileA fills the arrays c$() = name, age and v$() = Cy, 7
        String out = FilesTest.run("Open 1, \"c.txt\", \"w\"\nWriteFileI 1, \"name,age\", \",\"\nClose 1\nOpen 1, \"c.txt\", \"r\"\nReadFileA 1, c$()\nClose 1\n"
                + "Open 1, \"v.txt\", \"w\"\nWriteFileI 1, \"Cy,7\", \",\"\nClose 1\nOpen 1, \"v.txt\", \"r\"\nReadFileA 1, v$()\nClose 1\n"
                + "SqlOpen 2, \"a.db\"\nSqlDelTable 2, \"p\"\nSqlAddTableA 2, \"p\", c$()\nSqlInsertA 2, \"p\", c$(), v$()\n"
                + "SqlUpdateI 2, \"p\", \"name = 'Cy'\", \"name|age\", \"Di|8\", \"|\"\nSqlInsertA 2, \"p\", c$(), v$()\n"
                + "SqlUpdateA 2, \"p\", \"name = 'Di'\", c$(), v$()\nq = SqlQueryA(2, \"p\", \"\", \"\", c$())\nm = SqlFirst(q)\n"
                + "Print SqlGetRow$(q); \" \"; SqlGetRecCount(SqlQueryI(2, \"p\", \"age = '7'\", \"\", \"name|age\", \"|\"))\n"
                + "SqlDelTable 2, \"t\"\nSqlAddTableI 2, \"t\", \"x|y\", \"|\"\nSqlInsertI 2, \"t\", \"x,y\", \"1,2\"\n"
                + "r = SqlQueryRaw(2, \"SELECT x + y FROM t\")\nPrint SqlGetInt(r, 0)\nEnd\n");
        assertEquals("Cy,7 2\n3\n", out);
    }

    @Test
    public void stopsOnAnSqlSyntaxError() throws Exception {
        String out = FilesTest.run("SqlOpen 1, \"e.db\"\nSqlExec 1, \"SELEC nonsense\"\nPrint \"not here\"\nEnd\n");
        assertTrue(out, out.contains(EngineCoreTest.ERR("ERR_SQLEXEC")) && out.contains("syntax error") && !out.contains("not here"));
    }

    @Test
    public void passesAnSqlSyntaxErrorToTheExceptionSub() throws Exception {
        String out = FilesTest.run("SqlOpen 1, \"e.db\"\nSetOnSqlExceptionSub 1, onSql()\nSqlExec 1, \"SELEC nonsense\"\nPrint \"after\"\nEnd\n"
                + "Sub onSql(n, code, msg$, detail$)\nPrint n; \" \"; code; \" \"; msg$\nEnd Sub\n");
        assertEquals("1 6 " + EngineCoreTest.ERR("ERR_SQLEXEC") + "\nafter\n", out);
    }

    @Test
    public void enforcesForeignKeys() throws Exception {
        String out = FilesTest.run("SqlOpen 1, \"fk.db\"\nSqlExec 1, \"DROP TABLE IF EXISTS pet\"\nSqlExec 1, \"DROP TABLE IF EXISTS owner\"\n"
                + "SqlExec 1, \"CREATE TABLE owner (id INTEGER PRIMARY KEY)\"\n"
                + "SqlExec 1, \"CREATE TABLE pet (owner INTEGER REFERENCES owner(id))\"\n"
                + "SqlExec 1, \"INSERT INTO pet VALUES (7)\"\nPrint \"not here\"\nEnd\n");
        assertTrue(out, out.contains(EngineCoreTest.ERR("ERR_FOREIGNKEYCONSTRAINT")) && !out.contains("not here"));
    }

    @Test
    public void namesTheColumnsOfACursor() throws Exception {
        String out = FilesTest.run(TABLE + "c = SqlQuery(1, \"people\", \"\", \"name\", \"_id\", \"name\", \"age\")\n"
                + "n$() = SqlGetColNames$(c)\nPrint ItemJoin$(n$(), \"|\")\nEnd\n");
        assertEquals("_id|name|age\n", out);
    }

    @Test
    public void namesTheTablesOfADatabase() throws Exception {
        String out = FilesTest.run("SqlOpen 3, \"tables.db\"\nSqlDelTable 3, \"pets\"\nSqlDelTable 3, \"owners\"\n"
                + "SqlAddTable 3, \"pets\", \"kind\"\nSqlAddTable 3, \"owners\", \"name\"\n"
                + "t$() = SqlGetTableNames$(3)\nPrint ItemJoin$(t$(), \"|\")\nEnd\n");
        assertEquals("owners|pets\n", out);
    }
}
