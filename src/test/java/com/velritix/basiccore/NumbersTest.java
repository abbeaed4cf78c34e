package com.velritix.basiccore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Numbers, strings, item lists, date and time, big numbers. */
@RunWith(RobolectricTestRunner.class)
public class NumbersTest {
    // The text the run printed (the interpreter's screen buffer: the text view may miss the last lines, see the report)
    static String run(String... lines) throws Exception {
        return printed(BasicRun.run(String.join("\n", lines) + "\n"));
    }

    static String printed(BasicHost.Result result) throws Exception {
        return BasicHost.runtime().getScreenText().toString().replace("\r", "");
    }

    // A run that stops with the error message of R.string.<name>
    static void assertError(String name, String program) throws Exception {
        BasicHost.Result result = BasicRun.run(program + "\n");
        String dialogs = String.join("\n", result.dialogs);
        assertTrue(dialogs, dialogs.contains(EngineCoreTest.ERR(name)));
    }

    @Test
    public void mathFunctions() throws Exception {
        assertEquals("3.5 2 0 1.570796326795 0.785398163397\n"
                + "3 -2 2 -3 1 1 0 3 180 5 3\n"
                + "1 13 3 -3 1 0 3 7 3 1024 3 -2 -101 1.414213562373 0\n"
                + "3.14159265359 2.718281828459 1 -1 90 45 1 1\n"
                + "5 7 1.5 3 0 1 1\n"
                + "1010 10 ff 255 0 10 15\n", run(
                "Print Abs(-3.5); \" \"; Abs(2); \" \"; ACos(1); \" \"; ASin(1); \" \"; ATan2(1, 1)",
                "Print Ceil(2.1); \" \"; Ceil(-2.1); \" \"; Floor(2.9); \" \"; Floor(-2.1); \" \"; Cos(0); \" \"; CosH(0); \" \"; SinH(0); \" \"; CubeRt(27); \" \"; Deg(Pi); \" \"; Dist(0, 0, 3, 4); \" \"; Dist3D(0, 0, 0, 1, 2, 2)",
                "Print Exp(0); \" \"; Hypot(5, 12); \" \"; Int(3.7); \" \"; Int(-3.7); \" \"; Ln(E); \" \"; Log(1); \" \"; Log10(1000); \" \"; Max(3, 7); \" \"; Min(3, 7); \" \"; Pow(2, 10); \" \"; Round(2.5); \" \"; Round(-2.4); \" \"; Sign(-5); Sign(0); Sign(9); \" \"; Sqrt(2); \" \"; Tan(0)",
                "Degree",
                "Print Rad(180); \" \"; E; \" \"; Sin(90); \" \"; Cos(180); \" \"; ASin(1); \" \"; ATan2(1, 1); \" \"; Tan(45);",
                "Radian",
                "Print \" \"; Sin(Pi / 2)",
                "r = Rnd(10)",
                "Print Abs(Int(-5)); \" \"; Abs(Long(-7)); \" \"; Abs(Float(-1.5)); \" \"; Abs(-3); \" \"; Sin(Float(0)); \" \"; Exp(Int(0)); \" \"; r >= 0 And r < 10 And (r == Int(r))",
                "Print Bin$(10); \" \"; BinDec(\"1010\"); \" \"; Hex$(255); \" \"; HexDec(\"ff\"); \" \"; HexDec(\"zz\"); \" \"; Oct$(8); \" \"; OctDec(\"17\")"));
    }

    @Test
    public void numberFormatsAndParsing() throws Exception {
        assertEquals("3.14|00042|1,234,567.9|1.234568e+04|1.20e-04\n"
                + "2.5|7|4.25|31|5|1101|3|3\n"
                + "3.14|2.00|1.50\n003.14|042.00\n3.14159|42\n1.235e+04\n0.333333333333\n0.333333333333333\n", run(
                "Print Format$(3.14159, \"0.00\"); \"|\"; Format$(42, \"00000\"); \"|\"; Format$(1234567.891, \"#,##0.0\"); \"|\"; SciNot$(12345.678); \"|\"; SciNot$(0.00012, 2)",
                "Print Str$(2.5); \"|\"; Str$(7); \"|\"; Val(\"3.25\") + 1; \"|\"; Val(\"0x1F\"); \"|\"; Val(\"0b101\"); \"|\"; isNumber(\"12.5\"); isNumber(\"1e3\"); isNumber(\"abc\"); isNumber(\"12,5\"); \"|\"; ValLen(\"\\\"a\\\\tb\\\"\"); \"|\"; ValLen(\"abc\")",
                "FixDecimal 2",
                "Print 3.14159; \"|\"; 2; \"|\"; Str$(1.5)",
                "PadDigits 6",
                "Print 3.14159; \"|\"; 42",
                "FixDecimal",
                "PadDigits",
                "Print 3.14159; \"|\"; 42",
                "FixDecimal 3, 1",
                "Print 12345.678",
                "FixDecimal",
                "Print 1 / 3",
                "Rounding Off",
                "Print 1 / 3"));
    }

    @Test
    public void strings() throws Exception {
        BasicHost.Result result = BasicRun.run(String.join("\n",
                "a$ = \"Hello World\"",
                "Print Left$(a$, 5); \"|\"; Right$(a$, 5); \"|\"; Mid$(a$, 7); \"|\"; Mid$(a$, 2, 3); \"|\"; Left$(a$, 0); \"|\"; Right$(a$, 99)",
                "Print InStr(a$, \"o\", 1); \" \"; InStr(a$, \"o\", 6); \" \"; InStr(a$, \"z\", 1); \" \"; Len(a$); \" \"; ASCII(\"abc\"); Chr$(65)",
                "Print Lower$(a$); \"|\"; Upper$(a$); \"|[\"; Trim$(\"  x y  \"); \"][\"; TrimLeft$(\"  x  \"); \"][\"; TrimRight$(\"  x  \"); \"]\"",
                "Print String$(\"ab\", 3); \"|\"; Replace$(a$, \"o\", \"0\"); \"|\"; RegexReplace$(\"a1b22c333\", \"[0-9]+\", \"#\")",
                "b$ = \"abcdef\"",
                "Mid$(b$, 2, 3) = \"XYZ\"",
                "Print b$; \"|\"; Trim$(StringToBase64$(\"h\u00e9llo\")); \"|\"; Base64ToString$(\"aMOpbGxv\"); \"|\"; Trim$(BytesToBase64$(Chr$(1) + Chr$(255))); \"|\"; Len(Base64ToBytes$(\"Af8=\")); ASCII(Right$(Base64ToBytes$(\"Af8=\"), 1))",
                "Print HtmlEscape$(\"<a href=\\\"x\\\">&</a>\"); \"|\"; HtmlUnescape$(\"&lt;b&gt; &amp; &eacute;\")",
                "Print AndroidVersion$(); \"|\"; BasicVersion$(); \"|\"; DeviceID$(); \"|\"; ScreenX(); \"|\"; ScreenY()",
                "s$ = SaveCode$(Sqrt(2.25))",
                "Print s$; \"|\"; LoadCode$(x, s$); \"|\";", "Print x") + "\n");
        android.content.Context context = result.activity;
        String id = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        assertEquals("Hello|World|World|ell||Hello World\n5 8 0 11 97A\n"
                + "hello world|HELLO WORLD|[x y][x  ][  x]\nababab|Hell0 W0rld|a#b#c#\n"
                + "aXYZef|aMOpbGxv|h\u00e9llo|Af8=|2255\n"
                + "&lt;a href=&quot;x&quot;&gt;&amp;&lt;/a&gt;|<b> & \u00e9\n"
                + android.os.Build.VERSION.RELEASE + "|" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName
                + "|" + (id == null ? "" : id) + "|" + result.activity.getDisplayWidth() + "|" + result.activity.getDisplayHeight() + "\n"
                + "1003\t1.5||1.5\n", printed(result));
    }

    @Test
    public void itemLists() throws Exception {
        assertEquals("3 4 2 -1\nred,green,blue,pink|blue|red,green,x,blue|red,blue|red,green,blue,y\na;b;c|c\none-two-three\n", run(
                "l$ = \"red,green,blue\"",
                "Print ItemCount(l$); \" \"; ItemCount(\"a;b;c;d\", \";\"); \" \"; ItemLocate(l$, \"blue\"); \" \"; ItemLocate(l$, \"pink\")",
                "Print ItemAdd$(l$, \"pink\"); \"|\"; ItemExtract$(l$, 2); \"|\"; ItemInsert$(l$, \"x\", 2); \"|\"; ItemRemove$(l$, 1); \"|\"; ItemReplace$(l$, \"y\", 3)",
                "Print ItemAdd$(\"a;b\", \"c\", \";\"); \"|\"; ItemExtract$(\"a;b;c\", 2, \";\")",
                "p$() = ItemSplit$(\"one two three\", \" \")",
                "Print ItemJoin$(p$(), \"-\")"));
    }

    @Test
    public void dateAndTime() throws Exception {
        assertEquals("2024-02-29 13:45:30|1|-1|1\n1 1 1 1\n", run(
                "t = Time(2024, 2, 29, 13, 45, 30)",
                "p = ParseTime(\"29.02.2024 13:45:30\", \"dd.MM.yyyy HH:mm:ss\")",
                "Print FormatTime$(t, \"yyyy-MM-dd HH:mm:ss\"); \"|\"; Abs(t - p) < 1000; \"|\"; ParseTime(\"nonsense\", \"yyyy\"); \"|\"; Time() > t",
                "Print Timer() >= 0; \" \"; TimerTime() >= 0; \" \"; TimerTicks() > 0; \" \"; SecondaryTimer() >= 0"));
    }

    // Degree mode converts angles only: the hyperbolic functions take plain numbers
    @Test
    public void hyperbolicFunctionsIgnoreDegreeMode() throws Exception {
        assertEquals("1175 1543\n", run("Degree", "Print Round(SinH(1) * 1000); \" \"; Round(CosH(1) * 1000)"));
    }

    @Test
    public void timeOfAFullDateHasNoMilliseconds() throws Exception {
        assertEquals("0\n", run("Print Time(2024, 2, 29, 13, 45, 30) - ParseTime(\"29.02.2024 13:45:30\", \"dd.MM.yyyy HH:mm:ss\")"));
    }

    @Test
    public void bigNumbers() throws Exception {
        assertEquals("265252859812191058636308480000000\n"
                + "123456789012345678901234567891|0.9999|9999999999800000000001|0.33333333333333333333|2.5|2|-1\n"
                + "1267650600228229401496703205376|1.4142135624|1.41421356237309504880168872421|3\n"
                + "3.14159265358979323846264338328|0|1|0.6420926159|1.5707963268|0|0.7853981634\n"
                + "0|1|10|2.718281828459045|2.35|-3|-2|-2|5\n"
                + "1.23456E+5|123.45|123.45|-1 0 -1 10 2|10|5|180|3.1415926536|0.8584073464|0.7168146928|3:2\n"
                + "0.6666666667|1.123|1.23E+4|00000012|12\n", run(
                "Print BigFact$(30)",
                "Print BigAdd$(\"123456789012345678901234567890\", \"1\"); \"|\"; BigSub$(\"1\", \"0.0001\"); \"|\"; BigMult$(\"99999999999\", \"99999999999\"); \"|\"; BigDiv$(\"1\", \"3\", 20); \"|\"; BigDiv$(\"10\", \"4\"); \"|\"; BigMod$(\"-7\", \"3\"); \"|\"; BigRem$(\"-7\", \"3\")",
                "Print BigPow$(\"2\", 100); \"|\"; BigPowXY$(\"2\", \"0.5\", 10); \"|\"; BigSqrt$(\"2\", 30); \"|\"; BigRoot$(\"3\", \"27\", 10)",
                "Print BigPi$(30); \"|\"; BigSin$(\"0\"); \"|\"; BigCos$(\"0\", 10); \"|\"; BigCot$(\"1\", 10); \"|\"; BigASin$(\"1\", 10); \"|\"; BigACos$(\"1\"); \"|\"; BigATan$(\"1\", 10)",
                "Print BigLn$(\"1\"); \"|\"; BigLog$(BigE$(60), 20); \"|\"; BigLogB$(\"2\", \"1024\", 10); \"|\"; BigExp$(\"1\", 15); \"|\"; BigRound$(\"2.345\", 2); \"|\"; BigFloor$(\"-2.5\"); \"|\"; BigCeil$(\"-2.5\"); \"|\"; BigInt$(\"-2.9\"); \"|\"; BigAbs$(\"-5\")",
                "q$() = BigDivRem$(\"17\", \"5\")",
                "Print BigSciNot$(\"123456\"); \"|\"; BigPointLeft$(\"12345\", 2); \"|\"; BigPointRight$(\"1.2345\", 2); \"|\"; BigCompare(\"2\", \"10\"); \" \"; BigCompare(\"3\", \"3\"); \" \"; BigSign(\"-0.5\"); \" \"; BigMax$(\"2\", \"10\"); \" \"; BigMin$(\"2\", \"10\"); \"|\"; isBigNumber(\"1.5e10\"); isBigNumber(\"abc\"); \"|\"; BigHypot$(\"3\", \"4\", 10); \"|\"; BigDeg$(BigPi$(40), 10); \"|\"; BigRad$(\"180\", 10); \"|\"; BigModPi$(\"4\", 10); \"|\"; BigMod2Pi$(\"7\", 10); \"|\"; ItemJoin$(q$(), \":\")",
                "BigMaxDigits 10",
                "Print BigDiv$(\"2\", \"3\"); \"|\";",
                "BigMaxDigits",
                "BigFixDecimal 3",
                "Print BigAdd$(\"1\", \"0.12345\"); \"|\";",
                "BigFixDecimal 2, 1",
                "Print BigMult$(\"12345\", \"1\"); \"|\";",
                "BigFixDecimal",
                "BigPadDigits 8",
                "Print BigAdd$(\"12\", \"0\"); \"|\";",
                "BigPadDigits",
                "Print BigAdd$(\"12\", \"0\")"));
    }

    @Test public void asinOutOfDomain() throws Exception { assertError("ERR_BADARCSIN", "Print ASin(2)"); }
    @Test public void acosOutOfDomain() throws Exception { assertError("ERR_BADARCCOS", "Print ACos(-2)"); }
    @Test public void squareRootOfNegative() throws Exception { assertError("ERR_NEGSQRT", "Print Sqrt(-1)"); }
    @Test public void logOfZero() throws Exception { assertError("ERR_NEGLOG", "Print Ln(0)"); }
    @Test public void badHexString() throws Exception { assertError("ERR_EXPECTING_HEX_STRING", "Print Val(\"0xZZ\")"); }
    @Test public void notANumber() throws Exception { assertError("ERR_EXPECTING_NUMERIC_STRING", "Print Val(\"abc\")"); }
    @Test public void bigDivisionByZero() throws Exception { assertError("ERR_DIVIDEBYZERO", "Print BigDiv$(\"1\", \"0\")"); }
    @Test public void bigSquareRootOfZero() throws Exception { assertEquals("0|0\n", run("Print BigSqrt$(\"0\"); \"|\"; BigHypot$(\"0\", \"0\", 5)")); }
    @Test public void bigIntegerModOfANegative() throws Exception { assertEquals("1 2 -4\n", run("Print BigInteger(7) MOD BigInteger(-3); \" \"; BigInteger(-7) MOD BigInteger(3); \" \"; BigInteger(-7) MOD BigInteger(-3)")); }
    @Test public void bigBadNumber() throws Exception { assertError("ERR_INVALIDNUMERICFORMAT", "Print BigAdd$(\"x\", \"1\")"); }
    @Test public void bigNegativeDigits() throws Exception { assertError("ERR_ILLEGALBIGMAXDIGITS", "Print BigPi$(-1)"); }
    @Test public void bigNegativePower() throws Exception { assertError("ERR_ILLEGALBIGPOWER", "Print BigPow$(\"2\", -1)"); }
    @Test public void fixDecimalTooLarge() throws Exception { assertError("ERR_ILLEGALFIXDECIMAL", "FixDecimal 16"); }
    @Test public void padDigitsTooLarge() throws Exception { assertError("ERR_ILLEGALPADDIGITS", "PadDigits 16"); }
    @Test public void itemDelimiterOfTwoChars() throws Exception { assertError("ERR_INVALIDITEMDELIMITER", "Print ItemCount(\"a\", \"ab\")"); }
    @Test public void badRegex() throws Exception { assertError("ERR_ILLEGALREPLACE", "Print RegexReplace$(\"a\", \"[\", \"x\")"); }
    @Test public void badMonth() throws Exception { assertError("ERR_TIMEINVALIDMONTH", "Print Time(2024, 13, 1, 0, 0, 0)"); }
    @Test public void intRemainderByZero() throws Exception { assertError("ERR_DIVIDEBYZERO", "Print Int(7) % 0"); }
    @Test public void infinityToBigIntegerIsAnOverflow() throws Exception { assertError("ERR_NUMERIC_CONVERSION_OVERFLOW", "x = Exp(1000)\nBigInteger y\ny = x"); }
    @Test public void floatInfinityToBigIntegerIsAnOverflow() throws Exception { assertError("ERR_NUMERIC_CONVERSION_OVERFLOW", "Float f\nf = 3E38\nf *= 10\nBigInteger y\ny = f"); }

    @Test
    public void aByteInputThatIsNoNumberIsAnError() throws Exception {
        String dialogs = String.join("\n", BasicRun.run("Byte b\nInput \"n\", b\n", "-").dialogs);
        assertTrue(dialogs, dialogs.contains(EngineCoreTest.ERR("ERR_INVALIDNUMERICFORMAT")));
    }

    @Test
    public void utf8BytesAndBack() throws Exception {
        assertEquals("13 195 169|h\u00e9llo w\u00f6rld|w6k=\n", run(
                "u$ = StringToUTF8$(\"h\u00e9llo w\u00f6rld\")",
                "Print Len(u$); \" \"; ASCII(Mid$(u$, 2, 1)); \" \"; ASCII(Mid$(u$, 3, 1)); \"|\"; UTF8ToString$(u$); \"|\"; Trim$(BytesToBase64$(StringToUTF8$(\"\u00e9\")))"));
    }

    @Test
    public void complexWithTwoMinusSigns() throws Exception {
        assertEquals("-1 - 2i\n", run("Print Complex(\"-1-2i\")"));
    }

    @Test
    public void parseReadsALiteral() throws Exception {
        assertEquals("a\tb|3 3|abc|x\u00e9y\n", run(
                "Print Parse$(\"\\\"a\\\\tb\\\"\"); \"|\"; Len(Parse$(\"\\\"a\\\\tb\\\"\")); \" \"; ValLen(\"\\\"a\\\\tb\\\"\"); \"|\"; Parse$(\"abc\"); \"|\"; Parse$(\"\\\"x\\\\u00e9y\\\"\")"));
    }
}
