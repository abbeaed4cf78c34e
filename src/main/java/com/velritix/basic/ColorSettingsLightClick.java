/*
 * Writes a fixed light scheme into the color settings, one value per named color key, then saves
 * it, restyles the editor and reopens the settings list.
 */
package com.velritix.basic;

import android.graphics.Color;
import android.view.View;

/**
 * Restores the built-in editor color scheme values.
 */
final class ColorSettingsLightClick implements View.OnClickListener
{
	
	
	ColorSettingsLightClick(Edit p1) {
		super();
		this.edit = p1;
	}
	
	public final void onClick(View v) {
		if(Edit.colorSettingsDialog != null) {
			Edit.colorSettingsDialog.dismiss();
			Edit.colorSettingsDialog = null;
		}
		// Colors are packed ARGB ints: the 0xFF... literals are fully opaque, and Color.rgb also
		// sets alpha to 0xFF, so rgb(0x00, 0x00, 0xB4) gives 0xFF0000B4.
		edit.colorSettings.setColor("Background", 0xFFFFFFFF);
		edit.colorSettings.setColor("Normal Text", 0xFF000000);
		edit.colorSettings.setColor("Line Number", Color.rgb(0x00, 0x00, 0xB4));
		edit.colorSettings.setColor("Line Highlight", 0xFFCCCCCC);
		edit.colorSettings.setColor("Selected Text", 0xFF00FF00);
		edit.colorSettings.setColor("Comment Color", Color.rgb(0x00, 0x80, 0x80));
		edit.colorSettings.setColor("Quoted String", Color.rgb(100, 100, 0));
		edit.colorSettings.setColor("Core Command", Color.rgb(0xA0, 0x00, 0x14));
		edit.colorSettings.setColor("Primary Command", Color.rgb(0x00, 0x46, 0x14));
		edit.colorSettings.setColor("Secondary Command", Color.rgb(0x96, 0x5A, 0x00));
		edit.colorSettings.setColor("User Defined", Color.rgb(0x14, 0x14, 0xFF));
		// Saved once, after every key in the scheme has been set.
		edit.colorSettings.saveToFile();
		edit.applyEditorTheme();
		Edit.showColorSettings(edit);
	}
	
	
	private final Edit edit;
}
