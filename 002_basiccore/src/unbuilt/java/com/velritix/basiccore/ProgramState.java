/*
 * Declares an empty class with no fields, methods or constructors written.
 */
package com.velritix.basiccore;

class ProgramState {
}
