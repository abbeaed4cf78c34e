/*
 * Keeps the editor in step with typing: each change publishes the text to a shared static, offers
 * completions at the change start and marks the file modified; after the change, highlighting is
 * rescheduled and the undo and redo buttons refreshed.
 */
package com.velritix.basic;

import android.text.Editable;
import android.text.TextWatcher;

final class EditorTextWatcher implements TextWatcher
{
	
	
	EditorTextWatcher(final Edit edit) {
		super();
		this.edit = edit;
	}
	
	
	@Override
	public void afterTextChanged(final Editable editable) {
		edit.editor.scheduleHighlight();
		edit.updateUndoRedoButtons();
	}
	
	@Override
	public void beforeTextChanged(final CharSequence charSequence, final int start, final int count,
	                              final int after) {
	}
	
	@Override
	public void onTextChanged(final CharSequence s, final int start, final int before,
	                          final int count) {
		Edit.editorText = edit.editor.getText();
		Edit.showCompletionAt(edit, start, start);
		Edit.markModified(edit);
	}
	
	
	private final Edit edit;
}
