/*
 * Dismisses the write error dialog only; unlike the read error handler, it leaves the editor
 * activity open.
 */
package com.velritix.basic;

import android.content.DialogInterface;

final class WriteErrorOkClick implements DialogInterface.OnClickListener
{
	
	
	WriteErrorOkClick(Edit p1) {
		super();
		this.edit = p1;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
	
	
	private final Edit edit;
}
