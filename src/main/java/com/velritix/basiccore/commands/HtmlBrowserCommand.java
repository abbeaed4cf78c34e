package com.velritix.basiccore.commands;

import com.velritix.basiccore.BasicActivity;
import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

// HtmlBrowser On|Off: shows the HTML screen, or goes back to the text screen
public class HtmlBrowserCommand extends Opcode {

	public HtmlBrowserCommand(Interpreter machine) {
		super(machine);
	}

	@Override
	public int getFlags() {
		int mode = machine.peekToken();
		if (mode != 211 && mode != 212) {
			machine.reportError(R.string.ERR_INVALIDHTMLBROWSERCMD);
			return -4;
		}
		machine.skip();

		if (machine.isCheckOnly())
			return -2;

		if (mode == 211) ((BasicActivity) machine.getContext()).enterHtmlModeThreadSafe();
		else { machine.resetHtml(); machine.resetScreenMode(); }
		return -2;
	}
}
