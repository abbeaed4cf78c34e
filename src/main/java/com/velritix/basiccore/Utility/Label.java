package com.velritix.basiccore.Utility;

import java.util.ArrayList;

/**
 * A line label, line number or sub of the program, or a variable name, with the
 * lines that refer to it (for the cross reference).
 */
public class Label {

    public final String name;
    public final int lineIndex;       // line the label is on (labels) or first seen on (variables)
    public final int valueIndex;      // value table index (subs and variables), -1 for line labels
    public final boolean isSubroutine;
    public final boolean isLineNumber;
    public final int type;            // value type of a variable (1002-1005), 0 for labels
    public final ArrayList<Integer> references = new ArrayList<Integer>();

    public Label(String name, int lineIndex, int valueIndex, boolean isSubroutine, boolean isLineNumber) {
        this.name = name;
        this.lineIndex = lineIndex;
        this.valueIndex = valueIndex;
        this.isSubroutine = isSubroutine;
        this.isLineNumber = isLineNumber;
        this.type = 0;
    }

    public Label(String name, int lineIndex, int valueIndex, int type) {
        this.name = name;
        this.lineIndex = lineIndex;
        this.valueIndex = valueIndex;
        this.isSubroutine = false;
        this.isLineNumber = false;
        this.type = type;
    }

    public void addReference(int line) {
        references.add(line);
    }
}
