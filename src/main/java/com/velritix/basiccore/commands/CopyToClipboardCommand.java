/*
 * Evaluates a string and places it on the system clipboard, choosing the clipboard API by platform
 * level.
 */
package com.velritix.basiccore.commands;

import android.app.Activity;
import android.os.Build;
import android.text.ClipboardManager;

import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class CopyToClipboardCommand extends Opcode {
	public CopyToClipboardCommand (Interpreter m) { super(m); }
	@Override
    public int getFlags () {

		String s = machine.evalString();

		if (!machine.hasError()) {
			// Below Honeycomb only the android.text ClipboardManager and its setText exist; newer
			// levels use ClipData, with the label "Copied Text" attached to the plain-text clip.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				ClipboardManager clipboard = (ClipboardManager) machine.getContext().getSystemService(Activity.CLIPBOARD_SERVICE);
				clipboard.setText(s);
			} else {
				android.content.ClipboardManager clipboard = (android.content.ClipboardManager) machine.getContext().getSystemService(Activity.CLIPBOARD_SERVICE);
				android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", s);
				clipboard.setPrimaryClip(clip);
			}
		}

		return -2;
	}

}
