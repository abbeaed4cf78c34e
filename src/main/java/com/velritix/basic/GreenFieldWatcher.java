package com.velritix.basic;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Notifies the editor after the text of a field changes.
 */
final class GreenFieldWatcher implements TextWatcher
{
	
	
	GreenFieldWatcher(Edit p1) {
		super();
		this.edit = p1;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		Edit.updateColorFromFields(edit);
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Required by the TextWatcher interface.
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Required by the TextWatcher interface.
	}
	
	
	private final Edit edit;
}
