/*
 * Dismisses the color chooser dialog and reopens the color settings list, leaving the stored color
 * unchanged.
 */
package com.velritix.basic;

import android.content.DialogInterface;

final class ColorChooserCancelClick implements DialogInterface.OnClickListener
{
	
	
	ColorChooserCancelClick(Edit p1) {
		super();
		this.edit = p1;
	}
	
	public final void onClick(final DialogInterface dialog, int id) {
		dialog.dismiss();
		Edit.showColorSettings(edit);
	}
	
	
	private final Edit edit;
}
