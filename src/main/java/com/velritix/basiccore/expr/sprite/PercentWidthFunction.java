/*
 * Returns a red component multiplied by 100, taken from the given sprite or, with no argument,
 * from the GL surface's getClearRed. It needs the game engine on, then consumes token 20238 and an
 * argument list that may be empty.
 */
package com.velritix.basiccore.expr.sprite;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.graphics.sprite.Sprite;
import com.velritix.basiccore.builtins.NumericFunction;

public class PercentWidthFunction extends NumericFunction
{

	public PercentWidthFunction(Interpreter machine)
	{
		super(machine);
	}

	@Override
	public double evaluate()
	{
		if (!machine.isGameEngineOn())
		{
			machine.raiseError(R.string.ERR_GEN_GAMEENGINENOTON);
			return 0.0;
		}

		machine.expect(20238);

		// Opening parenthesis
		machine.expect(40);

		// Get the optional spritedata
		Sprite spriteData = null;
		int	token = machine.peekToken();
		// Peeking leaves token 41 in place for the expect below when the list is empty; any other
		// token is parsed as a sprite reference.
		if (token != 41)
		{
			spriteData = (Sprite)machine.parseReference(18);
			
		}
		
		machine.expect(41);
		
		if (machine.hasError())
			return 0;

		// Without an argument the current sprite is used
		if (spriteData == null)
			return machine.getGlSurface().getClearRed() * 100.0;
		
		// All good
		double val = spriteData.getRed();
		
		// For example, a red value of 0.5 gives 50.0.
		return val * 100.0;
	}
}
