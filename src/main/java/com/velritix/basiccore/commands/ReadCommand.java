/*
 * Asks the user for a value for a variable and returns -3 once assignVariable has been called.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.value.Variable;

public class ReadCommand extends Opcode
{
  public ReadCommand(Interpreter m)
  {
    super(m);
  }

  @Override
  public int getFlags()
  {
    Variable input, output;
    String prompt = null;

    // With one variable it is both prompt source and target and the prompt stays null; with two,
    // the first's string value becomes the prompt and the second receives the input.
    input = output = machine.readVariable(true);
    if (input == null)
      return -4;

  // Dialog definition:

    if (machine.peekToken() == ',') {
      machine.expect(',');
      output = machine.readVariable(true);
      if (output == null)
        return -4;
      prompt = input.asString();
    }
    if (machine.isSkipping()) {
      return -4;
    }

    if (output.isConstant()) {
      machine.reportError(R.string.ERR_CONSTANT_VARIABLE);
      return -4;
    } else if (output.isWholeArray()) {
      machine.reportError(R.string.ERR_ARRAYNOTALLOWED);
      return -4;
    }

    // Only targets that are neither string nor complex are passed as numeric, along with their
    // current string value.
    if (output.isString() || output.isComplex()) {
      machine.assignVariable(output, prompt, false, output.asString());
    } else {
      machine.assignVariable(output, prompt, true, output.asString());
    }

    return -3;
  }
}
