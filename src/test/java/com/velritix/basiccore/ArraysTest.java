package com.velritix.basiccore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Arrays (Dim, ReDim, sub-arrays, whole-array functions) and collections. */
@RunWith(RobolectricTestRunner.class)
public class ArraysTest {
    static String message(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static void assertError(String program, int id) throws Exception {
        String dialogs = String.join("\n", BasicRun.run(program).dialogs);
        assertTrue(dialogs, dialogs.contains(message(id)));
    }

    @Test
    public void dimSortsAndWholeArrays() throws Exception {
        String screen = BasicRun.screen("Dim a(4) = 5,3,9,1,7\n"
                + "Dim n$(3) = {\"pear\",\"apple\",\"fig\",\"banana\"}\n"
                + "Dim m(1,2) = {{1,2,3},{4,5,6}}\n"
                + "ReDim a(5)\n"
                + "b() = Sort(a())\n"
                + "s$() = Sort$(n$())\n"
                + "d() = GetDim(m())\n"
                + "r() = m(1,*)\n"
                + "x() = a(1:3)\n"
                + "c() = ArrAscii(\"AB\")\n"
                + "t$() = ArrStr$(c())\n"
                + "f$() = ArrFormat$(x(), \"0.0\")\n"
                + "w() = a() * 2\n"
                + "v() = ArrVal(ItemSplit$(\"1.5,2\"))\n"
                + "Print b(0);b(5);\" \";s$(0);s$(3);\" \";d(0);d(1);d(2);\" \";r(2);\" \";x(0);x(2);\" \";ArrSum(a());\" \";"
                + "ArrChr$(c());t$(1);f$(1);\" \";w(2);\" \";v(0)+v(1);\" \";ItemJoin$(ItemSplit$(\"x,y\"), \";\")\n");
        assertEquals("09 applepear 212 6 31 25 AB669.0 18 3.5 x;y\n", screen.replace("\r", ""));
    }

    @Test
    public void collectionsKeepTheirOrder() throws Exception {
        String screen = BasicRun.screen("s = CreateStack()\nPut s, 1\nPut s, \"two\"\nPut s, 3\nn = GetSize(s)\n"
                + "Remove s, a\nRemove s, b$\nRemove s, c\n"
                + "q = CreateQueue()\nPut q, 7\nPut q, 8\nRemove q, z\n"
                + "l = CreateArrayList()\nPut l, 10\nPut l, 20\nPut l, 99, 0\nGet l, x, 0\n"
                + "h = CreateHashTable()\nPut h, \"hi\", \"k\"\nGet h, y$, \"k\"\n"
                + "p = CreateSparseArray(CreateSparseArray())\nPut p, 42, 1000\nGet p, w, 1000\n"
                + "Print n;\" \";a;b$;c;\" \";z;GetSize(q);\" \";x;GetSize(l);\" \";y$;\" \";w;\" \";"
                + "GetObjType(l);GetObjType(h);GetObjType(q);GetObjType(p);GetObjType(s);\" \";GetType(h, \"k\");\" \";GetType(l, 1)\n");
        assertEquals("3 3two1 71 992 hi 42 89101112 1002 1003\n", screen.replace("\r", ""));
    }

    // One error run per test: a second error dialog in one test trips over the colour settings file
    @Test
    public void reportsAnIndexOutOfRange() throws Exception {
        assertError("Dim a(3)\na(4) = 1\n", R.string.ERR_INVALID_ARRAY_INDEX);
    }

    @Test
    public void reportsABadListIndex() throws Exception {
        assertError("l = CreateArrayList()\nPut l, 1\nGet l, x, 1\n", R.string.ERR_BAD_ARRAY_LIST_INDEX);
    }

    @Test
    public void reportsAWrongCollectionType() throws Exception {
        assertError("l = CreateArrayList()\ns = CreateStack(l)\n", R.string.ERR_TYPEMISMATCHOBJECTNOTSUPPORTED);
    }

    @Test
    public void reportsALongArrayModByZero() throws Exception {
        assertError("Dim a(1) = 7, 8\nb() = Long(a()) Mod 0\n", R.string.ERR_DIVIDEBYZERO);
    }

    @Test
    public void wholeArraySinAndCosInDegrees() throws Exception {
        assertEquals("1 1 -1 -1\n", BasicRun.screen("Degree\nDim a(1) = 90, 180\nb() = Sin(a())\nc() = Cos(a())\nPrint b(0); \" \"; Sin(a(0)); \" \"; c(1); \" \"; Cos(a(1))\n").replace("\r", ""));
    }

    @Test
    public void arrValRefusesHexAndSuffixes() throws Exception {
        assertError("Dim s$(1) = {\"0x1A\", \"1L\"}\nv() = ArrVal(s$())\n", R.string.ERR_EXPECTING_NUMERIC_STRING);
    }
}
