/*
 * Singly linked node holding a pairs count and a column; reset appends a fresh zeroed node after
 * this one and returns it.
 */
package com.velritix.basiccore;

public final class PositionNode
{ int column = 0;
  int pairs  = 0;
  PositionNode next = null;

  PositionNode()
  { ; }

  public final PositionNode reset()
  { 
    this.next = new PositionNode();
    return this.next;
  }

  public final void setPosition(int pairs, int column)
  { this.pairs = pairs;
    this.column = column;
  }
}
