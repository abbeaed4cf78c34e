/*
 * Replaces the color settings with the defaults held by the settings object, writes them to file,
 * restyles the editor and reopens the settings list.
 */
package com.velritix.basic;

import android.view.View;

/**
 * Loads the default built-in editor color scheme.
 */
final class ColorSettingsDarkClick implements View.OnClickListener
{
	
	
	ColorSettingsDarkClick(Edit p1) {
		super();
		this.edit = p1;
	}
	
	public final void onClick(View v) {
		// Close and forget the open settings dialog before a new one is shown at the end.
		if(Edit.colorSettingsDialog != null) {
			Edit.colorSettingsDialog.dismiss();
			Edit.colorSettingsDialog = null;
		}
		edit.colorSettings.loadDefaults();
		edit.colorSettings.saveToFile();
		edit.applyEditorTheme();
		Edit.showColorSettings(edit);
	}
	
	
	private final Edit edit;
}
