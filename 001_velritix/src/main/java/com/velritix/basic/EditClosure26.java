package com.velritix.basic;

import android.content.DialogInterface;

final class EditClosure26 implements DialogInterface.OnClickListener
{
	
	
	EditClosure26(Edit p1) {
		super();
		this.edit = p1;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
	
	
	private final Edit edit;
}
