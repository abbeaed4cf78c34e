package com.velritix.basiccore.command;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.data.Operand;

/**
 * An <code>OpcodeBase</code> is the base class of opcodes.
 */
public class OpcodeBase extends Operand
{
 /**
  * Creates a new <code>OpcodeBase</code>.
  */
  public OpcodeBase(Interpreter m)
  {
    super(m);
    interpreter = m;
  }

  // The operand's machine under the name the operators read it by
  protected final Interpreter interpreter;
}
