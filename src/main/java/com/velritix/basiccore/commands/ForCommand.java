package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.data.Operand;
import com.velritix.basiccore.command.Opcode;

public class ForCommand extends Opcode
{
  public ForCommand(Interpreter m)
  {
    super(m);
  }

  @Override
  public int getFlags()
  {
    int slot = machine.currentSlot();
    int line = machine.readInt();
    Operand var = machine.readOperand();

    if (!var.isVariable()) {
      if (var.isValue()) {
        reportConstantError();
      } else {
        raiseInvalid();
      }
      return -4;
    } else if (var.isString()) {
      machine.reportErrorDetail(R.string.ERR_INCORRECTFORVARIABLE, machine.formatter.foundOperon(var));
      return -4;
    }
    machine.expect(',');

    Operand limit = machine.readOperand();

    if (!limit.isValue()) {
      raiseInvalid();
      return -4;
    }
    Operand step;

    if (machine.peekToken() == ',') {
      machine.expect(',');
      step = machine.readOperand();
      if (!step.isValue()) {
        raiseInvalid();
         return -4;
      }
    } else {
    // Default step is 1, derived from the loop variable

      step = var.resolveSelf().setInt(1);
    }

    if (step.signum() == 0) {
      // if step is 0, The program goes to next line

      return line + 1;
    }

  // We now know that step is not zero

    if ((step.signum() < 0 && var.compareTo2(limit) < 0)
      || (step.signum() > 0 && var.compareTo2(limit) > 0)) {
      return line + 1;    // Immediately goes out of range
    }
    machine.setupFor(var, slot, line, step, limit);
    return -2;
  }
}
