/*
 * Commits the color picked in the chooser: stores colorValue under colorKey, writes the settings
 * to file, restyles the editor, then reopens the color settings list.
 */
package com.velritix.basic;

import android.content.DialogInterface;

final class ColorChooserSaveClick implements DialogInterface.OnClickListener
{
	
	
	ColorChooserSaveClick(Edit p1) {
		super();
		this.edit = p1;
	}
	
	public final void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
		edit.colorSettings.setColor(edit.colorKey, edit.colorValue);
		edit.colorSettings.saveToFile();
		edit.applyEditorTheme();
		Edit.showColorSettings(edit);
	}
	
	
	private final Edit edit;
}
