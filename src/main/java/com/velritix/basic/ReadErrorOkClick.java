/*
 * Acknowledging the read error dismisses the dialog and finishes the editor activity.
 */
package com.velritix.basic;

import android.content.DialogInterface;

final class ReadErrorOkClick implements DialogInterface.OnClickListener
{
	
	
	ReadErrorOkClick(Edit p1) {
		super();
		this.edit = p1;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
		edit.finish();
	}
	
	
	private final Edit edit;
}
