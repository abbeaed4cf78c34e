/*
 * Parses and runs a Bluetooth connect statement. It checks that Bluetooth is available, then reads
 * a 1-based channel, an address, an optional timeout and an optional service id. It then
 * configures that channel and connects it to the address. Unavailability, a channel out of range
 * and a failed connect are each reported and return -4.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class BluetoothConnectStatement extends Opcode
{

    public BluetoothConnectStatement( Interpreter machine )
    {
        super( machine );
    }

    @Override
    public int getFlags()
    {
        // Checked before any token is consumed, so no part of the statement is parsed when
        // Bluetooth is unavailable.
        if ( !machine.isBluetoothAvailable() )
        {
            machine.reportError( R.string.ERR_BTNOTAVAILABLE );
            return -4;
        }
        machine.expectToken( 10067 );
        // The channel is written 1-based and stored 0-based: 1 becomes 0 and 10 becomes 9, while 0
        // or 11 fall outside 0..9 and are rejected.
        int channel = machine.evalInt() - 1;
        if ( channel < 0 || channel >= 10 )
        {
            machine.reportError( R.string.ERR_BTINVALIDCHANNEL );
            return -4;
        }
        if ( machine.hasError() )
            return -2;
        machine.expectToken( 44 );
        String address = machine.evalString();
        // Default timeout used when no third argument follows.
        int timeout = 10000;
        if ( machine.peekToken() == 44 )
        {
            machine.expectToken( 44 );
            timeout = machine.evalInt();
        }
        if ( machine.peekToken() == 44 )
        {
            machine.expectToken( 44 );
            // The service id is set on the channel as soon as it is evaluated, before the hasError
            // check below.
            machine.getBluetoothChannel( channel ).setServiceId( machine.evalString() );
        }
        // The timeout is set and the connect attempted only when every argument evaluated without
        // error; otherwise the method falls through to -2.
        if ( !machine.hasError() )
        {
            machine.getBluetoothChannel( channel ).setTimeout( timeout );
            if ( !machine.getBluetoothChannel( channel ).connect( address ) )
            {
                machine.reportError( R.string.ERR_BTINVALIDADDRESS );
                return -4;
            }
        }
        return -2;
    }
}
