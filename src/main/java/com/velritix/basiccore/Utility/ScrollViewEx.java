/*
 * ScrollView that notifies an attached EditCode after every scroll, so its syntax highlighting can
 * be redone for the new position; with no editor set it scrolls as usual.
 */
package com.velritix.basiccore.Utility;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ScrollViewEx extends ScrollView {

	private EditCode editor;
    
	public ScrollViewEx(Context context) {
		super(context);
		editor = null;
	}

	public ScrollViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		editor = null;
	}

	public ScrollViewEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		editor = null;		
	}

	public void setEditor(EditCode editor) {
		this.editor = editor;
	}

	@Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        // Runs on every scroll change, not just when scrolling stops.
        if(editor != null) 
        {
        	editor.updateSyntaxHighlight();
        }
    }
}
