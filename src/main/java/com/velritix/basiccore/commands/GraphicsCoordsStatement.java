/*
 * Sets the graphics view's offset from two float arguments, left first, and reports an error if
 * graphics mode is not ready.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.GraphicsView;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class GraphicsCoordsStatement extends Opcode
{

    public GraphicsCoordsStatement( Interpreter machine )
    {
        super( machine );
    }

    @Override
    public int getFlags()
    {
        // Readiness is checked before any argument is parsed, so the arguments are left unread
        // when this check fails.
        if ( !GraphicsView.isReady() )
        {
            machine.reportError( R.string.ERR_NOT_IN_GRAPHICS_MODE );
            return -4;
        }
        float left = machine.evalFloat();
        machine.expectToken( 44 );
        GraphicsView.setOffset( left, machine.evalFloat() );
        return -2;
    }
}
