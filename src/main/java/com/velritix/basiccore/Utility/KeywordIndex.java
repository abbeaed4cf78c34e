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

    // Numbers the compiler itself treats specially: never given to another keyword, registered or not
    private static boolean isCompilerOpcode(int opcode) {
        switch (opcode) {
            case 10002: case 10009: case 10010: case 10011: case 10012: case 10014: case 10015: case 10016: case 10017:
            case 10018: case 10019: case 10020: case 10021: case 10024: case 10150: case 10151: case 10173:
            case 10333: case 10334: case 10335: case 10336: case 10337: case 10338: case 10339: case 10340: case 10341:
            case 10342: case 10343: case 10344: case 10345: case 10346: case 10347: case 10349:
            case 20000: case 20001: case 20078: case 30001:
                return true;
            default:
                return false;
        }
    }

    private static void numberKeywords() {
        SparseArray<Integer> next = new SparseArray<Integer>();
        for (Object[] entry : unnumbered) {
            int opcode = next.get((Integer) entry[0], (Integer) entry[0]);
            while (factories.get(opcode) != null || keywordOf.get(opcode) != null || isCompilerOpcode(opcode)) opcode++;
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
        add(206, "MOD", NegateOp::new);
        add(207, "%", ModOp::new);
        add(208, "||", Divide::new);
        add(208, "XOR", null);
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
        // On/True and Off/False are the values true and false (after a statement keyword: On|Off)
        add(209, "ON", com.velritix.basiccore.value.ListArray::new);
        add(211, "TRUE", com.velritix.basiccore.value.ListArray::new);
        add(212, "OFF", com.velritix.basiccore.value.PlainArray::new);
        add(212, "FALSE", com.velritix.basiccore.value.PlainArray::new);
        add(213, "TO", null);
        add(214, "STEP", null);
        add(215, "WHILE", null);
        add(216, "UNTIL", null);
        add(217, "THEN", null);
        add(999, "", EndOfInput::new);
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

    // Keywords of control flow, variables, subs, events and the text screen
    private static void addControl() {
        add(10014, "IF", null);
        add(10015, "ELSE", null);
        add(10016, "ELSEIF", null);
        add(20078, "IIF", null);
        add(30001, "IIF$", null);
        // Jumps, subroutines and the program's end
        add(10010, "GOTO", ExpressionCommand::new);
        add(10011, "GOSUB", ReturnValueCommand::new);
        add(10012, "ON", OnSyntaxError::new);
        add("RETURN", STATEMENT, ReturnCommand2::new);
        add(10024, "EXIT", ReturnCommand::new);
        add("STOP", STATEMENT, StopCommand::new);
        add("HALT", STATEMENT, EndCommand2::new);
        add(10150, "SUB", FailCommand::new);
        add(10337, "END SUB", EndSubCommand::new);
        add("RUN", STATEMENT, RunFileCommand::new);
        // Decisions: the compiler turns IF/ELSEIF/ELSE into these, and gives each clause its jump targets
        add(10333, "IF", LoopEnd::new);
        add(10334, "IF", ForBegin::new);
        add(10335, "ELSEIF", GosubCommand::new);
        add(10336, "ELSE", NoOp2::new);
        add(10017, "ENDIF", NoOpCommand::new);
        add(10018, "SELECT", SelectCommand::new);
        add(10019, "CASE", SelectCase::new);
        add(10339, "CASE ELSE", NopCommand::new);
        add(10338, "END SELECT", SkipCommand::new);
        // Loops: FOR/NEXT (addCore), DO/LOOP with WHILE or UNTIL at either end, WHILE ... LOOP, leaving them
        add(10340, "DO", AssignCommand::new);
        add(10341, "DO WHILE", LoopExitCommand::new);
        add(10342, "DO UNTIL", NextCommand::new);
        add(10346, "WHILE", LoopExitCommand::new);
        add(10343, "LOOP", ReturnStatement::new);
        add(10344, "LOOP WHILE", UntilLoop::new);
        add(10345, "LOOP UNTIL", WhileLoop::new);
        add(10349, "EXIT", BreakLoop::new);
        add("CONTINUE", STATEMENT, ContinueCommand::new);
        // Variables
        add(10009, "DIM", com.velritix.basiccore.commands.NoOp::new);
        add(10173, "REDIM", com.velritix.basiccore.commands.NoOp::new);
        add(10151, "VAR", DiscardCommand::new);
        add("GLOBAL", STATEMENT, DiscardCommand::new);
        add("CONST", STATEMENT, EndCommand::new);
        add("RECYCLE", STATEMENT, FreeVariableCommand::new);
        // Events and time
        add("WAIT", STATEMENT, WaitCommand::new);
        add("SETONKEYSUB", STATEMENT, SetIrqHandlerStatement::new);
        add("SETONTOUCHSUB", STATEMENT, SetTimerHandlerStatement::new);
        add("SETONBACKBUTTONSUB", STATEMENT, SetIrqNoParamHandlerStatement::new);
        add("SETONPAUSESUB", STATEMENT, SetNoParamHandlerStatement::new);
        add("SETONRESUMESUB", STATEMENT, SetSubHandlerStatement::new);
        add("WAKELOCK", STATEMENT, SetFlagCommand::new);
        add("PARTIAL", STATEMENT, SetFlagCommand2::new);
        add("VIBRATE", STATEMENT, VibrateCommand::new);
        add("GETFREEMEM", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.FreeMemory::new);
        // The text screen
        add("CLS", STATEMENT, SyncCommand::new);
        add("INPUT", STATEMENT, LetStatement::new);
        add("EDIT", STATEMENT, ReadCommand::new);
        add("INPUTKEY", STATEMENT, InputKey::new);
        add("STTINPUT", STATEMENT, InputCommand::new);
        add("HIDESKB", STATEMENT, EmptyCommand::new);
        add("FLUSH", STATEMENT, FlushOutput::new);
        add("DIALOG", STATEMENT, MessageBoxCommand::new);
        add("POPUP", STATEMENT, PopupCommand::new);
        add("PROGRESS", STATEMENT, SetVolumeCommand::new);
        add("TEXTALIGN", STATEMENT, TextAlign::new);
        add("TEXTCOLOR", STATEMENT, TextColorPercent::new);
        add("TEXTCOLORA", STATEMENT, TextColorPercentAlt::new);
        add("TEXTCOLORRGBA", STATEMENT, TextColorRgba::new);
        add("TEXTCOLORARGBA", STATEMENT, TextColorRgbaAlt::new);
        add("TEXTSIZE", STATEMENT, TextSize::new);
        add("TEXTMONO", STATEMENT, TextFont::new);
        add("TEXTWRAP", STATEMENT, TextWrap::new);
        // Fillers of the table, named like their bodies
        add("RECOMPILE", STATEMENT, RecompileError::new);
        add("PAUSE", STATEMENT, PauseResumeCommand::new);
        add("RESET", STATEMENT, ResetCommand::new);
        add("LOOPIF", STATEMENT, ConditionalCommand::new);
        add("UNDEFINED", STATEMENT, UndefinedOpcode::new);
        add("OBSOLETE", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.ObsoleteFunction::new);
        add("OBSOLETE$", STRING_FUNCTION, com.velritix.basiccore.function.string.ObsoleteFunction::new);
        add("OBSOLETEARRAY$", STRING_ARRAY_FUNCTION, com.velritix.basiccore.function.array.ObsoleteFunction::new);
        add("UNDEFINED$", STRING_FUNCTION, com.velritix.basiccore.function.string.UndefinedOpcode::new);
        add("EMPTY$", STRING_FUNCTION, com.velritix.basiccore.function.string.EmptyString::new);
    }

    // Keywords of numbers, strings, item lists, date and time, big numbers
    private static void addNumbers() {
        add(20000, "Pi", com.velritix.basiccore.builtins.PiFunction::new);
        add(20001, "E", com.velritix.basiccore.builtins.EulerE::new);
        add("FixDecimal", STATEMENT, com.velritix.basiccore.commands.PrintFormatCommand::new);
        add("PadDigits", STATEMENT, com.velritix.basiccore.commands.SetPadDigits::new);
        add("Rounding", STATEMENT, com.velritix.basiccore.commands.SetOptionCommand::new);
        add("Degree", STATEMENT, com.velritix.basiccore.commands.CloseAllCommand::new);
        add("Radian", STATEMENT, com.velritix.basiccore.commands.ClearAllCommand::new);
        add("BigFixDecimal", STATEMENT, com.velritix.basiccore.commands.BigFixedDecimals::new);
        add("BigMaxDigits", STATEMENT, com.velritix.basiccore.commands.BigMaxDigits::new);
        add("BigPadDigits", STATEMENT, com.velritix.basiccore.commands.BigPadDigits::new);
        add("Abs", NUMERIC_FUNCTION, com.velritix.basiccore.functions.UnaryDFunction::new);
        add("ACos", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.ArcCosFunction::new);
        add("ASin", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.ArcSin::new);
        add("ATan", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.ArcTan::new);
        add("ATan2", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.Atan2Function::new);
        add("Ceil", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.Ceil::new);
        add("Cos", NUMERIC_FUNCTION, com.velritix.basiccore.functions.UnaryGFunction::new);
        add("CosH", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.Cosh::new);
        add("CubeRt", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.Cbrt::new);
        add("Deg", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.ToDegrees::new);
        add("Rad", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.ToRadiansFunction::new);
        add("Dist", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.Distance2D::new);
        add("Dist3D", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.Distance3D::new);
        add("Exp", NUMERIC_FUNCTION, com.velritix.basiccore.functions.UnaryEFunction::new);
        add("Floor", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.Floor::new);
        add("Hypot", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.Hypotenuse::new);
        add("Ln", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.NaturalLog::new);
        add("Log", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.NaturalLog::new);
        add("Log10", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.Log10::new);
        add("Max", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.MaxFunction::new);
        add("Min", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.MinFunction::new);
        add("Pow", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.PowFunction::new);
        add("Rnd", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.RandomFunction::new);
        add("Round", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.RoundFunction::new);
        add("Sign", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.SignFunction::new);
        add("Sin", NUMERIC_FUNCTION, com.velritix.basiccore.functions.UnaryFFunction::new);
        add("SinH", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.SinhFunction::new);
        add("Sqrt", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.SquareRoot::new);
        add("Tan", NUMERIC_FUNCTION, com.velritix.basiccore.functions.ArcTangentFunction::new);
        add("isNumber", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.IsDecimalNumber::new);
        add("ScreenX", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.ScaledXFunction::new);
        add("ScreenY", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.ScaledYFunction::new);
        add("BinDec", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.ParseBinary::new);
        add("HexDec", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.HexToNumber::new);
        add("OctDec", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.OctalParseFunction::new);
        add("InStr", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.IndexOf::new);
        add("Len", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.StringLength::new);
        add("ASCII", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.StringFirstCharCode::new);
        add("Val", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.StoredValue::new);
        add("ValLen", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.ParsedStringLength::new);
        add("ItemCount", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.ItemCount::new);
        add("ItemLocate", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.ItemLocate::new);
        add("Time", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.DateTimeValue::new);
        add("ParseTime", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.DateParseFunction::new);
        add("Timer", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.TimerValue::new);
        add("SecondaryTimer", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.SecondaryTimerValue::new);
        add("TimerTime", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.TimerReadA::new);
        add("TimerTicks", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.TimerReadB::new);
        add("BigCompare", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.ParseNumberWithBase::new);
        add("BigSign", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.ParseNumber::new);
        add("isBigNumber", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.IsNumeric::new);
        add("AndroidVersion$", STRING_FUNCTION, com.velritix.basiccore.function.string.OsVersion::new);
        add("BasicVersion$", STRING_FUNCTION, com.velritix.basiccore.function.string.SystemValueString::new);
        add("DeviceID$", STRING_FUNCTION, com.velritix.basiccore.function.string.AndroidIdReader::new);
        add("Base64ToBytes$", STRING_FUNCTION, com.velritix.basiccore.function.string.Base64DecodeBytes::new);
        add("Base64ToString$", STRING_FUNCTION, com.velritix.basiccore.function.string.Base64DecodeUtf8::new);
        add("BytesToBase64$", STRING_FUNCTION, com.velritix.basiccore.function.string.Base64Encoder::new);
        add("StringToBase64$", STRING_FUNCTION, com.velritix.basiccore.function.string.Base64Encode::new);
        add("StringToUTF8$", STRING_FUNCTION, com.velritix.basiccore.function.string.Utf8Encode::new);
        add("UTF8ToString$", STRING_FUNCTION, com.velritix.basiccore.function.string.Utf8Decode::new);
        add("Bin$", STRING_FUNCTION, com.velritix.basiccore.function.string.ToBinaryString::new);
        add("Hex$", STRING_FUNCTION, com.velritix.basiccore.function.string.ToHexString::new);
        add("Oct$", STRING_FUNCTION, com.velritix.basiccore.function.string.OctalString::new);
        add("Chr$", STRING_FUNCTION, com.velritix.basiccore.function.string.CharFromCode::new);
        add("Format$", STRING_FUNCTION, com.velritix.basiccore.function.string.NumberFormatter::new);
        add("SciNot$", STRING_FUNCTION, com.velritix.basiccore.function.string.ScientificFormat::new);
        add("Str$", STRING_FUNCTION, com.velritix.basiccore.function.string.StoredString::new);
        add("Parse$", STRING_FUNCTION, com.velritix.basiccore.function.string.ParsedString::new);
        add("Left$", STRING_FUNCTION, com.velritix.basiccore.function.string.LeftString::new);
        add("Right$", STRING_FUNCTION, com.velritix.basiccore.function.string.RightString::new);
        add("Mid$", STRING_FUNCTION, com.velritix.basiccore.function.string.MidAssign::new);
        add("Lower$", STRING_FUNCTION, com.velritix.basiccore.function.string.LowerCase::new);
        add("Upper$", STRING_FUNCTION, com.velritix.basiccore.function.string.ToUpperCase::new);
        add("Trim$", STRING_FUNCTION, com.velritix.basiccore.function.string.StringTrimmer::new);
        add("TrimLeft$", STRING_FUNCTION, com.velritix.basiccore.function.string.TrimLeft::new);
        add("TrimRight$", STRING_FUNCTION, com.velritix.basiccore.function.string.TrimRight::new);
        add("String$", STRING_FUNCTION, com.velritix.basiccore.function.string.RepeatString::new);
        add("Replace$", STRING_FUNCTION, com.velritix.basiccore.function.string.ReplaceString::new);
        add("RegexReplace$", STRING_FUNCTION, com.velritix.basiccore.function.string.RegexReplace::new);
        add("HtmlEscape$", STRING_FUNCTION, com.velritix.basiccore.function.string.ApacheEncoder::new);
        add("HtmlUnescape$", STRING_FUNCTION, com.velritix.basiccore.function.string.ApacheDecoder::new);
        add("LoadCode$", STRING_FUNCTION, com.velritix.basiccore.function.string.EvalAssign::new);
        add("SaveCode$", STRING_FUNCTION, com.velritix.basiccore.function.string.ValueToString::new);
        add("ItemAdd$", STRING_FUNCTION, com.velritix.basiccore.function.string.ItemAdd::new);
        add("ItemExtract$", STRING_FUNCTION, com.velritix.basiccore.function.string.ItemExtract::new);
        add("ItemInsert$", STRING_FUNCTION, com.velritix.basiccore.function.string.ItemInsert::new);
        add("ItemRemove$", STRING_FUNCTION, com.velritix.basiccore.function.string.ItemRemove::new);
        add("ItemReplace$", STRING_FUNCTION, com.velritix.basiccore.function.string.ItemReplace::new);
        add("ItemJoin$", STRING_FUNCTION, com.velritix.basiccore.function.string.ArrayJoin::new);
        add("FormatTime$", STRING_FUNCTION, com.velritix.basiccore.function.string.DateFormatter::new);
        add("BigAbs$", STRING_FUNCTION, com.velritix.basiccore.lang.function.string.bignum.BigAbs::new);
        add("BigACos$", STRING_FUNCTION, com.velritix.basiccore.lang.function.string.bignum.BigAcos::new);
        add("BigAdd$", STRING_FUNCTION, com.velritix.basiccore.lang.function.string.bignum.BigSum::new);
        add("BigASin$", STRING_FUNCTION, com.velritix.basiccore.lang.function.string.bignum.BigAsin::new);
        add("BigATan$", STRING_FUNCTION, com.velritix.basiccore.lang.function.string.bignum.BigAtan::new);
        add("BigCeil$", STRING_FUNCTION, com.velritix.basiccore.lang.function.string.bignum.BigCeil::new);
        add("BigCos$", STRING_FUNCTION, com.velritix.basiccore.lang.function.string.bignum.BigCos::new);
        add("BigCot$", STRING_FUNCTION, com.velritix.basiccore.lang.function.string.bignum.BigCot::new);
        add("BigDeg$", STRING_FUNCTION, com.velritix.basiccore.lang.function.string.bignum.BigDegrees::new);
        add("BigDiv$", STRING_FUNCTION, com.velritix.basiccore.lang.function.string.bignum.BigQuotient::new);
        add("BigE$", STRING_FUNCTION, com.velritix.basiccore.lang.function.string.bignum.BigEuler::new);
        add("BigExp$", STRING_FUNCTION, com.velritix.basiccore.lang.function.string.bignum.BigExp::new);
        add("BigFact$", STRING_FUNCTION, com.velritix.basiccore.lang.function.string.bignum.BigFactorial::new);
        add("BigFloor$", STRING_FUNCTION, com.velritix.basiccore.lang.function.string.bignum.BigFloor::new);
        add("BigHypot$", STRING_FUNCTION, com.velritix.basiccore.bignum.function.ScaledDivide::new);
        add("BigInt$", STRING_FUNCTION, com.velritix.basiccore.bignum.function.SquareRoot::new);
        add("BigLn$", STRING_FUNCTION, com.velritix.basiccore.bignum.function.ScaledSquareRoot::new);
        add("BigLog$", STRING_FUNCTION, com.velritix.basiccore.bignum.function.ScaledSquareRoot::new);
        add("BigLogB$", STRING_FUNCTION, com.velritix.basiccore.bignum.function.ScaledAdd::new);
        add("BigMax$", STRING_FUNCTION, com.velritix.basiccore.bignum.function.Modulo::new);
        add("BigMin$", STRING_FUNCTION, com.velritix.basiccore.bignum.function.Add::new);
        add("BigMod$", STRING_FUNCTION, com.velritix.basiccore.bignum.function.Subtract::new);
        add("BigMod2Pi$", STRING_FUNCTION, com.velritix.basiccore.bignum.function.ScaledMultiply::new);
        add("BigModPi$", STRING_FUNCTION, com.velritix.basiccore.bignum.function.ScaledPower::new);
        add("BigMult$", STRING_FUNCTION, com.velritix.basiccore.bignum.function.Multiply::new);
        add("BigPi$", STRING_FUNCTION, com.velritix.basiccore.bignum.function.ConstantPi::new);
        add("BigPointLeft$", STRING_FUNCTION, com.velritix.basiccore.bignum.function.Round::new);
        add("BigPointRight$", STRING_FUNCTION, com.velritix.basiccore.lang.function.string.bignum.BigShiftPointRight::new);
        add("BigPow$", STRING_FUNCTION, com.velritix.basiccore.lang.function.string.bignum.BigPower::new);
        add("BigPowXY$", STRING_FUNCTION, com.velritix.basiccore.lang.function.string.bignum.BigRealPower::new);
        add("BigRad$", STRING_FUNCTION, com.velritix.basiccore.lang.function.string.bignum.BigRadians::new);
        add("BigRem$", STRING_FUNCTION, com.velritix.basiccore.lang.function.string.bignum.BigModulo::new);
        add("BigRoot$", STRING_FUNCTION, com.velritix.basiccore.lang.function.string.bignum.BigRoot::new);
        add("BigRound$", STRING_FUNCTION, com.velritix.basiccore.lang.function.string.bignum.BigScale::new);
        add("BigSciNot$", STRING_FUNCTION, com.velritix.basiccore.lang.function.string.bignum.BigScientific::new);
        add("BigSin$", STRING_FUNCTION, com.velritix.basiccore.lang.function.string.bignum.BigSin::new);
        add("BigSqrt$", STRING_FUNCTION, com.velritix.basiccore.lang.function.string.bignum.BigSqrt::new);
        add("BigSub$", STRING_FUNCTION, com.velritix.basiccore.lang.function.string.bignum.BigDifference::new);
        add("BigTan$", STRING_FUNCTION, com.velritix.basiccore.lang.function.string.bignum.BigTan::new);
        add("BigDivRem$", STRING_ARRAY_FUNCTION, com.velritix.basiccore.function.array.QuotientRemainder::new);
        add("ItemSplit$", STRING_ARRAY_FUNCTION, com.velritix.basiccore.function.array.SplitString::new);
        add("ArrStr$", STRING_ARRAY_FUNCTION, com.velritix.basiccore.function.array.ElementwiseRound::new);
    }

    // Keywords of arrays, collections and matrices
    private static void addArrays() {
        // Array constants {..} [..]: the loader puts the constant's variable after a '{' or '[' operator
        add(91, "[", m -> new com.velritix.basiccore.value.FixedSizeArray(91, m));
        add(93, "]", m -> new com.velritix.basiccore.value.FixedSizeArray(93, m));
        add(123, "{", m -> new com.velritix.basiccore.value.FixedSizeArray(123, m));
        add(125, "}", m -> new com.velritix.basiccore.value.FixedSizeArray(125, m));
        // Collections: Put/Get/Remove and the object types 8-12 of value.ObjectValue
        add("Put", STATEMENT, com.velritix.basiccore.commands.ArrayAssignCommand::new);
        add("Get", STATEMENT, com.velritix.basiccore.commands.FetchElementCommand::new);
        add("Remove", STATEMENT, com.velritix.basiccore.commands.BiDispatchCommand::new);
        add("List", STATEMENT, com.velritix.basiccore.commands.ListAssign::new);
        add("GetSize", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.CollectionSize::new);
        add("GetType", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.ElementValue::new);
        add("GetObjType", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.ArrayElementValue::new);
        add("CreateArrayList", OBJECT_FUNCTION, com.velritix.basiccore.functions.data.CreateArrayList::new);
        add("CreateHashTable", OBJECT_FUNCTION, com.velritix.basiccore.functions.data.CreateHashMap::new);
        add("CreateQueue", OBJECT_FUNCTION, com.velritix.basiccore.functions.data.CreateLinkedList::new);
        add("CreateSparseArray", OBJECT_FUNCTION, com.velritix.basiccore.functions.data.CreateSparseArray::new);
        add("CreateStack", OBJECT_FUNCTION, com.velritix.basiccore.functions.data.CreateStack::new);
        // Whole arrays
        add("GetDim", NUMERIC_ARRAY_FUNCTION, com.velritix.basiccore.functions.array.ArrayBoundsFunction::new);
        add("Sort", NUMERIC_ARRAY_FUNCTION, com.velritix.basiccore.functions.array.ArraySortFunction::new);
        add("ArrAscii", NUMERIC_ARRAY_FUNCTION, com.velritix.basiccore.functions.array.StringToArrayFunction::new);
        add("ArrVal", NUMERIC_ARRAY_FUNCTION, com.velritix.basiccore.functions.array.ArrayMapFunction::new);
        add("ArrSum", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.ArraySum::new);
        add("ArrChr$", STRING_FUNCTION, com.velritix.basiccore.function.string.ArrayToChars::new);
        add("Sort$", STRING_ARRAY_FUNCTION, com.velritix.basiccore.function.array.ArraySort::new);
        add("ArrFormat$", STRING_ARRAY_FUNCTION, com.velritix.basiccore.function.array.FormatArray::new);
        // Matrices (Jama); class names do not say the operation: mapped by the Jama call in the body
        add("MatAdd", NUMERIC_ARRAY_FUNCTION, com.velritix.basiccore.matrix.MatrixMultiply::new);
        add("MatSub", NUMERIC_ARRAY_FUNCTION, com.velritix.basiccore.matrix.MatrixMultiply2::new);
        add("MatMult", NUMERIC_ARRAY_FUNCTION, com.velritix.basiccore.matrix.MatrixSubtract::new);
        add("MatSolve", NUMERIC_ARRAY_FUNCTION, com.velritix.basiccore.matrix.MatrixAdd::new);
        add("MatSolveTranspose", NUMERIC_ARRAY_FUNCTION, com.velritix.basiccore.matrix.MatrixSubtract2::new);
        add("MatUMinus", NUMERIC_ARRAY_FUNCTION, com.velritix.basiccore.matrix.MatrixInverse::new);
        add("MatInverse", NUMERIC_ARRAY_FUNCTION, com.velritix.basiccore.matrix.MatrixAdjoint::new);
        add("MatTranspose", NUMERIC_ARRAY_FUNCTION, com.velritix.basiccore.matrix.MatrixTranspose::new);
        add("MatIdentity", NUMERIC_ARRAY_FUNCTION, com.velritix.basiccore.matrix.IdentityMatrix::new);
        add("MatRandom", NUMERIC_ARRAY_FUNCTION, com.velritix.basiccore.matrix.MatrixZeros::new);
        add("MatDet", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.MatrixTrace::new);
        add("MatRank", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.MatrixTraceFunction::new);
        add("MatCond", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.MatrixDeterminant::new);
        add("MatTrace", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.MatrixVectorNormFunction::new);
        add("MatNorm1", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.MatrixNorm1Function::new);
        add("MatNorm2", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.MatrixNorm2Function::new);
        add("MatNormF", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.MatrixNorm3Function::new);
        add("MatNormInf", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.MatrixNorm4Function::new);
        add("MatChol", OBJECT_FUNCTION, com.velritix.basiccore.b.b.d.matrix.MatrixFuncO::new);
        add("MatCholSolve", NUMERIC_ARRAY_FUNCTION, com.velritix.basiccore.matrix.MatrixOperatorApply::new);
        add("MatCholTriFactor", NUMERIC_ARRAY_FUNCTION, com.velritix.basiccore.matrix.MatrixOperatorEval::new);
        add("isMatCholSPD", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.IsMatrixValid::new);
        add("MatEig", OBJECT_FUNCTION, com.velritix.basiccore.b.b.d.matrix.MatrixFuncQ::new);
        add("MatEigVector", NUMERIC_ARRAY_FUNCTION, com.velritix.basiccore.matrix.MatrixHandleGet::new);
        add("MatEigReal", NUMERIC_ARRAY_FUNCTION, com.velritix.basiccore.matrix.MatrixHandleValuesAlt::new);
        add("MatEigImaginary", NUMERIC_ARRAY_FUNCTION, com.velritix.basiccore.matrix.MatrixHandleValues::new);
        add("MatEigBlockDiagonal", NUMERIC_ARRAY_FUNCTION, com.velritix.basiccore.matrix.MatrixFromHandle::new);
        add("MatLU", OBJECT_FUNCTION, com.velritix.basiccore.b.b.d.matrix.MatrixFuncM::new);
        add("MatLULowerTriFactor", NUMERIC_ARRAY_FUNCTION, com.velritix.basiccore.matrix.MatrixViewFirst::new);
        add("MatLUUpperTriFactor", NUMERIC_ARRAY_FUNCTION, com.velritix.basiccore.matrix.MatrixViewAlt::new);
        add("MatLUPivot", NUMERIC_ARRAY_FUNCTION, com.velritix.basiccore.matrix.MatrixViewValues::new);
        add("MatLUSolve", NUMERIC_ARRAY_FUNCTION, com.velritix.basiccore.matrix.MatrixCombine::new);
        add("MatLUDet", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.MatrixElementFunction::new);
        add("isMatLuNonSingular", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.IsVectorValid::new);
        add("MatQR", OBJECT_FUNCTION, com.velritix.basiccore.b.b.d.matrix.MatrixFuncN::new);
        add("MatQRHouseHolderVectors", NUMERIC_ARRAY_FUNCTION, com.velritix.basiccore.matrix.MatrixTableFirst::new);
        add("MatQRTriFactor", NUMERIC_ARRAY_FUNCTION, com.velritix.basiccore.matrix.MatrixTableAlt::new);
        add("MatQROrthogonalFactor", NUMERIC_ARRAY_FUNCTION, com.velritix.basiccore.matrix.MatrixTableValues::new);
        add("MatQRSolve", NUMERIC_ARRAY_FUNCTION, com.velritix.basiccore.matrix.MatrixTableCombine::new);
        add("isMatQRFullRank", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.IsArrayValid::new);
        add("MatSVD", OBJECT_FUNCTION, com.velritix.basiccore.b.b.d.matrix.MatrixFuncP::new);
        add("MatSVDLeftSingular", NUMERIC_ARRAY_FUNCTION, com.velritix.basiccore.matrix.MatrixSlotGet::new);
        add("MatSVDRightSingular", NUMERIC_ARRAY_FUNCTION, com.velritix.basiccore.matrix.MatrixFirstResult::new);
        add("MatSVDSingularValues", NUMERIC_ARRAY_FUNCTION, com.velritix.basiccore.matrix.MatrixToVector::new);
        add("MatSVDSingularDiagonal", NUMERIC_ARRAY_FUNCTION, com.velritix.basiccore.matrix.MatrixSecondResult::new);
        add("MatSVDNorm2", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.MatrixColumnCountFunction::new);
        add("MatSVDCond", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.MatrixRowCountFunction::new);
        add("MatSVDRank", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.MatrixSizeFunction::new);
    }

    // Keywords of files, folders, zip, SQLite, clipboard and shell
    private static void addFiles() {
        // On|Off (RootDir, SetOnSqlExceptionSub): ON is 209 to the compiler (10012 at the start of a statement)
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
        add("ZIPDIR$", STRING_ARRAY_FUNCTION, com.velritix.basiccore.function.array.ZipEntryNames::new);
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
        add("SQLGETTABLENAMES$", STRING_ARRAY_FUNCTION, com.velritix.basiccore.function.array.DatabaseTableNames::new);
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
        add("SQLGETCOLNAMES$", STRING_ARRAY_FUNCTION, com.velritix.basiccore.function.array.CursorColumnNames::new);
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

    // Keywords of HTTP, the HTML screen, FTP, TCP and e-mail
    private static void addNetwork() {
        // HTTP and URLs
        add("HTTPGET", STATEMENT, HttpGetToVariable::new);
        add("HTTPPOST", STATEMENT, HttpPostToVariable::new);
        add("HTTPDOWNLOAD", STATEMENT, HttpDownload::new);
        add("HTTPSETCOOKIE", STATEMENT, HttpSetCookie::new);
        add("HTTPGETCOOKIE$", STRING_FUNCTION, com.velritix.basiccore.function.string.CookieReader::new);
        add("HTTPGETERROR$", STRING_FUNCTION, com.velritix.basiccore.function.string.NetworkError::new);
        // no keyword of BasicKeywords: named after what they do (URLEncoder.encode/URLDecoder.decode)
        add("URLENCODE$", STRING_FUNCTION, com.velritix.basiccore.function.string.UrlEncoder::new);
        add("URLDECODE$", STRING_FUNCTION, com.velritix.basiccore.function.string.UrlDecoder::new);
        add("NETGETIP$", STRING_FUNCTION, com.velritix.basiccore.function.string.LocalIpAddress::new);
        add("NETPING", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.NetPing::new);
        // The HTML screen
        add("HTMLBROWSER", STATEMENT, HtmlBrowserCommand::new);
        add("HTMLLOADURL", STATEMENT, BrowserOpenUrl::new);
        add("HTMLLOADFILE", STATEMENT, BrowserOpenFile::new);
        add("HTMLLOADDATA", STATEMENT, BrowserNavigate::new);
        add("HTMLINPUT", STATEMENT, TripleAssignCommand::new);
        // FTP sessions 1-10 (IoHandle)
        add("FTPOPEN", STATEMENT, FtpConnect::new);
        add("FTPCLOSE", STATEMENT, FtpQuitCommand::new);
        add("FTPCHDIR", STATEMENT, FtpChangeDirectory::new);
        add("FTPMKDIR", STATEMENT, FtpMakeDirectory::new);
        add("FTPRMDIR", STATEMENT, FtpSendCommand::new);
        add("FTPDELETE", STATEMENT, FtpDeleteFile::new);
        add("FTPRENAME", STATEMENT, FtpRename::new);
        add("FTPGET", STATEMENT, FtpGetFile::new);
        add("FTPPUT", STATEMENT, FtpPutFile::new);
        // a statement that fills its last argument, a string array, with the reply lines
        add("FTPCMD$", STATEMENT, FtpDirectoryListing::new);
        add("FTPGETSTATE", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.FtpSessionCheck::new);
        add("FTPGETDIR$", STRING_FUNCTION, com.velritix.basiccore.function.string.FtpSessionPath::new);
        add("FTPGETERROR$", STRING_FUNCTION, com.velritix.basiccore.function.string.FtpSessionDetail::new);
        add("FTPGETREPLY$", STRING_FUNCTION, com.velritix.basiccore.function.string.FtpSessionStatus::new);
        add("FTPDIR$", STRING_ARRAY_FUNCTION, com.velritix.basiccore.function.array.FtpRemoteNames::new);
        add("FTPDIRFULL$", STRING_ARRAY_FUNCTION, com.velritix.basiccore.function.array.FtpRemoteFiles::new);
        // TCP connections 1-100 (SocketHandle)
        add("TCPOPEN", STATEMENT, TcpConnectCommand::new);
        add("TCPCLOSE", STATEMENT, TcpAcceptCommand::new);
        add("TCPREAD", STATEMENT, TcpReadBytes::new);
        add("TCPREADLN", STATEMENT, TcpReadLine::new);
        add("TCPREADUTF", STATEMENT, TcpReadAll::new);
        add("TCPWRITE", STATEMENT, TcpSendBytes::new);
        add("TCPWRITELN", STATEMENT, TcpSendLine::new);
        add("TCPWRITEUTF", STATEMENT, TcpSendString::new);
        add("TCPGETSIZE", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.TcpConnectionCode::new);
        add("TCPGETSTATE", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.TcpConnectionStatus::new);
        add("TCPGETERROR$", STRING_FUNCTION, com.velritix.basiccore.function.string.TcpHost::new);
        add("TCPGETADDR$", STRING_FUNCTION, com.velritix.basiccore.function.string.TcpPeer::new);
        // E-mail: the mail app (SendEmail) and SMTP (SendEmailAuto, ValueStack)
        add("SENDEMAIL", STATEMENT, SendEmailCommand::new);
        add("SENDEMAILAUTO", STATEMENT, SendEmailWithAttachmentsCommand::new);
        // grouped with FTP, but it reads a location provider's name
        add("GETGPSPROVIDER$", STRING_FUNCTION, com.velritix.basiccore.function.string.ActiveSessionName::new);
    }

    // Keywords of Bluetooth, USB serial, sensors and GPS, battery, camera, speech, audio and video
    private static void addDevices() {
        // Bluetooth (BTListen, BTConnect and BTDiscoverable expect their own numbers)
        add("BLUETOOTH", STATEMENT, SetFlag::new);
        add(10066, "BTDISCOVERABLE", BluetoothDiscoverable::new);
        add(10067, "BTCONNECT", BluetoothConnectStatement::new);
        add(10068, "BTLISTEN", BtSendCommand::new);
        add("BTCLOSE", STATEMENT, SelectBluetoothChannelCommand::new);
        add("BTREAD", STATEMENT, BluetoothReadBytes::new);
        add("BTREADLN", STATEMENT, BluetoothReadByte::new);
        add("BTREADUTF", STATEMENT, BluetoothReadAll::new);
        add("BTWRITE", STATEMENT, BluetoothSend::new);
        add("BTWRITELN", STATEMENT, BluetoothPrint::new);
        add("BTWRITEUTF", STATEMENT, BluetoothSendLine::new);
        add("BTGETSIZE", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.BluetoothChannelState::new);
        add("BTGETSTATE", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.BluetoothChannelStatus::new);
        add("BTGETADDRESS$", STRING_FUNCTION, com.velritix.basiccore.function.string.BluetoothConnectionName::new);
        add("BTGETERROR$", STRING_FUNCTION, com.velritix.basiccore.function.string.BluetoothConnectionAddress::new);
        add("BTGETNAME$", STRING_FUNCTION, com.velritix.basiccore.function.string.BluetoothLocalName::new);
        add("BTREAD$", STRING_FUNCTION, com.velritix.basiccore.function.string.BluetoothStatus::new);
        add(45010, "BTGETPAIRED$", com.velritix.basiccore.function.array.BluetoothDeviceList::new);
        // USB serial (the classes expect their own numbers)
        add(10159, "USBOPEN", UsbOpenCommand::new);
        add(10160, "USBCLOSE", UsbCloseCommand::new);
        add(10161, "USBREAD", UsbReadCommand::new);
        add(10162, "USBREADLN", UsbAvailableCommand::new);
        add(10163, "USBREADUTF", UsbReadLineCommand::new);
        add(10164, "USBWRITE", UsbSetStringCommand::new);
        add(10165, "USBWRITELN", UsbSetTerminatorCommand::new);
        add(10166, "USBWRITEUTF", UsbSetHeaderCommand::new);
        add(10178, "USBSETDTR", UsbSetFlagCommand::new);
        add(10179, "USBSETRTS", UsbSetEnabledCommand::new);
        add(20115, "USBGETVENDORID", com.velritix.basiccore.builtins.UsbParseStringB::new);
        add(20116, "USBGETPRODUCTID", com.velritix.basiccore.builtins.UsbParseStringC::new);
        add(20117, "USBGETSTATE", com.velritix.basiccore.builtins.UsbGetValue::new);
        add(20118, "USBGETSIZE", com.velritix.basiccore.builtins.UsbGetDouble::new);
        add(20137, "USBGETCTS", com.velritix.basiccore.builtins.UsbHasPermission::new);
        add(20138, "USBGETDSR", com.velritix.basiccore.builtins.UsbDeviceAttached::new);
        add(20139, "USBGETRI", com.velritix.basiccore.builtins.UsbDeviceOpen::new);
        add(20140, "USBGETCD", com.velritix.basiccore.builtins.UsbInterfaceClaimed::new);
        add(20141, "USBGETDTR", com.velritix.basiccore.builtins.UsbIsPowered::new);
        add(20142, "USBGETRTS", com.velritix.basiccore.builtins.UsbIsWritable::new);
        add("USBGETERROR$", STRING_FUNCTION, com.velritix.basiccore.function.string.UsbConnectionName::new);
        add("USBGETFIRSTDEVICE$", STRING_FUNCTION, com.velritix.basiccore.function.string.SystemStringProvider::new);
        add("USBGETDRIVERNAME$", STRING_FUNCTION, com.velritix.basiccore.function.string.ApiStringConverter::new);
        add("USBGETDEVICES$", STRING_ARRAY_FUNCTION, com.velritix.basiccore.function.array.UsbDeviceList::new);
        // Sensors, GPS and battery
        add("SENSORS", STATEMENT, m -> new DeviceSwitchCommand(m, false));
        add("GPS", STATEMENT, m -> new DeviceSwitchCommand(m, true));
        add("GETSENSORS", STRING_ARRAY_FUNCTION, com.velritix.basiccore.function.array.SensorNames::new);
        add("GETACCELEROMETER", NUMERIC_ARRAY_FUNCTION, com.velritix.basiccore.functions.array.SensorsAccelFunction::new);
        add("GETGYROSCOPE", NUMERIC_ARRAY_FUNCTION, com.velritix.basiccore.functions.array.SensorsGyroFunction::new);
        add("GETMAGNETICFIELD", NUMERIC_ARRAY_FUNCTION, com.velritix.basiccore.functions.array.SensorsMagneticFunction::new);
        add("GETORIENTATION", NUMERIC_ARRAY_FUNCTION, com.velritix.basiccore.functions.array.SensorsOrientationFunction::new);
        add("GETBATTERYLEVEL", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.SpriteValueA::new);
        add("GETBATTERYSCALE", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.SpriteValueB::new);
        add("GETBATTERYSTATUS", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.SpriteValueE::new);
        add("GETBATTERYTEMP", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.SpriteValueH::new);
        add("GETBATTERYVOLTS", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.SpriteValueI::new);
        add("GETLATITUDE", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.SpriteValueJ::new);
        add("GETLONGITUDE", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.SpriteValueO::new);
        add("GETALTITUDE", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.SpriteValueP::new);
        add("GETSPEED", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.SpriteValueQ::new);
        add("GETBEARING", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.SpriteValueS::new);
        add("GETGPSACCURACY", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.SpriteValueT::new);
        add("GETLIGHT", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.SpriteValueU::new);
        add("GETPRESSURE", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.SpriteValueV::new);
        add("GETPROXIMITY", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.SpriteValueX::new);
        add("GETTEMPERATURE", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.SpriteValueZ::new);
        add("GETGPSSTATUS", NUMERIC_FUNCTION, m -> new com.velritix.basiccore.builtins.DeviceFunction(m, com.velritix.basiccore.builtins.DeviceFunction.GPS_STATUS));
        add("GETGPSTIME", NUMERIC_FUNCTION, m -> new com.velritix.basiccore.builtins.DeviceFunction(m, com.velritix.basiccore.builtins.DeviceFunction.GPS_TIME));
        // Camera, barcode, YouTube
        add("TAKEPHOTO", STATEMENT, m -> new IntentCommand(m, true));
        add("TAKEPHOTOAUTO", STATEMENT, PhotoCaptureCommand::new);
        add("SCANBARCODE", STATEMENT, BarcodeScanCommand::new);
        add("PLAYYOUTUBE", STATEMENT, m -> new IntentCommand(m, false));
        // Speech
        add("TTSSPEAK", STATEMENT, TtsSpeakCommand::new);
        add("TTSSETLANGUAGE", NUMERIC_FUNCTION, m -> new com.velritix.basiccore.builtins.DeviceFunction(m, com.velritix.basiccore.builtins.DeviceFunction.TTS_LANGUAGE));
        add("ISTTSREADY", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.IsStartOfInput::new);
        add("ISTTSSPEAKING", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.IsEndOfInput::new);
        // Audio channels
        add("PLAYAUDIO", STATEMENT, PlaySoundCommand::new);
        add("PAUSEAUDIO", STATEMENT, AudioPause::new);
        add("RESUMEAUDIO", STATEMENT, PlayAudioCommand::new);
        add("STOPAUDIO", STATEMENT, AudioChannelCommand::new);
        add("SETAUDIOLOOP", STATEMENT, SetAudioFlagCommand::new);
        add("SETAUDIOPOSITION", STATEMENT, SeekAudioCommand::new);
        add("SETAUDIOVOLUME", STATEMENT, SetAudioVolumeCommand::new);
        add("GETAUDIODURATION", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.AudioDuration::new);
        add("GETAUDIOPOSITION", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.AudioPosition::new);
        add("ISAUDIOPLAYING", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.IsChannelPlaying::new);
        add("ISAUDIOLOOPING", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.IsChannelLooping::new);
        // Video
        add("PLAYVIDEO", STATEMENT, AudioLoopCommand::new);
        add("PAUSEVIDEO", STATEMENT, m -> new VideoCommand(m, VideoCommand.PAUSE));
        add("RESUMEVIDEO", STATEMENT, m -> new VideoCommand(m, VideoCommand.RESUME));
        add("STOPVIDEO", STATEMENT, StopAllAudioCommand::new);
        add("SETVIDEOPOSITION", STATEMENT, ResumeStatement::new);
        add("GETVIDEODURATION", NUMERIC_FUNCTION, m -> new com.velritix.basiccore.builtins.DeviceFunction(m, com.velritix.basiccore.builtins.DeviceFunction.VIDEO_DURATION));
        add("GETVIDEOPOSITION", NUMERIC_FUNCTION, m -> new com.velritix.basiccore.builtins.DeviceFunction(m, com.velritix.basiccore.builtins.DeviceFunction.VIDEO_POSITION));
    }

    // Keywords of the graphics screen: drawing, bitmaps, charts and touch
    private static void addGraphics() {
        add("GRAPHICS", STATEMENT, GraphicsModeCommand::new);
        add("SETSCALE", STATEMENT, DoubleCoordsStatement::new);
        add("COLOR", STATEMENT, SetColor::new);
        add("COLORRGBA", STATEMENT, SetColorCommand::new);
        add("STROKEWIDTH", STATEMENT, SetStrokeWidthCommand::new);
        add("POINT", STATEMENT, GraphicsSetCursorCommand::new);
        add("LINE", STATEMENT, GraphicsSetWindow::new);
        add("RECT", STATEMENT, DrawBoxCommand2::new);
        add("OVAL", STATEMENT, GraphicsFillRect::new);
        add("CIRCLE", STATEMENT, FillRectangle::new);
        add("TRIANGLE", STATEMENT, GraphicsFillQuad::new);
        add("POLY", STATEMENT, DrawPolygonCommand::new);
        add("ARCBOUNDED", STATEMENT, DrawBoxCommand::new);
        add("ARCRADIUS", STATEMENT, DrawBox::new);
        add("DRAWTEXT", STATEMENT, DrawTextCommand::new);
        add("GETTEXTWIDTH", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.TextHeight::new);
        add("GETTEXTHEIGHT", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.TextWidth::new);
        add(40009, "GETPIXEL", com.velritix.basiccore.functions.array.ScreenPixelColorFunction::new);
        add(40011, "GETPIXELRGBA", com.velritix.basiccore.functions.array.ScreenPixelRawFunction::new);
        // Recorded drawing replayed over the background (no keyword in BasicKeywords: named by the body)
        add("DRAWBUFFER", STATEMENT, DrawBufferCommand::new);
        add("DRAWOFFSET", STATEMENT, GraphicsCoordsStatement::new);
        add("REFRESH", STATEMENT, Refresh::new);
        // Bitmaps
        add("CREATEBITMAP", OBJECT_FUNCTION, com.velritix.basiccore.functions.data.CreateBitmap::new);
        add("LOADBITMAP", OBJECT_FUNCTION, com.velritix.basiccore.functions.data.LoadImageFile::new);
        add("COPYBITMAP", OBJECT_FUNCTION, com.velritix.basiccore.functions.data.CropImage::new);
        add("COPYSURFACE", OBJECT_FUNCTION, com.velritix.basiccore.functions.data.GrabScreen::new);
        add("SAVEBITMAP", STATEMENT, SaveBitmapCommand::new);
        add("DRAWBITMAP", STATEMENT, DrawBitmapCommand::new);
        add("SETDRAWINGSURFACE", STATEMENT, SetDrawingSurfaceStatement::new);
        add("GETBITMAPWIDTH", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.BitmapWidth::new);
        add("GETBITMAPHEIGHT", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.BitmapHeight::new);
        add("GETBITMAPPIXEL", NUMERIC_ARRAY_FUNCTION, com.velritix.basiccore.functions.array.BitmapPixelColorFunction::new);
        add("GETBITMAPPIXELRGBA", NUMERIC_ARRAY_FUNCTION, com.velritix.basiccore.functions.array.BitmapPixelRawFunction::new);
        // Charts
        add("GRAPHAREA", STATEMENT, DrawLineCommand::new);
        add("GETGRAPHAREA", NUMERIC_ARRAY_FUNCTION, com.velritix.basiccore.functions.array.ClipRectFunction::new);
        add("AXISX", STATEMENT, GraphicsSetAxis::new);
        add("AXISY", STATEMENT, SetAxisRangeCommand::new);
        add("GRID", STATEMENT, GridCommand::new);
        add("GRAPHXY", STATEMENT, GraphicsPutArray::new);
        // Touch and orientation
        add("TOUCH", STATEMENT, TouchPair::new);
        add("TOUCHEVENT", STATEMENT, TouchQuad::new);
        add("ORIENTATION", STATEMENT, SetOrientation::new);
        // The text of a game-engine text object (in the graphics group of the statement notes)
        add("GENGETTEXT$", STRING_FUNCTION, com.velritix.basiccore.function.string.ComponentText::new);
    }

    // Keywords of the game engine: sprites, text, fonts, tilesets, backgrounds and their events
    private static void addGameEngine() {
        // Engine
        add("GameEngine", STATEMENT, com.velritix.basiccore.command.graphics.SetScreenModeStatement::new);
        add("GenPause", STATEMENT, com.velritix.basiccore.command.graphics.PauseResumeCommand::new);
        add("GenSetPlayedTime", STATEMENT, com.velritix.basiccore.command.graphics.SetTimeOffset::new);
        add("GenSetGlobalBounds", STATEMENT, com.velritix.basiccore.command.graphics.ScreenCreate::new);
        add("GenSplashScreen", STATEMENT, com.velritix.basiccore.command.graphics.SetSplashScreenCommand::new);
        add("GenCameraFeed", STATEMENT, com.velritix.basiccore.command.graphics.FlushStatement::new);
        add(20192, "GenGetFps", com.velritix.basiccore.expr.sprite.FrameCountFunction::new);
        add(20197, "GenGetHeight", com.velritix.basiccore.expr.sprite.DisplayValueA::new);
        add(20198, "GenGetWidth", com.velritix.basiccore.expr.sprite.DisplayValueB::new);
        add(20185, "GenGetMaxAtlasSize", com.velritix.basiccore.expr.sprite.DisplayValueC::new);
        add(20194, "GenGetMaxAtlases", com.velritix.basiccore.expr.sprite.EngineVersionFunction::new);
        add(20193, "GenGetPlayedTime", com.velritix.basiccore.expr.sprite.GameEngineTick::new);
        add(20184, "GenGetLimitRight", com.velritix.basiccore.expr.sprite.GameEngineValueA::new);
        add(20181, "GenGetLimitBottom", com.velritix.basiccore.expr.sprite.GameEngineValueB::new);
        add(20182, "GenGetLimitTop", com.velritix.basiccore.expr.sprite.GameEngineValueC::new);
        add(20183, "GenGetLimitLeft", com.velritix.basiccore.expr.sprite.GameEngineValueD::new);
        add("isGameEngineOn", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.GameEngineIsOn::new);
        add("isGenPaused", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.GameEngineRunning::new);
        // Tilesets, atlases, fonts
        add("GenTileSet", OBJECT_FUNCTION, com.velritix.basiccore.graphics.command.TextureLoadCommand::new);
        add("GenTileAtlas", OBJECT_FUNCTION, com.velritix.basiccore.graphics.command.TextureAtlasCommand::new);
        add("GenFont", OBJECT_FUNCTION, com.velritix.basiccore.graphics.command.FontFileCommand::new);
        add("GenLoadFont", OBJECT_FUNCTION, com.velritix.basiccore.graphics.command.FontLoadCommand::new);
        add("GenDefaultFont", OBJECT_FUNCTION, com.velritix.basiccore.graphics.command.DefaultFontCommand::new);
        add("GenGetSystemFont", OBJECT_FUNCTION, com.velritix.basiccore.graphics.command.SystemFontCommand::new);
        add("GenGetTileSetBitmap", OBJECT_FUNCTION, com.velritix.basiccore.graphics.command.TextureFromObjectCommand::new);
        add("GenMapToAtlas", STATEMENT, com.velritix.basiccore.command.graphics.SetTilesetStatement::new);
        add(10261, "GenLoadAtlas", com.velritix.basiccore.command.graphics.ShowLayerCommand::new);
        add(10262, "GenRemoveAtlas", com.velritix.basiccore.command.graphics.HideLayerCommand::new);
        add(10263, "GenReloadAllAtlases", com.velritix.basiccore.command.graphics.ResetScreenCommand::new);
        add(10190, "GenReloadAtlas", com.velritix.basiccore.command.graphics.ApplyTileMapStatement::new);
        add("GenRemoveFromAtlas", STATEMENT, com.velritix.basiccore.command.graphics.RemoveFromLayerCommand::new);
        add("GenSetSystemFont", STATEMENT, com.velritix.basiccore.command.graphics.AddLayerStatement::new);
        // Sprites: objects and engine
        add("GenSprite", OBJECT_FUNCTION, com.velritix.basiccore.graphics.command.LayerCreateCommand::new);
        add("GenCloneSprite", OBJECT_FUNCTION, com.velritix.basiccore.graphics.command.LayerCopyCommand::new);
        add("GenGetSpriteTileSet", OBJECT_FUNCTION, com.velritix.basiccore.graphics.command.LayerDataCommand::new);
        add("GenGetSpriteHashTable", OBJECT_FUNCTION, com.velritix.basiccore.graphics.command.LayerNumberCommand::new);
        add(10257, "GenAddSprite", com.velritix.basiccore.command.graphics.AddSpriteStatement2::new);
        add(10258, "GenAddSpriteToEnd", com.velritix.basiccore.command.graphics.InsertSpriteStatement::new);
        add(10191, "GenChangeSpriteLayer", com.velritix.basiccore.command.graphics.SpriteAddToLayer::new);
        add("GenChangeSpriteLayerToEnd", STATEMENT, com.velritix.basiccore.command.graphics.AddSpriteStatement::new);
        add(10230, "GenKillSprite", com.velritix.basiccore.command.graphics.DrawSpriteStatement::new);
        add("GenClearSpriteHashTable", STATEMENT, com.velritix.basiccore.command.graphics.ResetStageStatement::new);
        add("GenResetSprite", STATEMENT, com.velritix.basiccore.command.graphics.ClearSpriteCommand::new);
        add("GenStopSprite", STATEMENT, com.velritix.basiccore.command.graphics.ResetSpriteCommand::new);
        // Sprite position, motion
        add("GenSetSpriteX", STATEMENT, com.velritix.basiccore.command.graphics.SpriteSetX::new);
        add("GenSetSpriteY", STATEMENT, com.velritix.basiccore.command.graphics.SetRotationStatement::new);
        add("GenSetSpriteXY", STATEMENT, com.velritix.basiccore.command.graphics.SetPositionStatement::new);
        add("GenSetSpriteCenterX", STATEMENT, com.velritix.basiccore.command.graphics.SetEnlargeStatement::new);
        add("GenSetSpriteCenterY", STATEMENT, com.velritix.basiccore.command.graphics.SetAngleStatement::new);
        add("GenSetSpriteCenterXY", STATEMENT, com.velritix.basiccore.command.graphics.SpriteSetSize::new);
        add("GenSetSpritePivotX", STATEMENT, com.velritix.basiccore.command.graphics.SetOriginXStatement::new);
        add("GenSetSpritePivotY", STATEMENT, com.velritix.basiccore.command.graphics.SetRadiusStatement::new);
        add("GenSetSpritePivotXY", STATEMENT, com.velritix.basiccore.command.graphics.SetAnchorStatement::new);
        add("GenSetSpritePivotPoint", STATEMENT, com.velritix.basiccore.command.graphics.SetOffsetStatement::new);
        add("GenSetSpriteCenterOn", STATEMENT, com.velritix.basiccore.command.graphics.SpriteAttach::new);
        add("GenSetSpriteVelocity", STATEMENT, com.velritix.basiccore.command.graphics.SetSkewStatement::new);
        add("GenSetSpriteVelocityX", STATEMENT, com.velritix.basiccore.command.graphics.SpriteSetAngle::new);
        add("GenSetSpriteVelocityY", STATEMENT, com.velritix.basiccore.command.graphics.SpriteSetRotation::new);
        add("GenSetSpriteVelocityXY", STATEMENT, com.velritix.basiccore.command.graphics.SpriteSetVelocity::new);
        add("GenSetSpriteAcceleration", STATEMENT, com.velritix.basiccore.command.graphics.SpriteSetSwappedPosition::new);
        add("GenSetSpriteAccelerationXY", STATEMENT, com.velritix.basiccore.command.graphics.SpriteSetPosition::new);
        add("GenAccelerateSprite", STATEMENT, com.velritix.basiccore.command.graphics.SetSpriteSizeCommand::new);
        add("GenAccelerateSpriteXY", STATEMENT, com.velritix.basiccore.command.graphics.SpriteSetScaleXY::new);
        add("GenSetSpriteTerminalVelocity", STATEMENT, com.velritix.basiccore.command.graphics.SetSpeedStatement::new);
        add("GenSetSpriteMass", STATEMENT, com.velritix.basiccore.command.graphics.SpriteSetSpeed::new);
        add("GenSetSpriteBounds", STATEMENT, com.velritix.basiccore.command.graphics.SpriteSetColorRange::new);
        add("GenMoveSprite", STATEMENT, com.velritix.basiccore.command.graphics.SetPositionStatement2::new);
        add("GenMoveSpriteX", STATEMENT, com.velritix.basiccore.command.graphics.ShiftSpriteXCommand::new);
        add("GenMoveSpriteY", STATEMENT, com.velritix.basiccore.command.graphics.ShiftSpriteYCommand::new);
        add("GenMoveSpriteXY", STATEMENT, com.velritix.basiccore.command.graphics.ShiftSpriteCommand::new);
        add("GenMoveSpriteToX", STATEMENT, com.velritix.basiccore.command.graphics.MoveSpriteXCommand::new);
        add("GenMoveSpriteToY", STATEMENT, com.velritix.basiccore.command.graphics.MoveSpriteYCommand::new);
        add("GenMoveSpriteToXY", STATEMENT, com.velritix.basiccore.command.graphics.MoveSpriteCommand::new);
        // Rotation, scale, colour
        add("GenRotateSprite", STATEMENT, com.velritix.basiccore.command.graphics.AdjustSpriteScaleCommand::new);
        add("GenRotateSpriteTo", STATEMENT, com.velritix.basiccore.command.graphics.SetSpriteScaleCommand::new);
        add("GenSpinSprite", STATEMENT, com.velritix.basiccore.command.graphics.SetRateCommand::new);
        add("GenSetSpriteRotateByDir", STATEMENT, com.velritix.basiccore.command.graphics.SetDepthStatement::new);
        add("GenSetSpriteScale", STATEMENT, com.velritix.basiccore.command.graphics.SetScaleStatement::new);
        add("GenSetSpriteScaleX", STATEMENT, com.velritix.basiccore.command.graphics.SetWidthStatement::new);
        add("GenSetSpriteScaleY", STATEMENT, com.velritix.basiccore.command.graphics.SetHeightStatement::new);
        add("GenGrowSprite", STATEMENT, com.velritix.basiccore.command.graphics.SetAudioStatement::new);
        add("GenSetSpriteRed", STATEMENT, com.velritix.basiccore.command.graphics.SetOpacityStatement::new);
        add("GenSetSpriteGreen", STATEMENT, com.velritix.basiccore.command.graphics.SpriteSetGreen::new);
        add("GenSetSpriteBlue", STATEMENT, com.velritix.basiccore.command.graphics.SpriteSetBlue::new);
        add("GenSetSpriteAlpha", STATEMENT, com.velritix.basiccore.command.graphics.SpriteSetAlpha::new);
        add("GenSetSpriteColor", STATEMENT, com.velritix.basiccore.command.graphics.SpriteSetColor::new);
        add("GenFadeSprite", STATEMENT, com.velritix.basiccore.command.graphics.TweenStatement::new);
        add("GenSetSpriteVisible", STATEMENT, com.velritix.basiccore.command.graphics.SetVisibleStatement::new);
        // Animation, tiles, type
        add("GenAnimateSprite", STATEMENT, com.velritix.basiccore.command.graphics.SetRectStatement::new);
        add("GenAnimateSpriteCustom", STATEMENT, com.velritix.basiccore.command.graphics.LoadTileDataStatement::new);
        add("GenAnimateSpriteRandom", STATEMENT, com.velritix.basiccore.command.graphics.PlaceStatement::new);
        add("GenStopSpriteAnimation", STATEMENT, com.velritix.basiccore.command.graphics.ClearBufferCommand::new);
        add("GenSetSpriteTile", STATEMENT, com.velritix.basiccore.command.graphics.SetTileStatement::new);
        add("GenSetSpriteTileSet", STATEMENT, com.velritix.basiccore.command.graphics.SetImageStatement::new);
        add("GenSetSpriteType", STATEMENT, com.velritix.basiccore.command.graphics.SetLayerStatement::new);
        // Timers, health, shields, collisions, options
        add("GenSetSpriteTimerA", STATEMENT, com.velritix.basiccore.command.graphics.SetTimeStatement::new);
        add("GenSetSpriteTimerB", STATEMENT, com.velritix.basiccore.command.graphics.SetDelayStatement::new);
        add("GenSetSpriteHitPoints", STATEMENT, com.velritix.basiccore.command.graphics.SpriteSetFrame::new);
        add("GenSetSpriteMaxHitPoints", STATEMENT, com.velritix.basiccore.command.graphics.SpriteSetAnimationSpeed::new);
        add("GenIncSpriteHitPoints", STATEMENT, com.velritix.basiccore.command.graphics.SetTimeStatement2::new);
        add("GenSetSpriteShields", STATEMENT, com.velritix.basiccore.command.graphics.SetFlagStatement::new);
        add("GenSetSpriteShieldPoints", STATEMENT, com.velritix.basiccore.command.graphics.SetFrameStatement::new);
        add("GenSetSpriteMaxShields", STATEMENT, com.velritix.basiccore.command.graphics.SpriteSetIndex::new);
        add("GenIncSpriteShields", STATEMENT, com.velritix.basiccore.command.graphics.SetDelayStatement2::new);
        add("GenSetSpriteInvulnerable", STATEMENT, com.velritix.basiccore.command.graphics.SpriteSetAnimated::new);
        add("GenSetSpriteDoesDamage", STATEMENT, com.velritix.basiccore.command.graphics.SpriteSetCollidable::new);
        add("GenSetSpriteCollision", STATEMENT, com.velritix.basiccore.command.graphics.SpriteSetVisible::new);
        add("GenSetSpriteCollisionRadius", STATEMENT, com.velritix.basiccore.command.graphics.SpriteSetDepth::new);
        add("GenSetSpriteOmniCollide", STATEMENT, com.velritix.basiccore.command.graphics.SetFlagIntStatement::new);
        add("GenSetSpriteRebound", STATEMENT, com.velritix.basiccore.command.graphics.SpriteSetFlipX::new);
        add("GenShowOffScreenIcon", STATEMENT, com.velritix.basiccore.command.graphics.SetEnabledStatement::new);
        add("GenHighlightOffScreenIcon", STATEMENT, com.velritix.basiccore.command.graphics.SetVisibleStatement2::new);
        add("GenShowScoreTrailers", STATEMENT, com.velritix.basiccore.command.graphics.SetVisibleCommand::new);
        // Text
        add("GenText", OBJECT_FUNCTION, com.velritix.basiccore.graphics.command.TextCreateCommand::new);
        add(10272, "GenAddText", com.velritix.basiccore.command.graphics.PrintTextCommand::new);
        add(10273, "GenKillText", com.velritix.basiccore.command.graphics.ClearSpritesStatement::new);
        add(10274, "GenSetText", com.velritix.basiccore.command.graphics.SetTextStatement::new);
        add("GenSetTextX", STATEMENT, com.velritix.basiccore.command.graphics.SetTextSpacingStatement::new);
        add("GenSetTextY", STATEMENT, com.velritix.basiccore.command.graphics.SetTextAngleStatement::new);
        add("GenSetTextXY", STATEMENT, com.velritix.basiccore.command.graphics.SetTextPositionStatement::new);
        add("GenSetTextColor", STATEMENT, com.velritix.basiccore.command.graphics.SetTextColorStatement::new);
        add("GenSetTextScale", STATEMENT, com.velritix.basiccore.command.graphics.SetTextSizeStatement::new);
        add("GenSetTextVisible", STATEMENT, com.velritix.basiccore.command.graphics.SetTextFlagStatement::new);
        add("GenSetTextTimerA", STATEMENT, com.velritix.basiccore.command.graphics.SetTextTimerStatement::new);
        add("GenSetTextTimerB", STATEMENT, com.velritix.basiccore.command.graphics.SetTextDelayStatement::new);
        add("GenFadeText", STATEMENT, com.velritix.basiccore.command.graphics.TimedTransitionStatement::new);
        add("GenGrowText", STATEMENT, com.velritix.basiccore.command.graphics.SetSpeedStatement2::new);
        add("GenSpinText", STATEMENT, com.velritix.basiccore.command.graphics.SetAngleCommand::new);
        add("GenRotateText", STATEMENT, com.velritix.basiccore.command.graphics.AdjustLayerScrollCommand::new);
        add("GenRotateTextTo", STATEMENT, com.velritix.basiccore.command.graphics.SetLayerScrollCommand::new);
        add("GenGetTextX", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.SpriteGetX::new);
        add("GenGetTextY", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.SpriteGetY::new);
        add("GenGetTextWidth", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.SpriteGetWidth::new);
        add("GenGetTextHeight", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.SpriteGetHeight::new);
        add("GenGetTextScale", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.SpriteGetScale::new);
        add("GenGetTextSize", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.SpriteGetZ::new);
        add("GenGetTextRed", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.SpriteGetRotationX::new);
        add("GenGetTextGreen", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.SpriteGetRotationY::new);
        add("GenGetTextBlue", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.SpriteGetRotationZ::new);
        add("GenGetTextAlpha", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.SpriteGetAlpha::new);
        add("GenGetTextTimerA", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.ObjectIntensity::new);
        add("GenGetTextTimerAms", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.ObjectJump::new);
        add("GenGetTextTimerAFade", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.ObjectFirstPercent::new);
        add("GenGetTextTimerAGrow", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.ObjectSecondPercent::new);
        add("GenGetTextTimerB", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.ObjectLength::new);
        add("GenGetTextTimerBms", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.ObjectQueue::new);
        add("GenGetTextTimerBFade", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.ObjectThirdPercent::new);
        add("GenGetTextTimerBGrow", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.ObjectFourthPercent::new);
        add("isGenTextVisible", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.Sprite3Visible::new);
        add("isGenTextDead", NUMERIC_FUNCTION, m -> new com.velritix.basiccore.expr.sprite.Sprite3Active(m) {
            @Override public double evaluate() { return 1 - super.evaluate(); } });
        add("isGenTextTimerAActive", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.Sprite3Moving::new);
        add("isGenTextTimerAExpired", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.Sprite3Rotating::new);
        add("isGenTextTimerBActive", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.Sprite3Scaling::new);
        add("isGenTextTimerBExpired", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.FlagValueFunction::new);
        // Backgrounds
        add("GenBackground", OBJECT_FUNCTION, com.velritix.basiccore.graphics.command.BackgroundCommand::new);
        add(50029, "GenGetBackground", com.velritix.basiccore.graphics.command.BackgroundGetCommand::new);
        add("GenGetParallaxLayer", OBJECT_FUNCTION, com.velritix.basiccore.graphics.command.ParallaxLayerCommand::new);
        add(10289, "GenSetBackground", com.velritix.basiccore.command.graphics.AddToScreenCommand::new);
        add("GenSetParallaxLayer", STATEMENT, com.velritix.basiccore.command.graphics.BackgroundSetParallax::new);
        add("GenSetBackgroundRed", STATEMENT, com.velritix.basiccore.command.graphics.SetSaturationCommand::new);
        add("GenSetBackgroundGreen", STATEMENT, com.velritix.basiccore.command.graphics.SetContrastCommand::new);
        add("GenSetBackgroundBlue", STATEMENT, com.velritix.basiccore.command.graphics.SetBrightnessCommand::new);
        add("GenSetBackgroundAlpha", STATEMENT, com.velritix.basiccore.command.graphics.SetFadeCommand::new);
        add("GenSetBackgroundColor", STATEMENT, com.velritix.basiccore.command.graphics.SetTintCommand::new);
        add("GenFadeBackground", STATEMENT, com.velritix.basiccore.command.graphics.FadeStatement::new);
        add("GenPanBackground", STATEMENT, com.velritix.basiccore.command.graphics.FadeColorCommand::new);
        add("GenZoomBackground", STATEMENT, com.velritix.basiccore.command.graphics.SetMoveToCommand::new);
        add("GenSpinBackground", STATEMENT, com.velritix.basiccore.command.graphics.SetSpeedCommand::new);
        add("GenRotateBackground", STATEMENT, com.velritix.basiccore.command.graphics.AdjustOpacityCommand::new);
        add("GenRotateBackgroundTo", STATEMENT, com.velritix.basiccore.command.graphics.SetOpacityCommand::new);
        add("GenSetBackgroundRotPivot", STATEMENT, com.velritix.basiccore.command.graphics.SetColorOffsetCommand::new);
        add("GenSetBackgroundScale", STATEMENT, com.velritix.basiccore.command.graphics.LayerSetOffset::new);
        add("GenSetBackgroundScroll", STATEMENT, com.velritix.basiccore.command.graphics.LayerScroll::new);
        add("GenSetBackgroundTimerA", STATEMENT, com.velritix.basiccore.command.graphics.LayerSetFlagA::new);
        add("GenSetBackgroundTimerB", STATEMENT, com.velritix.basiccore.command.graphics.LayerSetFlagB::new);
        add("GenSetBackgroundVisible", STATEMENT, com.velritix.basiccore.command.graphics.LayerSetEnabled::new);
        add(20238, "GenGetBackgroundRed", com.velritix.basiccore.expr.sprite.PercentWidthFunction::new);
        add(20239, "GenGetBackgroundGreen", com.velritix.basiccore.expr.sprite.PercentHeightFunction::new);
        add(20240, "GenGetBackgroundBlue", com.velritix.basiccore.expr.sprite.GameEngineRunTimer::new);
        add(20241, "GenGetBackgroundAlpha", com.velritix.basiccore.expr.sprite.EngineActivePercent::new);
        add("GenGetBackgroundWidth", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.SpriteValueFunction::new);
        add("GenGetBackgroundHeight", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.CountValueFunction::new);
        add("GenGetBackgroundRotation", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.MatrixValue::new);
        add("GenGetBackgroundRotPivotX", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.ScaledAnchorXFunction::new);
        add("GenGetBackgroundRotPivotY", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.ScaledAnchorYFunction::new);
        add("GenGetBackgroundScaleX", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.FlashOverFunction::new);
        add("GenGetBackgroundScaleY", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.ScaleYFunction::new);
        add("GenGetBackgroundScrollX", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.SpriteXFunction::new);
        add("GenGetBackgroundScrollY", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.WorldXFunction::new);
        add("GenGetBackgroundType", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.SpriteTypeFunction::new);
        add("GenGetBackgroundTimerA", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.TimerDurationFunction::new);
        add("GenGetBackgroundTimerAms", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.TimerRemainingFunction::new);
        add("GenGetBackgroundTimerAFade", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.TimerProgressFunction::new);
        add("GenGetBackgroundTimerAGrow", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.TimerRemainingFractionFunction::new);
        add("GenGetBackgroundTimerB", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.SecondaryTimerDurationFunction::new);
        add("GenGetBackgroundTimerBms", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.SecondaryTimerRemainingFunction::new);
        add("GenGetBackgroundTimerBFade", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.SecondaryTimerProgressFunction::new);
        add("GenGetBackgroundTimerBGrow", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.SecondaryTimerRemainingFractionFunction::new);
        add("isGenBackgroundVisible", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.SpriteEnabled::new);
        add("isGenBackgroundTimerAActive", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.SpriteTimerRunning::new);
        add("isGenBackgroundTimerAExpired", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.SpriteTimerExpired::new);
        add("isGenBackgroundTimerBActive", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.SpriteSecondaryTimerRunning::new);
        add("isGenBackgroundTimerBExpired", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.SpriteSecondaryTimerExpired::new);
        // Sprite functions
        add("GenDist", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.PairDistance::new);
        add("GenDot", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.SpriteOverlapTest::new);
        add("GenGetSpriteAngleTo", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.CollisionTest::new);
        add("GenGetSpriteAngleToXY", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.SpriteMoveTest::new);
        add("GenGetSpriteX", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.SpriteFieldD::new);
        add("GenGetSpriteY", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.SpriteFieldE::new);
        add("GenGetSpriteLayer", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.SpriteFieldF::new);
        add("GenGetSpriteUnscaledWidth", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.SpriteFieldG::new);
        add("GenGetSpriteUnscaledHeight", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.SpriteFieldH::new);
        add("GenGetSpriteWidth", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.SpriteFieldM::new);
        add("GenGetSpriteHeight", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.ObjectScale::new);
        add("GenGetSpriteCollisionRadius", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.SpriteFieldI::new);
        add("GenGetSpriteRotation", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.SpriteFieldJ::new);
        add("GenGetSpriteVelocity", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.SpriteFieldK::new);
        add("GenGetSpriteHitPoints", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.SpriteFieldL::new);
        add("GenGetSpriteLimitBottom", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.SpriteFieldN::new);
        add("GenGetSpriteLimitLeft", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.SpriteFieldO::new);
        add("GenGetSpriteLimitRight", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.SpriteFieldP::new);
        add("GenGetSpriteLimitTop", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.SpriteFieldQ::new);
        add("GenGetSpriteAlpha", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.SpriteRateA::new);
        add("GenGetSpriteBlue", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.SpriteRateB::new);
        add("GenGetSpriteGreen", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.SpriteRateC::new);
        add("GenGetSpriteRed", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.ObjectRatioPercent::new);
        add("GenGetSpriteTimerA", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.ObjectDepth::new);
        add("GenGetSpriteTimerAms", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.ObjectAngle::new);
        add("GenGetSpriteTimerAFade", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.ObjectWidth::new);
        add("GenGetSpriteTimerAGrow", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.ObjectHeight::new);
        add("GenGetSpriteTimerB", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.ObjectCenterY::new);
        add("GenGetSpriteTimerBms", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.ObjectOffsetX::new);
        add("GenGetSpriteTimerBFade", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.ObjectOffsetY::new);
        add("GenGetSpriteTimerBGrow", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.ObjectCenterX::new);
        add("GenGetSpriteVelocityX", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.ObjectCount::new);
        add("GenGetSpriteVelocityY", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.ObjectTotal::new);
        add("GenGetSpriteAccelerationX", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.ObjectIndex::new);
        add("GenGetSpriteAccelerationY", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.ObjectInverse::new);
        add("GenGetSpriteAcceleration", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.ObjectMagnitude::new);
        add("GenGetSpriteTerminalVelocity", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.ObjectLimit::new);
        add("GenGetSpriteDirectionAngle", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.ObjectLevel::new);
        add("GenGetSpriteScaleX", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.ObjectRotation::new);
        add("GenGetSpriteScaleY", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.ObjectQuality::new);
        add("GenGetSpriteCenterX", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.ObjectMode::new);
        add("GenGetSpriteCenterY", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.ObjectState::new);
        add("GenGetSpritePivotX", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.ObjectStatus::new);
        add("GenGetSpritePivotY", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.ObjectFlag::new);
        add("GenGetSpritePivotPointX", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.ObjectOpacity::new);
        add("GenGetSpritePivotPointY", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.ObjectEnabled::new);
        add("GenGetSpriteMass", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.ObjectFirstValue::new);
        add("GenGetSpriteMaxHitPoints", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.ObjectSecondValue::new);
        add("GenGetSpriteMaxShields", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.ObjectThirdValue::new);
        add("GenGetSpriteShields", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.ObjectLastValue::new);
        add("GenGetSpriteTile", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.ObjectSpeed::new);
        add("GenGetSpriteType", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.ObjectVisible::new);
        add("isGenSpriteColliding", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.ActorColliding::new);
        add("isGenSpriteStopped", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.ActorStopped::new);
        add("isGenSpriteVisible", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.ActorActive::new);
        add("isGenSpriteOnScreen", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.ActorVisible::new);
        add("isGenSpriteInvulnerable", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.ActorPaused::new);
        add("isGenSpriteAtTerminalVelocity", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.ActorMoving::new);
        add("isGenSpriteDead", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.ActorAnimationFinished::new);
        add("isGenSpriteTimerAActive", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.ActorAtLeftEdge::new);
        add("isGenSpriteTimerAExpired", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.ActorAtTopEdge::new);
        add("isGenSpriteTimerBActive", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.ActorAtRightEdge::new);
        add("isGenSpriteTimerBExpired", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.ActorAtBottomEdge::new);
        add("isGenSpriteCollisionOn", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.ActorTouched::new);
        add("isGenSpriteOmniCollide", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.ActorOffScreen::new);
        add("isGenSpriteReboundOn", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.ActorFlippedHorizontally::new);
        add("isGenSpriteShieldsOn", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.ActorFlippedVertically::new);
        add("isGenSpriteDoingDamage", NUMERIC_FUNCTION, com.velritix.basiccore.expr.sprite.ActorAnimating::new);
        // Events
        add("SetOnGenSpriteCollisionSub", STATEMENT, com.velritix.basiccore.command.graphics.SetTimerHandlerCommand::new);
        add("SetOnGenSpriteBoundsSub", STATEMENT, com.velritix.basiccore.command.graphics.SetEdgeHandlerCommand::new);
        add(10259, "SetOnGenSpriteTouchSub", com.velritix.basiccore.command.graphics.SetSpriteHandlerCommand::new);
        add("SetOnGenSpriteAnimEndSub", STATEMENT, com.velritix.basiccore.command.graphics.SetCollisionHandlerCommand::new);
        add("SetOnGenSpriteAnimLoopSub", STATEMENT, com.velritix.basiccore.command.graphics.SetHitHandlerCommand::new);
        add(10267, "SetOnGenSpriteModifierSub", com.velritix.basiccore.command.graphics.SetAnimHandlerCommand::new);
        add("SetOnGenSpriteStatsSub", STATEMENT, com.velritix.basiccore.command.graphics.SetStopHandlerCommand::new);
        add("SetOnGenSpriteTermVelSub", STATEMENT, com.velritix.basiccore.command.graphics.SetBoundsHandlerCommand::new);
        add(10288, "SetOnGenTextModifierSub", com.velritix.basiccore.command.graphics.IrqHandlerStatement::new);
        add(10292, "SetOnGenBackgroundModifierSub", com.velritix.basiccore.command.graphics.SetIrqHandlerCommand::new);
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
        return command != null && command.isSetHandler();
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
