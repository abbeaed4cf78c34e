package com.velritix.basic;

import android.content.DialogInterface;

final class EditClosure18 implements DialogInterface.OnClickListener
{
	
	
	EditClosure18(Edit p1) {
		super();
		this.edit = p1;
	}
	
	public final void onClick(final DialogInterface dialog, int id) {
		dialog.dismiss();
		Edit.access$5200(edit);
	}
	
	
	private final Edit edit;
}
