/*
 * Handles OK in the Save As prompt: rejects names containing a slash or backslash, builds the new
 * path in the current file's folder, and asks before overwriting an existing file. Once accepted,
 * it points the editor at the new path, saves and refreshes the mode.
 */
package com.velritix.basic;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;
import com.velritix.basiccore.BigDecimalMath;

final class SaveAsOkClick implements DialogInterface.OnClickListener
{
	
	
	SaveAsOkClick(final Edit edit, final EditText editText) {
		super();
		this.edit = edit;
		this.input = editText;
	}
	
	public final void onClick(final DialogInterface dialogInterface, final int which) {
		dialogInterface.dismiss();
		final String s = this.input.getText().toString();
		// Names with a path separator are refused so the file stays in the same folder; e.g.
		// "a/b.bas" shows a toast and saves nothing.
		if(s.contains("\\") || s.contains("/")) {
			Toast.makeText(edit, edit.getString(R.string.invalid_file_name), 0).show();
			return;
		}
		
		final String newPath = BigDecimalMath.getParentPath(edit.filePath) + "/" + s;
		if(BigDecimalMath.isFile2(newPath)) {
			dialogInterface.dismiss();
			// The typed name is held in the shared lastFindWord field for the Overwrite handler,
			// and either button clears it again.
			Edit.lastFindWord = s;
			final AlertDialog.Builder builder = new AlertDialog.Builder(edit);
			builder.setTitle("File Exists:");
			builder.setMessage(s + "\nOverwrite this file?");
			builder.setPositiveButton("Overwrite", new DialogInterface.OnClickListener() {
				@Override
				public final void onClick(final DialogInterface dialog, final int button) {
					dialog.dismiss();
					// The path is rebuilt from the current parent folder, the same way as when
					// there is no conflict.
					edit.filePath = BigDecimalMath.getParentPath(edit.filePath) + "/" + Edit.lastFindWord;
					Edit.lastFindWord = null;
					edit.saveFile(true);
					edit.refreshMode();
				}
			});
			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				@Override
				public final void onClick(final DialogInterface dialog, final int button) {
					dialog.dismiss();
					Edit.lastFindWord = null;
				}
			});
			builder.show();
			return;
		}
		
		// No file has that name, so save straight away.
		edit.filePath = BigDecimalMath.getParentPath(edit.filePath) + "/" + s;
		edit.saveFile(true);
		edit.refreshMode();
	}
	
	
	private final Edit edit;
	private final EditText input;
}
