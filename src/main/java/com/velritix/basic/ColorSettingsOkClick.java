/*
 * Closes the color settings dialog when its OK button is pressed and does nothing more.
 */
package com.velritix.basic;

import android.content.DialogInterface;

/**
 * Closes the dialog without further action.
 */
final class ColorSettingsOkClick implements DialogInterface.OnClickListener
{
	
	
	ColorSettingsOkClick(Edit p1) {
		super();
		this.edit = p1;
	}
	
	public final void onClick(final DialogInterface dialog, int id) {
		dialog.dismiss();
	}
	
	
	private final Edit edit;
}
