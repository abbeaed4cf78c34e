/*
 * Holds the two ints that pushGosub stores and the gosub peek methods read.
 */
package com.velritix.basiccore;

class ForFrame
{
  final ProgramState stack;  
  int line, line2;
  
  ForFrame(ProgramState s)
  {
    stack=s;	  
  }
}
