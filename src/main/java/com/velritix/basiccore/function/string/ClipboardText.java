/*
 * Returns the clipboard's plain-text content, or an empty string when there is none, choosing the
 * clipboard API by platform level.
 */
package com.velritix.basiccore.function.string;

import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

import com.velritix.basiccore.Utility.Interpreter;

public class ClipboardText extends StringFunction {

	public ClipboardText(Interpreter interpreter) {
		super(interpreter);
	}

	@Override
	public String asString() {
		// The empty parentheses are consumed before branching, so both API paths leave the parser
		// at the same place.
		machine.expect('(');
		machine.expect(')');
		// Level 11 brought the content ClipboardManager; older devices fall back to the text
		// clipboard service.
		if (Build.VERSION.SDK_INT >= 11) {
			ClipboardManager clipboard = (ClipboardManager) machine.context()
					.getSystemService(Context.CLIPBOARD_SERVICE);
			// Only a primary clip whose description lists text/plain is read, and only the text of
			// its first item is returned.
			if (clipboard.hasPrimaryClip()
					&& clipboard.getPrimaryClipDescription()
							.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
				return clipboard.getPrimaryClip().getItemAt(0).getText()
						.toString();
			}
		} else {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) machine
					.context().getSystemService(Context.CLIPBOARD_SERVICE);
			if (clipboard != null && clipboard.hasText()) {
				return clipboard.getText().toString();
			}
		}
		return "";
	}
}
