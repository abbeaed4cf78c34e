package com.velritix.basic;

import android.view.ViewTreeObserver;

/**
 * Runs the editor's layout checks after global layout changes.
 */
final class EditLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	
	
	EditLayoutListener(Edit p1) {
		super();
		this.edit = p1;
	}
	
	@Override
	public final void onGlobalLayout() {
		Edit.updateDefaultControls(edit);
		Edit.updateKeyboardVisible(edit);
	}
	
	
	private final Edit edit;
}
