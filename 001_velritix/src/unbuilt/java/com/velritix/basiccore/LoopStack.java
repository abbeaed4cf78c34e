/*
 * Keeps the interpreter's table of numbered values and the stack of scopes and call frames used
 * while a program runs. Ids start at 1000 and size2 counts how many have been handed out, so every
 * valid id lies in [1000, 1000 + size2). The add methods register constants and names, and
 * rebuildArrays then copies the table into arrayValues and a fresh root frame. At run time
 * getValue and setOrStore look first in arrayValues and then in the current ExecState, while
 * pushScope, pushFrame and isLoopEmpty move frames in step with Position entries on scopeStack.
 */
package com.velritix.basiccore;

import android.util.SparseArray;

import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Stack;

public final class LoopStack {
   /**
    * Shared counter for numbers, strings and names alike, so the next id handed out is always 1000
    * + size2.
    */
   int size2 = 0;
   SparseArray<Variable> values;
   /**
    * Maps a name to its id; indexToString holds the reverse mapping, which describeLine uses.
    */
   HashMap<String, Integer> loopEntries;
   SparseArray<String> indexToString;
   ExecState frame; // Current frame
   Stack<ExecState> frameStack; // Saved outer frames
   public Stack<Position> scopeStack;
   /**
    * Dense copy of the table indexed by id - 1000; it stays null until rebuildArrays runs with
    * size2 > 0.
    */
   Variable[] arrayValues;

   /**
    * Return point kept on scopeStack; isCall tells isLoopEmpty whether the entry came from
    * pushFrame or from pushScope.
    */
   final class Position {
      int line;
      int column;
      boolean isCall;

      Position() {
         // -4 is the same value that isLoopEmpty and the peek methods return when there is nothing
         // to read.
         this.line = -4;
         this.column = 0;
         this.isCall = false;
      }
   }








   /**
    * The root frame is sized with size2, which is still 0 here, and rebuildArrays replaces it once
    * the ids are known; out-of-memory is reported through Run rather than thrown.
    */
   LoopStack() {
      try {
         this.loopEntries = new HashMap<String, Integer>();
         this.indexToString = new SparseArray<String>();
         this.values = new SparseArray<Variable>();
         this.arrayValues = null;
         // Root frame: no parent.
         this.frame = new ExecState(null, this.size2);
         this.frameStack = new Stack<ExecState>();
         this.scopeStack = new Stack<Position>();
      } catch (OutOfMemoryError out1) {
         Run.reportErrorCode(R.string.ERR_OUTOFMEMORY);
      }

   }

   /**
    * Reads the global slot only for ids in range and only after rebuildArrays; for example, with
    * size2 = 5, id 1003 reads arrayValues[3], while id 1005 gives null.
    */
   private Variable getLocal(int id) {
      if (id < 1000) {
         return null;
      } else if (id >= 1000 + this.size2) {
         return null;
      } else {
         try {
            if (this.arrayValues != null) {
               return this.arrayValues[id - 1000];
            }
         } catch (Exception e) {
         }

         return null;
      }
   }

   /**
    * Scans for a constant number (type 1003) with the same value so equal literals share one id;
    * otherwise it allocates the next id, e.g. with size2 = 2 a new 7.5 gets 1002 and size2 becomes
    * 3. Because == is used, NaN never matches and gets a fresh id each time.
    */
   public final int addNumber(double number) {
      if (this.values == null) {
         return 0;
      } else {
         for(int index = 1000; index < 1000 + this.size2; ++index) {
            Variable existing = this.values.get(index);
            if (existing != null && existing.constant && existing.type == 1003) {
               DoubleValue2 numberValue = (DoubleValue2)existing;
               if (numberValue.value == number) {
                  return index;
               }
            }
         }

         int id = 1000 + this.size2++;
         DoubleValue2 created = new DoubleValue2(true, number);
         this.values.put(id, created);
         return id;
      }
   }

   /**
    * Interns a name: repeating a name returns its first id. Name ids use the same counter but get
    * no entry in values.
    */
   public final int addString(String name) {
      Integer existing = this.loopEntries.get(name);
      if (existing != null) {
         return existing;
      } else {
         Integer id = 1000 + this.size2++;
         this.loopEntries.put(name, id);
         this.indexToString.put(id, name);
         return id;
      }
   }

   /**
    * The same de-duplication as addNumber, applied to constant strings (type 1002) and compared
    * with equals on getText().
    */
   public final int addStringBuilder(StringBuilder text) {
      if (this.values == null) {
         return 0;
      } else {
         for(int index = 1000; index < 1000 + this.size2; ++index) {
            Variable existing = this.values.get(index);
            if (existing != null && existing.constant && existing.type == 1002) {
               StringValue2 stringValue = (StringValue2)existing;
               if (stringValue.getText().equals(text)) {
                  return index;
               }
            }
         }

         int id = 1000 + this.size2++;
         StringValue2 created = new StringValue2(text);
         this.values.put(id, created);
         return id;
      }
   }

   public final String describeLine(int id, int lineNumber) {
      String message = Run.getStringResource(R.string.ERR_VARIABLEATLINE) + " " + Integer.toString(lineNumber);
      if (this.indexToString == null) {
         return message;
      } else {
         String name = this.indexToString.get(id);
         if (name != null) {
            message = name + " " + message;
         }

         return message;
      }
   }

   /**
    * The arrays are sized to size2 at the moment of the call, so this must run after all add
    * calls; it also replaces whatever frame is current with a new root frame.
    */
   public final void rebuildArrays() {
      if (this.size2 > 0) {
         this.arrayValues = new Variable[this.size2];
         // Rebuild main frame
         this.frame = new ExecState(null, this.size2);
         for(int id = 1000; id < 1000 + this.size2; ++id) {
            Variable value = this.values.get(id);
            if (value != null) {
               if (value.type == 1002) {
                  StringValue2 stringValue = (StringValue2)value;
                  stringValue.appendTo(stringValue.getText());
               }
               // Going through setLocal also clears the new frame's slot for this id.
               this.setLocal(id, value);
            }
         }

      }
   }

   /**
    * Writes only to the table; getValue sees the value only after the next rebuildArrays.
    */
   public final void setValue(int id, Variable value) {
      if (this.values != null) {
         this.values.put(id, value);
      }
   }

   /** Called on CALL. Saves current frame, switches to childFrame and pushes a call Position. */
   public final void pushFrame(ExecState childFrame, int line, int column) {
      // Save current frame
      this.frameStack.push(this.frame);
      // Switch to the new child frame
      if (childFrame != null) {
         this.frame = childFrame;
      } else {
         // With no child frame given, a parentless frame sized to the current size2 is used.
         try { this.frame = new ExecState(null, this.size2); }
         catch (OutOfMemoryError e) { Run.reportErrorCode(R.string.ERR_OUTOFMEMORY); }
      }
      // Record return position and mark as a call boundary in the scope stack
      try {
         // Marked as a call so that isLoopEmpty clears and drops this frame on return, instead of
         // only swapping it out.
         Position pos = new Position();
         pos.line = line;
         pos.column = column;
         pos.isCall = true;
         this.scopeStack.push(pos);
      } catch (OutOfMemoryError e) { Run.reportErrorCode(R.string.ERR_OUTOFMEMORY); }
   }

   /**
    * True only when the table holds a value; ids from addString report false because they have no
    * entry in values.
    */
   public final boolean getVariable(int id) {
      if (this.values == null) {
         return false;
      } else {
         Variable value = this.values.get(id);
         return value != null;
      }
   }

   /**
    * Writes one line per stored id: the type code as a char, the id as a char, then '1' for a
    * constant or '0' otherwise. Constants add a payload: URL-encoded UTF-8 text, Double.toString,
    * or ArrayVariable.encode. Any exception makes the method return false, and the stream is not
    * closed here.
    */
   public final boolean save(FileOutputStream stream) {
      try {
         for(int id = 1000; id < 1000 + this.size2; ++id) {
            Variable value = this.values.get(id);
            if (value != null) {
               String line = "" + (char)value.type;
               line = line + (char)id;
               if (value.constant) {
                  line = line + "1";
                  switch(value.type) {
                     case 1002:
                        line = line + URLEncoder.encode(((StringValue2)value).getText().toString(), "UTF-8");
                        break;
                     case 1003:
                        line = line + Double.toString(((DoubleValue2)value).value);
                        break;
                     case 1008:
                        line = line + ((ArrayVariable)value).encode();
                  }
               } else {
                  line = line + "0";
               }

               stream.write(line.getBytes());
               stream.write("\r\n".getBytes());
            }
         }

         return true;
      } catch (Exception e) {
         return false;
      }
   }

   /**
    * Parses one line in the layout that save writes; anything shorter than the three header chars
    * is rejected, and urlEncoded selects whether string payloads are URL-decoded.
    */
   public final boolean load(String line, boolean urlEncoded) {
      if (line.length() < 3) {
         return false;
      } else {
         char type = line.charAt(0);
         char id = line.charAt(1);
         char flag = line.charAt(2);
         Variable value = null;
         switch(type) {
            case 1002:
               try {
                  if (flag == '1') {
                     if (urlEncoded) {
                        value = new StringValue2(true, URLDecoder.decode(line.substring(3), "UTF-8"));
                        break;
                     }

                     value = new StringValue2(Run.toStringBuilder(line.substring(3)));
                     break;
                  }

                  // A non-constant string starts empty, just as a non-constant number starts at
                  // 0.0.
                  value = new StringValue2(false, "");
               } catch (Exception e) {
                  return false;
               }
               break;
            case 1003:
               try {
                  if (flag == '1') {
                     value = new DoubleValue2(true, Double.parseDouble(line.substring(3)));
                     break;
                  }

                  value = new DoubleValue2(false, 0.0D);
               } catch (Exception e) {
                  return false;
               }
               break;
            case 1004:
               try {
                  if (flag == '1') {
                     // For types 1004 and 1005 only the flag is read; the rest of the line is not
                     // used.
                     value = new MatrixValue(true, false);
                     break;
                  }

                  value = new MatrixValue(false, false);
               } catch (Exception e) {
                  return false;
               }
               break;
            case 1005:
               try {
                  if (flag == '1') {
                     value = new StringArrayValue(true, false);
                     break;
                  }

                  value = new StringArrayValue(false, false);
               } catch (Exception e) {
                  return false;
               }
               break;
            case 1008:
               value = new ArrayVariable();
               // ArrayVariable parses its own payload, and a failure there rejects the whole line.
               if (!((ArrayVariable)value).load(line.substring(3))) {
                  return false;
               }
         }

         // An unknown type code leaves value null, so the line is rejected.
         if (value == null) {
            return false;
         } else {
            // The char id widens to the int key, and the value goes only into values.
            this.setValue(id, value);
            return true;
         }
      }
   }

   /**
    * The global slot wins; only when it is empty does the lookup fall back to the current frame,
    * which holds values that setOrStore placed there.
    */
   public final Variable getValue(int id) {
      Variable result = getLocal(id);
      if (result == null && this.frame != null) {
         if (id < 1000 || id >= 1000 + this.size2) {
            return null;
         }
         result = this.frame.getSlot(id);
      }
      return result;
   }

   /** Allocates and returns a fresh root ExecState. */
   public final ExecState newFrame() {
      // Returns null after reporting out-of-memory, so callers must handle a null frame.
      try { return new ExecState(null, this.size2); }
      catch (OutOfMemoryError e) { Run.reportErrorCode(R.string.ERR_OUTOFMEMORY); return null; }
   }

   /** Stores the value in the global array and clears the current frame's slot. */
   public final void setLocal(int id, Variable value) {
      // Ids outside the range are ignored. Clearing the frame slot leaves the id stored in one
      // place only.
      if (id >= 1000) {
         if (id >= 1000 + this.size2) {
            return;
         }
         try {
            if (this.arrayValues != null) {
               this.arrayValues[id - 1000] = value;
            }
            if (this.frame != null) {
               this.frame.setSlot(id, null);
            }
         } catch (Exception e) {
         }
      }
   }

   /**
    * Pops one Position. A call entry clears and drops the current frame, and in either case the
    * saved frame is restored. The return value is the saved line, or -4 when scopeStack is empty;
    * for example, pushScope(12) followed by this call returns 12.
    */
   public final int isLoopEmpty() {
      Position pos = null;
      if (!this.scopeStack.empty()) {
         pos = this.scopeStack.pop();
      }
      if (pos != null) {
         if (pos.isCall && this.frame != null) {
            this.frame.clear();
            this.frame = null;
         }
         if (!this.frameStack.empty()) {
            this.frame = this.frameStack.pop();
         }
         return pos.line;
      }
      return -4;
   }

   /**
    * Unlike pushFrame, the new frame takes the old one as its parent. Column stays 0 and isCall
    * stays false, so the frame is only swapped out when popped.
    */
   public final void pushScope(int line) {
      // Push current frame onto the stack
      this.frameStack.push(this.frame);
      // Then create a new child scope
      try {
         this.frame = new ExecState(this.frame, this.size2);
         Position pos = new Position();
         pos.line = line;
         pos.isCall = false;
         this.scopeStack.push(pos);
      } catch (OutOfMemoryError e) {
         Run.reportErrorCode(R.string.ERR_OUTOFMEMORY);
      }
   }

   /**
    * Overwrites the global slot when it already holds a value; otherwise the value goes into the
    * current frame and is lost from view once that frame is popped.
    */
   public final void setOrStore(int id, Variable var) {
      if (id >= 1000) {
         if (id >= 1000 + this.size2) {
            return;
         }
         if (this.getLocal(id) != null) {
            this.setLocal(id, var);
         } else if (this.frame != null) {
            this.frame.setSlot(id, var);
         }
      }
   }

   /**
    * A missing frame counts as done.
    */
   public final boolean isFrameDone() {
      if (this.frame == null)
         return true;
      return this.frame.available();
   }

   /**
    * A missing frame counts as ended, the same as an empty pairs stack.
    */
   public final boolean isFrameEnded() {
      if (this.frame == null)
         return true;
      return this.frame.isFrameStackEmpty();
   }

   /** Pops the current frame's top JumpInfo. Remains no-op on empty. */
   public final void popJump() {
      // Acts only on the current frame's pairs.
      if (this.frame == null) return;
      ExecState f = this.frame;
      if (!f.isFrameStackEmpty()) {
         f.pairs.pop();
      }
   }

   /** Look at top frame JumpInfo. Returns -4 on empty. Does not pop. */
   public final int peekJumpTarget() {
      if (this.frame == null) return -4;
      ExecState f = this.frame;
      if (f.isFrameStackEmpty()) return -4;
      // -4 matches the default line of a Position.
      return f.pairs.peek().line;
   }

   /** Sort of [peekJumpTarget] but returning column instead of line.
    *  Returns -4 on empty. Does not pop. */
   public final int peekColumn() {
      if (this.frame == null) return -4;
      ExecState f = this.frame;
      if (f.isFrameStackEmpty()) return -4;
      return f.pairs.peek().column;
   }
}
