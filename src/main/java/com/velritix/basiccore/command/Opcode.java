package com.velritix.basiccore.command;

import com.velritix.basiccore.Utility.CharHelper;
import com.velritix.basiccore.Utility.Interpreter;

/**
 * An <code>Opcode</code> is an operand that stands for a single
 * command of a Basic program. The command's work is done in
 * <code>getFlags()</code>.
 */
public class Opcode extends OpcodeBase
{
  private int opcode;

 /**
  * Creates a new <code>Opcode</code>.
  */
  public Opcode(Interpreter m)
  {
    super(m);
  }

 /**
  * Runs the command; the commands that are written as <code>execute()</code> run through it.
  */
  @Override
  public int getFlags()
  {
    return execute();
  }

  public int execute()
  {
    return super.getFlags();
  }

 /**
  * Returns the current <code>opcode</code>.
  *
  * @return Contents of the opcode
  */
  @Override
  public int getOpcode()
  {
    return opcode;
  }

 /**
  * Returns the name of the keyword associated with this opcode.
  *
  * @return The name of the keyword as a <code>String</code> object
  */
  @Override
  public String toString()
  {
    String text = machine.formatter.opcodeToKeyword(opcode);

    if (text == null) {
      return super.toString();
    }
    if (opcode >= 10000 && opcode < 10353)
      return CharHelper.capitalize(text);
    else 
      return text.toLowerCase();
  }

 /**
  * Sets the opcode of this <code>Opcode</code>.
  *
  * @param marker New opcode
  */
  @Override
  public void reserveSlot(int marker)
  {
    opcode = marker;
  }
}
