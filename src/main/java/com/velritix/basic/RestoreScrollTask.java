package com.velritix.basic;

/**
 * Restores the saved editor scroll position and selection.
 */
final class RestoreScrollTask implements Runnable
{
	
	
	RestoreScrollTask(Edit p1) {
		super();
		this.edit = p1;
	}
	
	
	@Override
	public void run() {
		try {
			edit.scroller.scrollTo(Edit.savedScrollX, Edit.savedScrollY);
			edit.editor.setSelection(Edit.savedSelectionStart, Edit.savedSelectionEnd);
		} catch(Exception ex) {
			// Ignore restore errors.
		}
	}
	
	
	private final Edit edit;
}
