package com.velritix.basiccore.Utility;

import android.util.SparseArray;

import com.velritix.basiccore.R;
import com.velritix.basiccore.b.b.opcodes.*;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.commands.*;
import com.velritix.basiccore.data.Operand;
import com.velritix.basiccore.parser.literals.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * The keyword registry: keyword text, opcode number and the class that runs it.
 * The compiler turns each keyword into its opcode (one char of the iCode), the loader
 * turns each opcode back into a new instance of its class, and the error messages
 * and listings turn opcodes back into text.
 *
 * Opcode ranges: operators and punctuation below 1000, variable and constant markers
 * 1002-1032, statements 10000-10352, numeric functions 20000+, string functions 30000+,
 * numeric-array functions 40000+, string-array functions 45000+, object functions 50000+.
 * A keyword added with opcode 0 takes the next free number of the range given to it;
 * the numbers the code itself holds are added with their value.
 */
public class KeywordIndex {

    public interface Factory {
        Operand create(Interpreter machine);
    }

    public static final int STATEMENT = 10000;
    public static final int NUMERIC_FUNCTION = 20000;
    public static final int STRING_FUNCTION = 30000;
    public static final int NUMERIC_ARRAY_FUNCTION = 40000;
    public static final int STRING_ARRAY_FUNCTION = 45000;
    public static final int OBJECT_FUNCTION = 50000;

    // The table is the same for every interpreter: built once
    private static final HashMap<String, Integer> opcodeOf = new HashMap<String, Integer>();
    private static final SparseArray<String> keywordOf = new SparseArray<String>();
    private static final SparseArray<Factory> factories = new SparseArray<Factory>();
    private static final ArrayList<Object[]> unnumbered = new ArrayList<Object[]>();

    // Numbers BasicCompiler emits or tests itself: a keyword added without a number never takes them
    private static final int[] COMPILER_HELD = { 10002, 10009, 10010, 10011, 10012, 10014, 10015, 10016, 10017, 10018,
            10019, 10020, 10021, 10024, 10150, 10151, 10173, 10333, 10334, 10335, 10336, 10337, 10338, 10339, 10340,
            10341, 10342, 10343, 10344, 10345, 10346, 10347, 10349, 20000, 20001, 20078, 30001 };

    static {
        addOperators();
        addCore();
        addControl();
        addNumbers();
        addArrays();
        addFiles();
        addNetwork();
        addDevices();
        addGraphics();
        addGameEngine();
        numberKeywords();
    }

    private final Interpreter machine;

    public KeywordIndex(Interpreter machine) {
        this.machine = machine;
    }

    // Registers a keyword under its opcode
    private static void add(int opcode, String keyword, Factory factory) {
        if (keyword != null) {
            String key = keyword.toUpperCase(Locale.US);
            if (!opcodeOf.containsKey(key)) opcodeOf.put(key, opcode);
            if (keywordOf.get(opcode) == null) keywordOf.put(opcode, keyword);
        }
        if (factory != null) factories.put(opcode, factory);
    }

    // Registers a keyword that takes the next free opcode of the range starting at base
    private static void add(String keyword, int base, Factory factory) {
        unnumbered.add(new Object[] { base, keyword, factory });
    }

    private static boolean isCompilerHeld(int opcode) {
        for (int held : COMPILER_HELD) if (held == opcode) return true;
        return false;
    }

    private static void numberKeywords() {
        SparseArray<Integer> next = new SparseArray<Integer>();
        for (Object[] entry : unnumbered) {
            int opcode = next.get((Integer) entry[0], (Integer) entry[0]);
            while (factories.get(opcode) != null || keywordOf.get(opcode) != null || isCompilerHeld(opcode)) opcode++;
            add(opcode, (String) entry[1], (Factory) entry[2]);
            next.put((Integer) entry[0], opcode + 1);
        }
        unnumbered.clear();
    }

    // Operators and punctuation, numbered by their characters in the iCode (b/b/opcodes return the same numbers)
    private static void addOperators() {
        add(33, "!", Factorial::new);
        add(38, "&", Negate::new);
        add(40, "(", OpenParenOp::new);
        add(41, ")", CloseParenOp::new);
        add(42, "*", MultiplyOp::new);
        add(43, "+", AddOp::new);
        add(45, "-", SubtractOp::new);
        add(47, "/", Subtract::new);
        add(60, "<", LessOp::new);
        add(62, ">", GreaterOp::new);
        add(63, "?", OptionalColonOp::new);
        add(94, "^", PowerOp::new);
        add(124, "|", Minimum::new);
        add(126, "~", Complement::new);
        add(200, "<<", Maximum::new);
        add(201, ">>", Modulo::new);
        add(202, ">>>", Power::new);
        add(203, "NOT", NotOp::new);
        add(204, "AND", LogicalAndBranch::new);
        add(205, "OR", OrOp::new);
        add(206, "XOR", NegateOp::new);
        add(207, "MOD", ModOp::new);
        add(208, "||", Divide::new);
        add(218, "<>", NotEqualOp::new);
        add(219, "<=", LessEqualOp::new);
        add(220, ">=", GreaterEqualOp::new);
        add(221, "-", TruncateOp::new);
        add(222, "&", ResetFlagOp::new);
        add(223, "=", IsZero::new);
        add(224, "=", ArgumentAssign::new);
        add(225, "+=", DivideStoreOp::new);
        add(226, "-=", ConcatStoreOp::new);
        add(227, "*=", MultiplyStoreOp::new);
        add(228, "/=", BitwiseAnd::new);
        add(229, "%=", ModStoreOp::new);
        add(230, "^=", PowerStoreOp::new);
        add(231, "&=", NegateStore::new);
        add(232, "|=", MinimumStore::new);
        add(233, "||=", DivideStore::new);
        add(234, "~=", ComplementStore::new);
        add(235, "<<=", MaximumStore::new);
        add(236, ">>=", ModuloStore::new);
        add(237, ">>>=", PowerStore::new);
        add(238, "++", ResetOp::new);
        add(239, "--", ClearOp::new);
        add(240, "++", ScalarZeroOp::new);
        add(241, "--", ScalarStoreOp::new);
        add(245, "AND", SyntaxCheck::new);
        add(246, "OR", ExpectEndOp::new);
        add(247, ":", ExpectColonOp::new);
        add(248, "", com.velritix.basiccore.b.b.opcodes.NoOp::new);
        add(251, "", WaitOp::new);
        add(44, ",", null);
        add(59, ";", null);
        add(58, ":", null);
        add(91, "[", null);
        add(93, "]", null);
        add(123, "{", null);
        add(125, "}", null);
        add(213, "TO", null);
        add(214, "STEP", null);
        add(215, "WHILE", null);
        add(216, "UNTIL", null);
        add(217, "THEN", null);
        add(999, "", null);
    }

    // The statements every program needs: PRINT, FOR/NEXT, END; and the type keywords
    private static void addCore() {
        add(20278, "BOOLEAN", BooleanParser::new);
        add(20279, "BYTE", ByteParser::new);
        add(20280, "CHAR", CharParser::new);
        add(20281, "INT", IntParser::new);
        add(20282, "LONG", LongParser::new);
        add(20283, "FLOAT", FloatParser::new);
        add(20284, "BIGINTEGER", BigIntegerParser::new);
        add(20285, "DECIMAL", DecimalParser::new);
        add(20286, "COMPLEX", ShortParser::new);
        add(20287, "DOUBLE", DoubleParser::new);
        add(30105, "STRING", StringParser::new);
        add(10002, "END", EndCommand3::new);
        add(10020, "FOR", ForCommand::new);
        add(10021, "NEXT", JumpStatement::new);
        add("PRINT", STATEMENT, PrintCommand::new);
    }

    // Keywords of control flow, variables, subs, events and the text screen (issue 4)
    private static void addControl() {
    }

    // Keywords of numbers, strings, item lists, date and time, big numbers (issue 5)
    private static void addNumbers() {
    }

    // Keywords of arrays, collections and matrices (issue 6)
    private static void addArrays() {
    }

    // Keywords of files, folders, zip, SQLite, clipboard and shell (issue 7)
    private static void addFiles() {
        // On|Off (RootDir, SetOnSqlExceptionSub): ON is 209 to the compiler (10012 at the start of a statement)
        add(209, "ON", com.velritix.basiccore.value.ListArray::new);
        add(211, "TRUE", com.velritix.basiccore.value.ListArray::new);
        add(212, "OFF", com.velritix.basiccore.value.PlainArray::new);
        add(212, "FALSE", com.velritix.basiccore.value.PlainArray::new);
        // files 1-10
        add("OPEN", STATEMENT, FileOpen::new);
        add("CLOSE", STATEMENT, CloseFile::new);
        add("READ", STATEMENT, FileReadStringCommand::new);
        add("READLN", STATEMENT, ReadLineCommand::new);
        add("READBYTES", STATEMENT, FileReadBytesCommand::new);
        add("READFILEA", STATEMENT, FileReadLinesCommand::new);
        add("READFILEI", STATEMENT, FileReadItemsCommand::new);
        add("WRITE", STATEMENT, FileWriteCommand::new);
        add("WRITELN", STATEMENT, FilePrintLineCommand::new);
        add("WRITEBYTES", STATEMENT, FileWriteBytesCommand::new);
        add("WRITEFILEA", STATEMENT, FileWriteLinesCommand::new);
        add("WRITEFILEI", STATEMENT, FileWriteSplitCommand::new);
        add("EOF", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.FileEof::new);
        add("LOADCODE$", STRING_FUNCTION, com.velritix.basiccore.function.string.EvalAssign::new);
        add("SAVECODE$", STRING_FUNCTION, com.velritix.basiccore.function.string.ValueToString::new);
        // folders
        add("CHDIR", STATEMENT, ChangeDirectory::new);
        add("MKDIR", STATEMENT, MakeDirectory::new);
        add("RMDIR", STATEMENT, DeleteDirCommand::new);
        add("ROOTDIR", STATEMENT, ChangeDirectoryCommand::new);
        add("COPY", STATEMENT, FileCopyCommand::new);
        add("DELETE", STATEMENT, FileDeleteCommand::new);
        add("RENAME", STATEMENT, RenameFileCommand::new);
        add("DIR$", STRING_ARRAY_FUNCTION, com.velritix.basiccore.function.array.DirectoryListing::new);
        add("GETFILESIZE", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.FileSize::new);
        add("GETFILETIME", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.FileModifiedTime::new);
        add("SETFILETIME", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.SetFileTimeFunction::new);
        add("ISDIR", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.IsDirectory::new);
        add("ISFILE", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.IsFile::new);
        // no documented keyword: named after what they do
        add("FILEEXISTS", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.FileExists::new);
        add("FILECHECK", STATEMENT, FileCheckCommand::new);
        add("FILEEXISTSWAIT", STATEMENT, FileExistsCommand::new);
        add("SETDIR", STATEMENT, SetDirectory::new);
        // zip, clipboard, shell
        add("ZIP", STATEMENT, ZipCreateCommand::new);
        add("UNZIP", STATEMENT, Unzip::new);
        add("SETCLIPBOARD", STATEMENT, CopyToClipboardCommand::new);
        add("GETCLIPBOARD$", STRING_FUNCTION, com.velritix.basiccore.function.string.ClipboardText::new);
        add("SHELL", STATEMENT, ShellExecuteStatement::new);
        // SQLite databases 1-10
        add("SQLOPEN", STATEMENT, SqlOpenCommand::new);
        add("SQLCLOSE", STATEMENT, DatabaseFetchStatement::new);
        add("SQLEXEC", STATEMENT, DatabaseDeleteStatement::new);
        add("SQLADDTABLE", STATEMENT, DatabaseColumnListQueryStatement::new);
        add("SQLADDTABLEA", STATEMENT, DatabaseArrayQueryStatement::new);
        add("SQLADDTABLEI", STATEMENT, DatabaseDelimitedQueryStatement::new);
        add("SQLDELTABLE", STATEMENT, DatabaseSelectStatement::new);
        add("SQLINSERT", STATEMENT, SqlInsertCommand::new);
        add("SQLINSERTA", STATEMENT, SqlInsertArrayCommand::new);
        add("SQLINSERTI", STATEMENT, SqlInsertListCommand::new);
        add("SQLUPDATE", STATEMENT, SqlUpdateCommand::new);
        add("SQLUPDATEA", STATEMENT, SqlUpdateArrayCommand::new);
        add("SQLUPDATEI", STATEMENT, SqlUpdateListCommand::new);
        add("SQLDELETE", STATEMENT, DatabaseExecStatement::new);
        add("SETONSQLEXCEPTIONSUB", STATEMENT, SetFileHandlerStatement::new);
        add("SQLCURSOR", OBJECT_FUNCTION, com.velritix.basiccore.functions.data.CreateEmptyCursor::new);
        add("SQLQUERY", OBJECT_FUNCTION, com.velritix.basiccore.functions.data.SqlSelectColumns::new);
        add("SQLQUERYA", OBJECT_FUNCTION, com.velritix.basiccore.functions.data.SqlSelectArray::new);
        add("SQLQUERYI", OBJECT_FUNCTION, com.velritix.basiccore.functions.data.SqlSelectList::new);
        add("SQLQUERYRAW", OBJECT_FUNCTION, com.velritix.basiccore.functions.data.SqlRawQuery::new);
        // cursors
        add("SQLFIRST", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.CursorHasRowsFunction::new);
        add("SQLLAST", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.SqlCursorMoveLast::new);
        add("SQLNEXT", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.SqlCursorMoveNext::new);
        add("SQLPREV", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.SqlCursorMovePrevious::new);
        add("SQLMOVE", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.SqlCursorMoveByOffset::new);
        add("SQLPOS", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.SqlCursorMoveToPosition::new);
        add("SQLGETINT", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.CursorGetIntFunction::new);
        add("SQLGETLONG", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.CursorGetLongFunction::new);
        add("SQLGETSHORT", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.SqlCursorGetShort::new);
        add("SQLGETFLOAT", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.CursorGetFloatFunction::new);
        add("SQLGETDOUBLE", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.CursorGetDoubleFunction::new);
        add("SQLGETSTRING$", STRING_FUNCTION, com.velritix.basiccore.function.string.CursorString::new);
        add("SQLGETCOLCOUNT", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.CursorColumnCountFunction::new);
        add("SQLGETCOLINDEX", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.CursorColumnIndexFunction::new);
        add("SQLGETCOLNAME$", STRING_FUNCTION, com.velritix.basiccore.function.string.ColumnName::new);
        add("SQLGETRECCOUNT", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.SqlCursorCount::new);
        add("ISSQLAFTERLAST", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.IsCursorAfterLast::new);
        add("ISSQLBEFOREFIRST", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.IsCursorBeforeFirst::new);
        add("ISSQLCOLNULL", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.IsCursorFieldNull::new);
        add("ISSQLCURSORCLOSED", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.IsCursorOpen::new);
        add("ISSQLFIRST", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.IsCursorFirst::new);
        add("ISSQLLAST", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.IsCursorLast::new);
        // no documented keyword: named after what they do
        add("SQLGETPOS", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.SqlCursorPosition::new);
        add("SQLGETROW$", STRING_FUNCTION, com.velritix.basiccore.function.string.CursorRowItems::new);
        add("SQLCLOSECURSOR", STATEMENT, CloseCursorStatement::new);
    }

    // Keywords of HTTP, the HTML screen, FTP, TCP and e-mail (issue 8)
    private static void addNetwork() {
    }

    // Keywords of Bluetooth, USB serial, sensors and GPS, battery, camera, speech, audio and video (issue 9)
    private static void addDevices() {
    }

    // Keywords of the graphics screen: drawing, bitmaps, charts and touch (issue 10)
    private static void addGraphics() {
    }

    // Keywords of the game engine: sprites, text, fonts, tilesets, backgrounds and their events (issue 11)
    private static void addGameEngine() {
    }

    private Operand make(int opcode) {
        Factory factory = factories.get(opcode);
        if (factory == null) return null;
        Operand operand = factory.create(machine);
        operand.reserveSlot(opcode);
        return operand;
    }

    private Opcode makeIn(int opcode, int from, int to) {
        return (opcode >= from && opcode < to) ? (Opcode) make(opcode) : null;
    }

    public Operand getOperator(int opcode) { return (opcode < 1000) ? make(opcode) : null; }
    public Opcode getCommand(int opcode) { return makeIn(opcode, STATEMENT, NUMERIC_FUNCTION); }
    public Opcode getDoubleFunction(int opcode) { return makeIn(opcode, NUMERIC_FUNCTION, STRING_FUNCTION); }
    public Opcode getStringFunction(int opcode) { return makeIn(opcode, STRING_FUNCTION, NUMERIC_ARRAY_FUNCTION); }
    public Opcode getDoubleArrayFunction(int opcode) { return makeIn(opcode, NUMERIC_ARRAY_FUNCTION, STRING_ARRAY_FUNCTION); }
    public Opcode getStringArrayFunction(int opcode) { return makeIn(opcode, STRING_ARRAY_FUNCTION, OBJECT_FUNCTION); }
    public Opcode getObjectFunction(int opcode) { return makeIn(opcode, OBJECT_FUNCTION, 65536); }

    // Returns the opcode of the keyword, or 0 when the name is not a keyword
    public int keywordToOpcode(String name) {
        Integer opcode = opcodeOf.get(name.toUpperCase(Locale.US));
        return (opcode == null) ? 0 : opcode;
    }

    public String opcodeToKeyword(int opcode) { return keywordOf.get(opcode); }

    // Text of an opcode for listings and messages
    public String translateOpcode(int opcode) {
        String text = keywordOf.get(opcode);
        if (text != null) return (opcode >= STATEMENT && opcode < 10353) ? CharHelper.capitalize(text.toLowerCase(Locale.US)) : text;
        if (opcode >= 1002 && opcode <= 1032) return machine.getString(R.string.UNNAMED);
        if (opcode > 31 && opcode < 1000) return String.valueOf((char) opcode);
        return machine.getString(R.string.UNKNOWN) + " " + opcode;
    }
    public String translateOpcodeBrief(int opcode) { return translateOpcode(opcode).trim(); }
    public String translateOpcodeVerbose(int opcode) { return "\u2039" + translateOpcode(opcode) + "\u203a"; }

    public String foundOpcode(int opcode) { return machine.getString(R.string.FOUND) + " " + translateOpcodeVerbose(opcode); }
    public String foundOperon(Operand operand) { return machine.getString(R.string.FOUND) + " \u2039" + operand.toString().trim() + "\u203a"; }
    public String expectingOpcode(int opcode) { return translateOpcodeVerbose(opcode); }
    public String expectingFoundOpcode(int expected, int found) { return expectingOpcode(expected) + "\n\n" + foundOpcode(found); }
    public String expectingFoundOperon(Operand expected, Operand found) { return "\u2039" + expected.toString().trim() + "\u203a\n\n" + foundOperon(found); }
    public String triedOnOpcode(int operator, int operand) { return machine.getString(R.string.ATTEMPTED) + " " + translateOpcodeVerbose(operator) + " " + translateOpcodeVerbose(operand); }
    public String triedOnOperon(Operand operator, Operand operand) { return machine.getString(R.string.ATTEMPTED) + " \u2039" + (operator == null ? "" : operator.toString().trim()) + "\u203a \u2039" + operand.toString().trim() + "\u203a"; }

    // Variable and constant markers of the iCode
    public static boolean isVariableOpcode(int opcode) { return opcode >= 1002 && opcode <= 1032; }
    public static boolean isSubOpcode(int opcode) { return opcode == 1008 || opcode == 1011; }
    public static boolean isArrayOpcode(int opcode) { return (opcode >= 1004 && opcode <= 1007) || opcode == 1010 || (opcode >= 1023 && opcode <= 1031); }
    public static boolean isStringOpcode(int opcode) { return opcode == 1002 || opcode == 1005 || opcode == 1007; }
    public static boolean isCommandOpcode(int opcode) { return opcode >= STATEMENT && opcode < NUMERIC_FUNCTION; }
    public static boolean isFunctionOpcode(int opcode) { return opcode >= NUMERIC_FUNCTION && opcode < 65536; }
    public static boolean isArrayRefOpcode(int opcode) { return opcode == 1006 || opcode == 1007; }

    // Type keywords (Var Int k, Int(x)): the compiler knows them by these numbers
    private static final int[] TYPE_CASTS = { 20278, 20279, 20280, 20281, 20282, 20283, 20284, 20285, 20286, 20287, 30105 };
    private static final int[] SCALAR_TYPES = { 1014, 1015, 1016, 1017, 1018, 1019, 1020, 1021, 1022, 1003, 1002 };
    private static final int[] ARRAY_TYPES = { 1023, 1024, 1025, 1026, 1027, 1028, 1029, 1030, 1031, 1004, 1005 };

    public static boolean isTypeCastOpcode(int opcode) { return typeIndex(opcode) >= 0; }

    private static int typeIndex(int opcode) {
        for (int i = 0; i < TYPE_CASTS.length; i++) if (TYPE_CASTS[i] == opcode) return i;
        return -1;
    }

    // The value type of a variable declared with a type keyword (cast below 0: as written)
    public static int castVariableType(int cast, int kind) {
        int i = typeIndex(cast);
        if (i < 0) return kind;
        return isArrayOpcode(kind) ? ARRAY_TYPES[i] : SCALAR_TYPES[i];
    }

    // Listings separate tokens with a space, but not at the start of a line
    public static boolean hasSpaceBetween(int previous, char current, boolean compress) { return previous >= 0; }

    // The statements that set an interrupt sub take the sub as a value, not as a call
    public boolean isSetInterruptSub(int opcode) {
        Operand command = make(opcode);
        return command != null && command.isCallable();
    }

    // Colours of the code view, taken from the editor's colour settings
    private static int coreColor = 0xFFFFFFFF, primaryColor = 0xFFFFFFFF, secondaryColor = 0xFFFFFFFF;
    private static int userColor = 0xFFFFFFFF, quoteColor = 0xFFFFFFFF, commentColor = 0xFFFFFFFF;

    public static void updateColors(EditorColorSettings settings) {
        coreColor = settings.get(EditorColorSettings.sKeyCoreCommand);
        primaryColor = settings.get(EditorColorSettings.sKeyPrimaryCommand);
        secondaryColor = settings.get(EditorColorSettings.sKeySecondaryCommand);
        userColor = settings.get(EditorColorSettings.sKeyUserDefined);
        quoteColor = settings.get(EditorColorSettings.sKeyQuotedString);
        commentColor = settings.get(EditorColorSettings.sKeyComment);
    }

    public static int getQuoteColor() { return quoteColor; }
    public static int getCommentColor() { return commentColor; }

    // Word operators are core, statements primary, functions secondary, other names user defined
    public static int getCommandColor(String word) {
        Integer opcode = opcodeOf.get(word.toUpperCase(Locale.US));
        if (opcode == null) return userColor;
        if (opcode < 1000) return coreColor;
        return isCommandOpcode(opcode) ? primaryColor : secondaryColor;
    }
}
