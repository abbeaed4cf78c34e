/*
 * Returns the state of a Bluetooth channel chosen by a 1-based number in parentheses, or 0
 * whenever that state cannot be read.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;

public class BluetoothChannelState extends NumericFunction {
  public BluetoothChannelState(Interpreter machine) {
    super(machine);
  }

  @Override
  public double evaluate() {
    machine.expect('(');
    // Valid input is 1 through 10, so 1 maps to index 0 and 10 to index 9.
    int channel = machine.getInt() - 1;
    if (channel < 0 || channel >= 10)
      machine.error(R.string.ERR_BTINVALIDCHANNEL);
    else {
      machine.expect(')');
      if (!machine.hasError()) {
        if (!machine.hasBluetooth())
          return 0;
        // An exception from the channel lookup or the state read is swallowed and gives 0, with no
        // interpreter error.
        try{
          if(!machine.hasChannel(channel))
            return 0;
          return machine.getBluetoothChannel(channel).getChannelState();
        }catch(Exception e){
          return 0;
        }  
      }
    }
    return 0;
  }
}
