/*
 * Returns 1 when the USB port chosen by a 1-based number reports isCd, and 0 otherwise. Below API
 * level 12 an error is raised before parsing.
 */
package com.velritix.basiccore.builtins;

import android.os.Build;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;

public class UsbInterfaceClaimed  extends NumericFunction {

  public UsbInterfaceClaimed(Interpreter machine) {
    super(machine);
  }

  @Override
  public double evaluate() {
    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1)
      machine.error(R.string.ERR_REQUIRES_API12);
    else {
      // Token 20140 must precede the opening parenthesis.
      machine.expect(20140);
      machine.expect('(');
      // Input 1 to 10 maps to index 0 to 9; anything else raises the connection-number error and
      // returns 0.
      int connection = machine.getInt() - 1;
      if (connection < 0 || connection >= 10) {
        machine.error(R.string.ERR_USBINVALIDCONNECTIONNUMBER);
      } else {
        machine.expect(')');
        return machine.getUsbPort(connection).isCd() ?  1 : 0;
      }
    } 
    return 0;
  }
}
