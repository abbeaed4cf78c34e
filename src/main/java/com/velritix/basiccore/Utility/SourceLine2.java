package com.velritix.basiccore.Utility;

/**
 * One line of program text as read from a .bas (or included) file,
 * joined with its continuation lines.
 */
public class SourceLine2 {

    public final String sourceText;   // path of the file the line was read from
    public final int lineNumber;      // line number in that file, from 0
    public final String text;         // the line's text
    private int lineIndex;            // the compiled line made from it

    public SourceLine2(String file, int lineNumber, String text, int lineIndex) {
        this.sourceText = file;
        this.lineNumber = lineNumber;
        this.text = text;
        this.lineIndex = lineIndex;
    }

    public void setValue(int lineIndex) {
        this.lineIndex = lineIndex;
    }
}
