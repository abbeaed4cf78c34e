/*
 * Closes the delete confirmation without removing anything; the file and the editor stay as they
 * are.
 */
package com.velritix.basic;

import android.content.DialogInterface;

final class DeleteFileCancelClick implements DialogInterface.OnClickListener
{
	
	
	DeleteFileCancelClick(final Edit edit) {
		super();
		this.edit = edit;
	}
	
	public final void onClick(final DialogInterface dialogInterface, final int which) {
		dialogInterface.dismiss();
	}
	
	
	private final Edit edit;
}
