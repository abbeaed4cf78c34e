/*
 * Copies the Whole Words checkbox state into a static flag that is shared by every editor
 * instance.
 */
package com.velritix.basic;

import android.widget.CompoundButton;

/**
 * Stores whether search should match whole words only.
 */
final class WholeWordsListener implements CompoundButton.OnCheckedChangeListener
{
	
	
	WholeWordsListener(Edit p1) {
		super();
		this.edit = p1;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Edit.wholeWords = isChecked;
	}
	
	
	private final Edit edit;
}
