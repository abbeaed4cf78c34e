/*
 * Holds one FOR loop's variable, loop line, step and limit.
 */
package com.velritix.basiccore;

class ForFrame {

    ArrayVariable line;
    int line2;
    double step;
    double limit;
    final ControlStack stack;

    ForFrame(ControlStack current) {
        stack = current;
    }
}
