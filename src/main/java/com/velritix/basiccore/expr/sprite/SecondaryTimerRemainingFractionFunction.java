/*
 * Returns getSecondaryTimerRemainingFraction of a sprite reference parsed with code 18 between
 * tokens 40 and 41, or 0 when a parse step recorded an error.
 */
package com.velritix.basiccore.expr.sprite;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.graphics.sprite.Sprite;
import com.velritix.basiccore.builtins.NumericFunction;

public class SecondaryTimerRemainingFractionFunction extends NumericFunction
{

	public SecondaryTimerRemainingFractionFunction(Interpreter machine)
	{
		super(machine);
	}

	@Override
	public double evaluate()
	{
		// Opening parenthesis
		machine.expect(40);

		// Get the sprite data argument
		Sprite spriteObj = (Sprite)machine.parseReference(18);
		
		machine.expect(41);
		
		// Placed after all parsing, so spriteObj is read only when no error was recorded.
		if (machine.hasError())
			return 0;

		// All good
		
		return spriteObj.getSecondaryTimerRemainingFraction();
	}
}
