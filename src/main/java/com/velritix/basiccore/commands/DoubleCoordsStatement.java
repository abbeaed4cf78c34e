/*
 * Sets the graphics view's world size from two double arguments, and refuses with an error when
 * graphics mode is not ready.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.GraphicsView;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class DoubleCoordsStatement extends Opcode
{

    public DoubleCoordsStatement( Interpreter machine )
    {
        super( machine );
    }

    @Override
    public int getFlags()
    {
        if ( !GraphicsView.isReady() )
        {
            machine.reportError( R.string.ERR_NOT_IN_GRAPHICS_MODE );
            return -4;
        }
        // The width is evaluated first; the second double is evaluated inline after token 44 and
        // passed as the other dimension.
        double width = machine.evalDouble();
        machine.expectToken( 44 );
        GraphicsView.setWorldSize( width, machine.evalDouble() );
        return -2;
    }
}
