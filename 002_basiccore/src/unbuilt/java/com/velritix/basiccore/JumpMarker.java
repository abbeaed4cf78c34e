/*
 * Holds one jump's target line and return line for ControlStack.
 */
package com.velritix.basiccore;

class JumpMarker {

    int targetLine;
    int returnLine;
    final ControlStack stack;

    JumpMarker(ControlStack current) {
        stack = current;
    }

}
