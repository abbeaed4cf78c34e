/*
 * Confirms deletion by dismissing the dialog, setting the editor's abandoning flag, deleting the
 * file at its path and finishing the editor activity.
 */
package com.velritix.basic;

import android.content.DialogInterface;
import com.velritix.basiccore.BigDecimalMath;

final class DeleteFileOkClick implements DialogInterface.OnClickListener
{
	
	
	DeleteFileOkClick(final Edit edit) {
		super();
		this.edit = edit;
	}
	
	public final void onClick(final DialogInterface dialogInterface, final int which) {
		dialogInterface.dismiss();
		edit.abandoning = true;
		BigDecimalMath.deleteFile(edit.filePath);
		edit.finish();
	}
	
	
	private final Edit edit;
}
