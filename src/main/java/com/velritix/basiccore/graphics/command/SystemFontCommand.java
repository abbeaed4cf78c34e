package com.velritix.basiccore.graphics.command;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.functions.data.DataFunction;
import com.velritix.basiccore.value.ObjectValue;
import com.velritix.basiccore.sprite.BitmapFont;
import com.velritix.basiccore.sprite.Engine;

/**
 * ()
 * Returns the system font that GenSetSystemFont set (an error while none is set).
 */
public class SystemFontCommand extends DataFunction {

	public SystemFontCommand(Interpreter parent) { super(parent); }

	@Override
	public ObjectValue asTypeInfo() {
		// Token codes are the ASCII values: 40 '(', 41 ')'
		machine.expect(40);
		machine.expect(41);
		if (machine.hasError())
			return null;
		BitmapFont font = Engine.getFont();
		if (font == null) {
			machine.reportError(R.string.ERR_OBJECTNOTINIT);
			return null;
		}
		return new ObjectValue(16, font, machine);
	}

}
