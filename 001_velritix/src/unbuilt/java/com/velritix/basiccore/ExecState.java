/*
 * Holds per-execution state: a table of Variable slots addressed by ids starting at 1000, plus a
 * stack of FrameRecord entries and a stack of IntPair entries. The constructor either allocates a
 * fresh table of port slots or shares the table of an existing state, so writes made through
 * setSlot on one state are seen by the other. getSlot and setSlot translate ids and quietly ignore
 * anything out of range, while pushFrame, popFrame and pushPair manage the two stacks. After
 * clear, the slot calls do nothing and the stack methods must not be used.
 */
package com.velritix.basiccore;

import java.util.Stack;

public final class ExecState
{
  /**
   * LIFO stack of FrameRecord entries; isFrameStackEmpty reports when it holds none.
   */
  Stack<FrameRecord>  context;
  /**
   * LIFO stack of IntPair entries; available() reads its size.
   */
  Stack<IntPair>      pairs;
  private Variable    slots[] = null;
  private int         port;    //number of slots
  
  DimArray owner;
  FrameRecord frame;

  final class IntPair
  { int first;
    int second;

    private IntPair() {}
  };

  final class FrameRecord
  { DimArray target;
    int index;
    double end;
    double start;

    private FrameRecord() {}
  };

  /**
   * When first is non-null, its slot array is shared by reference, and port only limits which ids
   * this instance accepts. An OutOfMemoryError is reported through Run rather than rethrown, and
   * any field not yet assigned stays null.
   */
  ExecState(ExecState first, int port)
  { this.port = port;
    try
    { if(first == null)
           this.slots = new Variable[this.port];
      else this.slots = first.slots;
      
      this.context = new Stack<FrameRecord>();
      this.pairs   = new Stack<IntPair>();
    }
    catch(OutOfMemoryError e)
    { Run.reportErrorCode(R2.StringRes.ERR_OUTOFMEMORY); }
  }

  public final Variable getSlot(int id)
  { if(this.slots == null) return null;
    // Ids are offset by 1000. Id 1000 maps to slots[0], and with port 5 the last valid id is 1004;
    // 1005, or any id below 1000, yields null.
    if(id >= 1000)
    { if(id >= 1000 + this.port) return null;
      // The catch also covers a shared array that is shorter than this instance's port.
      try { return this.slots[id - 1000]; } catch(Exception e) { return null; }
    }
    return null;
  }

  public final void clear()
  { this.slots = null; this.context = null; this.pairs = null; }

  /**
   * Uses the same id mapping as getSlot. Out-of-range ids and writes after clear are dropped
   * without an error.
   */
  public final void setSlot(int id, Variable value)
  { if(id >= 1000)
    { if(id >= 1000 + this.port) return;
      try { if(this.slots != null) this.slots[id - 1000] = value; } catch(Exception e) {}
    }
  }

  /**
   * Returns false instead of throwing when the push fails, for example after clear has nulled the
   * stack.
   */
  public final boolean pushPair(int first, int second)
  { try
    { IntPair pair = new IntPair();
      pair.first = first;
      pair.second = second;
      this.pairs.push(pair);
    }
    catch(Exception e)
    { return false; }
    return true;
  }
  
  public final boolean pushFrame(DimArray target, int index, double start, double end)
  { try
    { FrameRecord frame = new FrameRecord();
      frame.target = target;
      frame.index  = index;
      frame.end    = end;
      frame.start  = start;
      this.context.push(frame);
    }
    catch(Exception e)
    { return false; }
    return true;
  }

  /**
   * Throws EmptyStackException when no frame is pushed, so callers check isFrameStackEmpty first.
   */
  public final void popFrame()
  { this.context.pop(); }

  public final boolean isFrameStackEmpty()
  { return (this.context.size() <= 0); }

  public final boolean available()
  { // true when the pair stack is empty
     if(this.pairs.size() <= 0) return true;
    
     return false;
  } 
   
}
