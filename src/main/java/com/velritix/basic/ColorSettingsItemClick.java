/*
 * Handles a tap on a row of the color settings list by closing the list, giving a 15 ms vibration
 * when vibration is enabled, and opening the color chooser for that row.
 */
package com.velritix.basic;

import android.view.View;
import android.widget.AdapterView;

/**
 * Applies the selected full color theme preset.
 */
final class ColorSettingsItemClick implements AdapterView.OnItemClickListener
{
	
	
	ColorSettingsItemClick(Edit p1) {
		super();
		this.edit = p1;
	}
	
	public final void onItemClick(final AdapterView<?> adapterview, final View view, final int position,
			final long id) {
		if(Edit.colorSettingsDialog != null) {
			Edit.colorSettingsDialog.dismiss();
			Edit.colorSettingsDialog = null;
		}
		if(edit.vibrator != null && edit.vibrateEnabled) {
			edit.vibrator.vibrate(15L);
		}
		// Without the key table there is nothing to edit; position indexes colorKeys and
		// colorNames in parallel.
		if(Edit.colorKeys == null) {
			return;
		}
		Edit.showColorChooser(edit, Edit.colorKeys[position], Edit.colorNames[position]);
	}
	
	
	private final Edit edit;
}
