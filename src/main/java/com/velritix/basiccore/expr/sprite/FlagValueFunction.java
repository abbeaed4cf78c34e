/*
 * Yields 1 when the given Sprite3's second timer has expired and 0 otherwise; the argument is a
 * reference parsed with code 17 between tokens 40 and 41.
 */
package com.velritix.basiccore.expr.sprite;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.sprite.Sprite3;
import com.velritix.basiccore.builtins.NumericFunction;

public class FlagValueFunction extends NumericFunction
{

	public FlagValueFunction(Interpreter machine)
	{
		super(machine);
	}

	@Override
	public double evaluate()
	{
		// Opening parenthesis
		machine.expect(40);

		// Get the sprite argument
		Sprite3 spriteObj = (Sprite3)machine.parseReference(17);
		
		machine.expect(41);
		
		// A parse failure also returns 0, the same value as an unexpired timer.
		if (machine.hasError())
			return 0;

		// All good
		
		return spriteObj.isSecondTimerExpired() ? 1 : 0;
	}
}
