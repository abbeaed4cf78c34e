package com.velritix.basic;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.Vector;

public final class EditUndoManager {
  EditText			editText;
  ChangeHistory		history;

  private UndoWatcher	watcher;
  boolean				cursorMovePending	=	false;
  boolean				recordingPaused		=	false;

  private final class UndoWatcher implements TextWatcher {
	private final ChangeHistory  history;
	private CharSequence		 beforeText;
	private CharSequence		 afterText;

	private UndoWatcher(ChangeHistory history)
	{
	  this.history	=	history;
	}

	public final void onTextChanged(CharSequence s, int start, int before, int count)
	{
	  TextChange	textChange;

	  if (!recordingPaused) {
	    afterText	=	s.subSequence(start, start + count);
	    textChange	=	new TextChange(start, beforeText, afterText);
	    history.changes.setSize(history.size);
	    history.changes.add(textChange);
	    history.size++;
	  }
	}

	public final void beforeTextChanged(CharSequence s, int start, int c, int after)
	{
	  if (!recordingPaused) {
	    beforeText	=	s.subSequence(start, start + c);
	  }
    }

    public final void afterTextChanged(Editable s)
    {
	  if ((cursorMovePending)) {
		cursorMovePending	=	false;
		Selection.moveLeft(editText.getText(), editText.getLayout());
	  }
	}
  }

  final class ChangeHistory {
	int			size;
	Vector<TextChange>		changes;

	private ChangeHistory()
	{
	  size	=	0;
	  clear();
	}

	final void clear()
	{
	  size	=	0;
	  changes	=	new Vector<TextChange>();
	}
  }

  final class TextChange {
	final int				start;
	final CharSequence		oldText;
	final CharSequence		newText;

	public TextChange(int start, CharSequence oldText, CharSequence newText)
	{
	  this.start	=	start;
	  this.oldText	=	oldText;
	  this.newText	=	newText;
	}
  }

  public EditUndoManager(EditText editText)
  {
    this.editText	=	editText;
    this.history	=	new ChangeHistory();
    watcher			=	new UndoWatcher(history);
    editText.addTextChangedListener(watcher);
  }
}
