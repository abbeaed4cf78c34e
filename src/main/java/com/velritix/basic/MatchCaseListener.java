package com.velritix.basic;

import android.widget.CompoundButton;

/**
 * Stores whether search should match text case exactly.
 */
final class MatchCaseListener implements CompoundButton.OnCheckedChangeListener
{
	
	
	MatchCaseListener(Edit p1) {
		super();
		this.edit = p1;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Edit.matchCase = isChecked;
	}
	
	
	private final Edit edit;
}
