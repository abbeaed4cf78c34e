/*
 * Reports a numeric status for a 1-based Bluetooth channel by picking from fixed return codes
 * before it asks the channel itself.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.BluetoothService;
import com.velritix.basiccore.Utility.Interpreter;

public class BluetoothChannelStatus extends NumericFunction {

  public BluetoothChannelStatus(Interpreter machine) {
    super(machine);
  }

  @Override
  public double evaluate() {
    machine.expect('(');
    // Input 1 to 10 becomes index 0 to 9; any other number raises the channel error and falls
    // through to return -4.
    int channel = machine.getInt() - 1;
    if (channel < 0 || channel >= 10)
      machine.error(R.string.ERR_BTINVALIDCHANNEL);
    else {
      machine.expect(')');
      if (!machine.hasError()){
        // The checks run in this order: no Bluetooth gives 0, a disabled adapter gives 6, a
        // missing channel gives 1, and otherwise the channel's getState value is returned.
        if (!machine.hasBluetooth())
          return 0;
        if (!BluetoothService.isBluetoothEnabled())
          return 6;
        if(!machine.hasChannel(channel))
          return 1;
        return machine.getBluetoothChannel(channel).getState();
      }
      // A parse error after a valid channel number returns 1.
      return 1;
    }
    return -4;
  }
}
