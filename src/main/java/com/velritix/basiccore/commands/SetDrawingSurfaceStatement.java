/*
 * Sets the graphics drawing surface to a bitmap argument, or resets the surface to null when the
 * statement is followed by token 212.
 */
package com.velritix.basiccore.commands;

import android.graphics.Bitmap;

import com.velritix.basiccore.Utility.GraphicsView;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class SetDrawingSurfaceStatement extends Opcode
{

    public SetDrawingSurfaceStatement( Interpreter machine )
    {
        super( machine );
    }

    @Override
    public int getFlags()
    {
        if ( machine.peekToken() != 212 )
        {
            // The argument is evaluated as object type 2 and cast to Bitmap; the surface changes
            // only when evaluation raised no error.
            Bitmap bitmap = (Bitmap)machine.evalObject( 2 );
            if ( !machine.hasError() )
                GraphicsView.setDrawingSurface( bitmap );
        }
        else
        {
            // The reset is skipped during syntax checking, so a checking pass leaves the surface
            // as it is.
            if ( !machine.isCheckingSyntax() )
                GraphicsView.setDrawingSurface( null );
        }

        return -2;
    }
}
