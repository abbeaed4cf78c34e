/*
 * Loop record that pushFor fills and stepFor advances in ProgramState.
 */
package com.velritix.basiccore;

class ForFrame2
{
  final ProgramState owner;  
  Node ref;
  int target;
  double step;
  double limit;
  
  ForFrame2(ProgramState o)
  {
    owner=o;  
  }
}
