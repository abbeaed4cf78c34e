/*
 * Whenever the editor view gains or loses focus, asks the editor to refresh the state of its
 * replace button.
 */
package com.velritix.basic;

import android.view.View;

/**
 * Refreshes toolbar state when focus changes.
 */
final class EditorFocusListener implements View.OnFocusChangeListener
{
	
	
	EditorFocusListener(Edit p1) {
		super();
		this.edit = p1;
	}
	
	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		Edit.updateReplaceButton(edit);
	}
	
	
	private final Edit edit;
}
