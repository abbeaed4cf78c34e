package com.velritix.basiccore.Utility;

import com.velritix.basiccore.data.Operand;

/**
 * One compiled program line: its iCode chars, the source line it came from and,
 * once the iCode is loaded, the operands the interpreter runs.
 */
public class SourceLine {

    public String code;           // the line's iCode, one char per token
    public int sourceIndex;       // index of the source text line (SourceLine2)
    public Operand[] operands;    // the loaded tokens, in run order

    public SourceLine() {
    }

    public SourceLine(String code, int sourceIndex) {
        this.code = code;
        this.sourceIndex = sourceIndex;
    }
}
