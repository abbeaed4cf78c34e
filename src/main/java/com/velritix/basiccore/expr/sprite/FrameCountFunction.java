/*
 * Returns the frame count held by the interpreter's GL surface, after checking that the game
 * engine is on and consuming token 20192 and an empty argument list.
 */
package com.velritix.basiccore.expr.sprite;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.builtins.NumericFunction;

public class FrameCountFunction extends NumericFunction
{

	public FrameCountFunction(Interpreter machine)
	{
		super(machine);
	}

	@Override
	public double evaluate()
	{
		// Fails before any token is read, raising the error and returning 0.0.
		if (!machine.isGameEngineOn())
		{
			machine.raiseError(R.string.ERR_GEN_GAMEENGINENOTON);
			return 0.0;
		}

		machine.expect(20192);

		// Opening parenthesis
		machine.expect(40);

		machine.expect(41);

		return machine.getGlSurface().getFrameCount();
	}
}
