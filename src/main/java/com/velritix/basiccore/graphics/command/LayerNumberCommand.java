/*
 * Reads one object with type code 15 as a Placeholder and returns the value of its getProperties()
 * in a new ObjectValue of type code 9. Nothing is built until the closing parenthesis is read
 * without error.
 */
package com.velritix.basiccore.graphics.command;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.functions.data.DataFunction;
import com.velritix.basiccore.value.ObjectValue;
import com.velritix.basiccore.sprite.Placeholder;

/**
 * Returns the layer properties
 */
public class LayerNumberCommand extends DataFunction {

	public LayerNumberCommand(Interpreter parent) { super(parent); }

	@Override
	public ObjectValue asTypeInfo() {
		// Token codes are the ASCII values: 40 '(', 41 ')'
		machine.expect(40);
		Placeholder layer = (Placeholder)machine.readObject(15);
		machine.expect(41);
		if (machine.hasError())
			return null;
		ObjectValue object = new ObjectValue(9, machine);
		object.setValue(layer.getProperties()); 
		return object;
	}

}
