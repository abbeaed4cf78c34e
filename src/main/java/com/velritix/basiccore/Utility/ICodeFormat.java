package com.velritix.basiccore.Utility;

/**
 * Layout of the .iCode file: the fields of its header line, and the decoding of the
 * chars that follow a marker in a code line (as BasicCompiler encodes them).
 */
final class ICodeFormat {

    // header: Velritix,Basic,<version>,<file>,<time>,<valueCount>,<lineCount>,<includes...>
    static final int HEADER_VENDOR = 0;
    static final int HEADER_LANGUAGE = 1;
    static final int HEADER_VERSION = 2;
    static final int HEADER_VALUE_COUNT = 5;
    static final int HEADER_LINE_COUNT = 6;

    // value table index
    static int decodeIndex(char c) {
        return BasicCompiler.decodeIndex(c);
    }

    // small signed integer
    static int decodeNumber(char c) {
        return BasicCompiler.decodeSignedIndex(c);
    }

    // line index of a jump, relative to the line it is on
    static int decodeBranch(char c, int line) {
        return BasicCompiler.applyOffset(c, line);
    }
}
