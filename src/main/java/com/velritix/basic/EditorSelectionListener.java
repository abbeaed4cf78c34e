package com.velritix.basic;

/**
 * Refreshes the toolbar and forwards the new selection range to the editor.
 */
final class EditorSelectionListener implements EditTextEx.SelectionListener
{
	
	
	EditorSelectionListener(Edit p1) {
		super();
		this.edit = p1;
	}
	
	@Override
	public final void onSelectionChanged2(int start, int end) {
		Edit.updateReplaceButton(edit);
		Edit.showCompletionAt(edit, start, end);
	}
	
	
	private final Edit edit;
}
