/*
 * Returns getStatus of the TCP connection chosen by a 1-based number from 1 to 100.
 */
package com.velritix.basiccore.builtins;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;

public class TcpConnectionStatus extends NumericFunction {

  public TcpConnectionStatus(Interpreter machine) {
    super(machine);
  }
 
  @Override
  public double evaluate() {
    machine.expect('(');
    // Subtracting 1 maps 1 to index 0; an out-of-range number gives the connection-number error
    // and 0.
    int connection = machine.getInt() - 1;
    if (connection < 0 || connection >= 100)
      machine.error(R.string.ERR_TCPINVALIDCONNECTIONNUMBER);
    else {
      machine.expect(')');
      // A parse error after the number skips the lookup and returns 0.
      if (!machine.hasError()) 
        return machine.getTcpConnection(connection).getStatus();
    } 
    return 0;
  }
}
