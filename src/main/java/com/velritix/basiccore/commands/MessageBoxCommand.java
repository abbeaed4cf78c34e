/*
 * Shows a message box with a title and message and returns -3. With no further argument a single
 * OK button is shown, a single value supplies the buttons directly, and an array of button texts
 * must be followed by a variable that is passed to the dialog with them.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.data.Operand;
import com.velritix.basiccore.command.Opcode;
import com.velritix.basiccore.value.Variable;

public class MessageBoxCommand extends Opcode
{
  public MessageBoxCommand(Interpreter m)
  {
    super(m);
  }

  @Override
  public int getFlags()
  {
    Operand tmpobj;
    String title = machine.readString();
    machine.expect(',');
    String message = machine.readString();

    if (machine.peekOperand().isEos()) {
      // Displays "OK" button and waits for user to press it
      String[] buts = new String[] {machine.getString(R.string.ok)};
      machine.showMessageBox(title, message, buts, null);
      return -3;
    } else {
      machine.expect(',');

      tmpobj = machine.readOperand();

      if (tmpobj.isArray()) {
        if (!tmpobj.checkInitialized()) {
          return -4;
        }
        // count() must be at most 1 and sizeOf(0) at most 3, so an array whose first dimension
        // holds four entries is rejected.
        if (tmpobj.count() > 1 || tmpobj.sizeOf(0) > 3) {
          machine.reportError(R.string.ERR_DIALOGBUTTONTEXTBAD);
          return -4;
        }
        machine.expect(',');

        // The variable must be readable and be neither a constant nor a whole array.
        Variable tmpvar = machine.readVariable(true);

        if (tmpvar == null) {
          return -4;
        }
        if (tmpvar.isConstant()) {
          machine.reportError(R.string.ERR_CONSTANT_VARIABLE);
          return -4;
        }
        if (tmpvar.isWholeArray()) {
          machine.reportError(R.string.ERR_ARRAYNOTALLOWED);
          return -4;
        }
        machine.showMessageBox(title, message, tmpobj.asStringArray(), tmpvar);
        return -3;
      } else if (tmpobj.isValue()) {
        machine.showMessageBox(title, message, tmpobj.asStringArray(), null);
        return -3;
      } else {
        // Anything that is neither an array nor a value is reported as a type mismatch.
        machine.reportErrorDetail(R.string.ERR_TYPEMISMATCH, machine.formatter.expectingFoundOpcode(1002, tmpobj.getOpcode()));
        return -4;
      }
    }
  }
}
