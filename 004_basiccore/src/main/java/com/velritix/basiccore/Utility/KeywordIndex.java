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

    private static void numberKeywords() {
        SparseArray<Integer> next = new SparseArray<Integer>();
        for (Object[] entry : unnumbered) {
            int opcode = next.get((Integer) entry[0], (Integer) entry[0]);
            while (factories.get(opcode) != null || keywordOf.get(opcode) != null || isCompilerNumber(opcode)) opcode++;
            add(opcode, (String) entry[1], (Factory) entry[2]);
            next.put((Integer) entry[0], opcode + 1);
        }
        unnumbered.clear();
    }

    // The numbers the compiler itself treats apart (its statements, brackets-free and dropped words, types):
    // a keyword without a number of its own never gets one of them
    private static boolean isCompilerNumber(int n) {
        return n == 10002 || (n >= 10009 && n <= 10024) || n == 10150 || n == 10151 || n == 10173 || (n >= 10333 && n <= 10349)
            || n == 20000 || n == 20001 || n == 20078 || (n >= 20278 && n <= 20287) || n == 30001 || n == 30105;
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
    }

    // Keywords of HTTP, the HTML screen, FTP, TCP and e-mail (issue 8)
    private static void addNetwork() {
    }

    // Keywords of Bluetooth, USB serial, sensors and GPS, battery, camera, speech, audio and video (issue 9)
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
        add("GETGPSPROVIDER$", STRING_FUNCTION, com.velritix.basiccore.function.string.GpsProvider::new);
        // Camera, barcode, YouTube
        add("TAKEPHOTO", STATEMENT, m -> new IntentCommand(m, true));
        add("TAKEPHOTOAUTO", STATEMENT, PhotoCaptureCommand::new);
        add("SCANBARCODE", STATEMENT, BarcodeScanCommand::new);
        add("PLAYYOUTUBE", STATEMENT, m -> new IntentCommand(m, false));
        // Speech
        add("TTSSPEAK", STATEMENT, TtsSpeakCommand::new);
        add("STTINPUT", STATEMENT, SpeechInputCommand::new);
        add("TTSSETLANGUAGE", NUMERIC_FUNCTION, m -> new com.velritix.basiccore.builtins.DeviceFunction(m, com.velritix.basiccore.builtins.DeviceFunction.TTS_LANGUAGE));
        add("ISTTSREADY", NUMERIC_FUNCTION, m -> new com.velritix.basiccore.builtins.DeviceFunction(m, com.velritix.basiccore.builtins.DeviceFunction.TTS_READY));
        add("ISTTSSPEAKING", NUMERIC_FUNCTION, m -> new com.velritix.basiccore.builtins.DeviceFunction(m, com.velritix.basiccore.builtins.DeviceFunction.TTS_SPEAKING));
        // Audio channels
        add("PLAYAUDIO", STATEMENT, PlaySoundCommand::new);
        add("PAUSEAUDIO", STATEMENT, AudioPause::new);
        add("RESUMEAUDIO", STATEMENT, PlayAudioCommand::new);
        add("STOPAUDIO", STATEMENT, AudioChannelCommand::new);
        add("SETAUDIOLOOP", STATEMENT, SetAudioFlagCommand::new);
        add("SETAUDIOPOSITION", STATEMENT, SeekAudioCommand::new);
        add("SETAUDIOVOLUME", STATEMENT, SetAudioVolumeCommand::new);
        add("SETVOLUME", STATEMENT, SetVolumeCommand::new); // no documented keyword: named after its body
        add("GETAUDIODURATION", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.AudioDuration::new);
        add("GETAUDIOPOSITION", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.AudioPosition::new);
        add("ISAUDIOPLAYING", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.IsChannelPlaying::new);
        add("ISAUDIOLOOPING", NUMERIC_FUNCTION, com.velritix.basiccore.builtins.IsChannelLooping::new);
        // Video
        add("PLAYVIDEO", STATEMENT, AudioLoopCommand::new);
        add("PAUSEVIDEO", STATEMENT, m -> new VideoCommand(m, VideoCommand.PAUSE));
        add("RESUMEVIDEO", STATEMENT, m -> new VideoCommand(m, VideoCommand.RESUME));
        add("STOPVIDEO", STATEMENT, StopAllAudioCommand::new);
        add("SETVIDEOPOSITION", STATEMENT, m -> new VideoCommand(m, VideoCommand.SEEK));
        add("GETVIDEODURATION", NUMERIC_FUNCTION, m -> new com.velritix.basiccore.builtins.DeviceFunction(m, com.velritix.basiccore.builtins.DeviceFunction.VIDEO_DURATION));
        add("GETVIDEOPOSITION", NUMERIC_FUNCTION, m -> new com.velritix.basiccore.builtins.DeviceFunction(m, com.velritix.basiccore.builtins.DeviceFunction.VIDEO_POSITION));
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
