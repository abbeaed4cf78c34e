/*
 * Passes a string argument to UsbUtil.getVendorId and returns the result. Below API level 12 it
 * raises an error and returns 0 without parsing.
 */
package com.velritix.basiccore.builtins;

import android.os.Build;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.Utility.UsbUtil;

public class UsbParseStringB extends NumericFunction {

  public UsbParseStringB(Interpreter machine) {
    super(machine);
  }

  @Override
  public double evaluate() {
    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1)
      machine.error(R.string.ERR_REQUIRES_API12);
    else {
      // Token 20115 must precede the opening parenthesis.
      machine.expect(20115);
      machine.expect('(');
      String str = machine.getString();
      machine.expect(')');

      // A parse error returns 0 before the string is passed to UsbUtil.
      if(machine.hasError())
        return 0;

      return UsbUtil.getVendorId(str);
    } 
    return 0;
  }
}
