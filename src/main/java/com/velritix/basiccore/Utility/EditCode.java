/*
 * Extends the platform text editor for code: it paints a highlight band behind the logical line
 * that holds the cursor, draws that line's number at the right edge, and colours strings,
 * comments, keywords and words near the visible region. Selection changes and scroll changes both
 * call updateSyntaxHighlight, which debounces them through a Handler so that applySyntaxColors
 * runs only after about 100 ms of quiet. Colouring needs setScroller and setSyntaxHighlight(true)
 * to be called first. onDraw caches the highlight rectangle and reuses it while the cursor offset
 * has not moved.
 */
package com.velritix.basiccore.Utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditCode extends EditText {
    private final Rect currentLineBounds = new Rect();
    private final Rect otherLineBounds = new Rect();
    private int cachedLineHeight = 0;
    private final Rect lineBounds = new Rect();
	private final Rect digitBounds = new Rect();
    private int lineNumberTextSize = 1;
    private int lineNumberColor;
    private Paint lineNumberPaint;
    private int lineHighlightColor;
    private Paint lineHighlightPaint;
    private boolean syntaxHighlightEnabled = false;
    /**
     * Cursor offset that currentLineBounds was measured for; -1 means nothing is cached yet, so
     * the first draw always measures.
     */
    private int lastSelectionStart = -1;
    private int currentLineNumber;

    private final Handler handler = new Handler();
    private Runnable highlightTask = null;
    /**
     * Time before which the pending highlight task keeps postponing itself; each new request moves
     * it to 100 ms past now.
     */
    private long highlightDeadline = 0;

    private ScrollViewEx scroller;
	public interface OnSelectionChangedListener {
	    void onSelectionChanged(int selStart, int selEnd);
	}
	private OnSelectionChangedListener selectionListener = null;
	/**
	 * Returned by onCheckIsTextEditor, so false tells the input system that this view is not a
	 * text editor.
	 */
	private boolean editable = true;

    public EditCode(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    public EditCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }
    
    public EditCode(Context context) {
        super(context);
        initPaints();
    }
	private void initPaints() {
        lineNumberColor = Color.YELLOW;
        lineNumberPaint = new Paint();
		lineNumberPaint.setColor(lineNumberColor);
        lineNumberPaint.setTypeface(Typeface.DEFAULT);
        lineNumberPaint.setTextSize(lineNumberTextSize);
        lineNumberPaint.setAntiAlias(true);
        lineNumberPaint.setTextAlign(Paint.Align.RIGHT);
        lineHighlightColor = Color.LTGRAY;
        lineHighlightPaint = new Paint();
        lineHighlightPaint.setColor(lineHighlightColor);
        syntaxHighlightEnabled = false;
	}
	public void setScroller(ScrollViewEx scroller) {
		this.scroller = scroller;		
	}
	
	public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
	    this.selectionListener = listener;
	}
	
	public void setSyntaxHighlight( boolean enabled ) {
		syntaxHighlightEnabled = enabled;
	}
 
    public void setLineNumberColor(int color) {
        lineNumberColor = color;
        lineNumberPaint.setColor(lineNumberColor);
    }

    public void setLineHighlightColor(int color) {
        lineHighlightColor = color;
        lineHighlightPaint.setColor(lineHighlightColor);
    }
	private void updateLineNumberTextSize() {
		int h;
		getLineBounds(0, lineBounds);
		if (lineBounds.height() == cachedLineHeight)
			return;
		lineNumberTextSize = 1;
		lineNumberPaint.setTextSize(lineNumberTextSize);
		lineNumberPaint.getTextBounds("0", 0, 1, digitBounds);
		h = Math.abs(digitBounds.height());
		while ((h < lineBounds.height()/2) && (lineNumberTextSize<100)) {
			lineNumberTextSize++;
			lineNumberPaint.setTextSize(lineNumberTextSize);
			lineNumberPaint.getTextBounds("0", 0, 1, digitBounds);
			h = Math.abs(digitBounds.height());
		}
		cachedLineHeight = lineBounds.height();
	}
	    
    /**
     * Repeated calls within the window only move the deadline forward. The single pending task
     * reposts itself every 50 ms until the deadline passes, then colours the text and clears its
     * state so that the next call schedules a new task. For calls at 0 and 80 ms, the task fires
     * at 100 ms, sees a deadline of 180 ms, retries at 150 ms and at 200 ms, and colours once.
     */
    public void updateSyntaxHighlight() {

    	if (!syntaxHighlightEnabled)
    		return;

        highlightDeadline = System.currentTimeMillis() + 100;

        if (highlightTask != null)
            return;

        highlightTask = new Runnable() {
            @Override
            public void run() {
                if (highlightTask != null && System.currentTimeMillis() < highlightDeadline) {
                    handler.postDelayed(highlightTask, 50);
                    return;
                }
                applySyntaxColors();
                highlightTask = null;
                highlightDeadline = 0;
            }
        };
        handler.postDelayed(highlightTask, 100);
    }

	/**
	 * Removes every foreground colour span, even when highlighting is off or no scroller is set.
	 * It then rescans only the visible lines plus four above and four below, splits them into
	 * tokens and gives each token a span. Any exception while reading the layout or scanning ends
	 * the pass early and leaves the rest uncoloured.
	 */
	private void applySyntaxColors() {
		
		boolean bQuotedString,bComment, bSpecial;
		String M;	
		int nVisibleStart, nVisibleEnd;
		int nCodeStart, nCodeEnd;
		
		Editable text = getText();

        clearColorSpans(text);

		if (syntaxHighlightEnabled && scroller!=null) {
			int nvStart, nvEnd; 
			boolean bFound;
			try {
				int nvy = scroller.getScrollY();
				nvStart = getLayout().getLineForVertical(nvy);
				nvEnd = getLayout().getLineForVertical(nvy + scroller.getHeight());
			}
			catch (Exception e) {
				return;
			}
			try {
				nVisibleStart = getLayout().getLineStart(Math.max(0,nvStart-4));
			}
			catch (Exception e) {
				nVisibleStart =  0;
			}
			try {
				// Scanning ends four lines below the last visible line; if the layout rejects that
				// line, it runs to the end of the text.
				nVisibleEnd = getLayout().getLineEnd(nvEnd+4);
			}
			catch (Exception e) {
				nVisibleEnd = text.length();
			}

			nCodeStart = nVisibleStart;
			final int quoteColor = KeywordIndex.getQuoteColor();
			final int commentColor = KeywordIndex.getCommentColor();
			try {
				while (nCodeStart < nVisibleEnd) {
					bQuotedString = false;
					bComment = false;
					bSpecial = false;
					bFound = false;
					// Moves to the next token start. A double quote opens a string, a single quote
					// opens a comment running to the end of the line, U+200B opens a special run,
					// and a variable start char opens a word. Any other char is passed over
					// without colour.
					while ((nCodeStart<nVisibleEnd) && !bFound) {
						char cNow=text.charAt(nCodeStart);
						if (cNow=='\"') {
							bQuotedString = true;
							bFound = true;
						}
						else if (cNow=='\'') {
							bComment = true;
							bFound = true;
						}
						else if (cNow=='\u200B') {
							bSpecial = true;
							bFound = true;
						}
						else if (CharHelper.isVariableStartChar(cNow)) bFound = true;
						else nCodeStart++;
					}
					// The token's first char is already consumed, so the end scan begins one past
					// it. A string includes its closing quote or newline. A comment or special run
					// stops before the newline or the next U+200B. A word takes valid variable
					// chars and dollar signs.
					nCodeEnd = nCodeStart+1;
					while (nCodeEnd<nVisibleEnd) {
						char cNow=text.charAt(nCodeEnd);
						if (bQuotedString) {
							// the closing quote or line break belongs to the string
							nCodeEnd++;
							if ((cNow=='\"') || (cNow=='\n')) break;
						}
						else if (bComment) {
							if (cNow=='\n') break; else nCodeEnd++;
						}
						else if (bSpecial) {
							if ((cNow=='\u200B') || (cNow=='\n')) break; else nCodeEnd++;
						}
						else if (CharHelper.isValidVarChar(cNow) || (cNow=='$')) nCodeEnd++;
						else break;
					}
					// A range outside the text ends the whole pass rather than colouring a bad
					// span.
					if ((nCodeStart<0) || (nCodeStart>nCodeEnd) || (nCodeEnd>text.length())) {
						return;
					}
					M = text.subSequence(nCodeStart, nCodeEnd).toString();
					// A word equal to rem in any letter case turns the rest of its line into a
					// comment, so "REM note" is coloured as one comment token.
					if (M.equalsIgnoreCase("rem")) {
						bComment = true;
						while (nCodeEnd<nVisibleEnd) {
							char cNow=text.charAt(nCodeEnd);
                            if (cNow=='\n') break; else nCodeEnd++;
                        }
					}
					int colorToUse;
                    // Special runs get no span and keep the default colour; every other token
                    // takes the quote colour, the comment colour or the colour that KeywordIndex
                    // gives for that word.
                    if (!bSpecial) {
						if (bQuotedString)  colorToUse = quoteColor;
						else if (bComment)  colorToUse = commentColor;
						else {
							colorToUse = KeywordIndex.getCommandColor(M);
						}
						if (nCodeEnd>nCodeStart) {
							text.setSpan(new ForegroundColorSpan(colorToUse), nCodeStart, nCodeEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
					nCodeStart = nCodeEnd;
				}
			}
			catch (Exception e) {
				return;
			}
		}
	}

	private void clearColorSpans(Editable text) {
	    ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
	    for (ForegroundColorSpan span : spans) {
	        text.removeSpan(span);
	    }
	}


	@Override
    public boolean onCheckIsTextEditor() {
        return editable;
    }
   
	public void setEditable(boolean editable) {
		this.editable = editable;
	}
	
	/**
	 * Passes the change to the listener first, then schedules a recolour, so every cursor move
	 * also requests highlighting.
	 */
	@Override
	protected void onSelectionChanged(int sel_start, int sel_end) {
		super.onSelectionChanged(sel_start, sel_end);
	    if (selectionListener != null) {
	        selectionListener.onSelectionChanged(sel_start, sel_end);
	    }
		updateSyntaxHighlight();
	}
	
	@Override
    protected void onScrollChanged(int horiz, int vert, int oldHoriz, int oldVert) {
		super.onScrollChanged(horiz, vert, oldHoriz, oldVert);
		updateSyntaxHighlight();
    }

	/**
	 * Paints the band and the number before the text so that the text is drawn on top. When the
	 * cursor offset equals lastSelectionStart, it reuses the cached bounds instead of measuring
	 * again.
	 */
	@Override
    protected void onDraw(Canvas canvas) {
        int selectionStart = getSelectionStart();
        if (selectionStart>=0) {
            Editable text = getText();
            int lineStart;
            int lineEnd;
            // A cursor at the end of the text is moved back onto the last char so that the charAt
            // calls below stay in range; for text of length 10 with the cursor at 10, it uses 9.
            if ((text.length() > 0) && (selectionStart>=text.length()))
                selectionStart = text.length()-1;
            updateLineNumberTextSize();
            // The bottom check keeps the fast path from drawing a band that was never measured.
            if (isEnabled() && (selectionStart == lastSelectionStart) && (currentLineBounds.bottom > 0)) {
                canvas.drawRect(currentLineBounds, lineHighlightPaint);
                // The number is right-aligned at the right edge of the visible area; scrollX is
                // added because the canvas is in scrolled content coordinates. Its baseline sits a
                // quarter of the band height above the band's bottom.
                canvas.drawText("" + currentLineNumber, getWidth() + getScrollX(), currentLineBounds.bottom - currentLineBounds.height()/4, lineNumberPaint);
                super.onDraw(canvas);
                return;
            }
            if (text.length() > 0) {
                String M = text.toString();
                // The value from ItemList.indexOf plus one is the number shown for the cursor's
                // line.
                currentLineNumber = ItemList.indexOf(M, selectionStart, '\n') + 1;
               	// Walks back to just after the previous newline, then forward to the last char
               	// before the next newline, giving the whole logical line even when it wraps over
               	// several layout lines.
               	lineStart = selectionStart;
                while(lineStart > 0 && M.charAt(lineStart - 1) != '\n') {
                    lineStart--;
                }
                lineEnd = selectionStart;
                // When the cursor sits on a newline, that newline is itself the line end.
                if (M.charAt(lineEnd) != '\n')  {
                	while(lineEnd < M.length() - 1 && M.charAt(lineEnd + 1) != '\n') {
                		lineEnd++;
                	}
                }
            } else {
                currentLineNumber = 1;
                lineStart = 0;
                lineEnd = 0;
            }
            int line = getLayout().getLineForOffset(lineStart);
            getLineBounds(line, currentLineBounds);
            int startOfLineForSelectionEnd = getLayout().getLineForOffset(lineEnd);
            // For a wrapped line, the band is stretched down to the bottom of its last layout line
            // and out to the wider of the two right edges.
            if (startOfLineForSelectionEnd > line) {
                getLineBounds(startOfLineForSelectionEnd, otherLineBounds);
                currentLineBounds.bottom = otherLineBounds.bottom;
                currentLineBounds.right = Math.max(currentLineBounds.right, otherLineBounds.right);
            } 

            if (isEnabled() && currentLineBounds.bottom > 0) {
                // The cache is recorded only when the band is drawn, so a disabled view measures
                // again on every draw.
                lastSelectionStart = selectionStart;
                canvas.drawRect(currentLineBounds, lineHighlightPaint);
                canvas.drawText("" + currentLineNumber, getWidth() + getScrollX(), currentLineBounds.bottom - currentLineBounds.height()/4, lineNumberPaint);
            }        	
        }
        super.onDraw(canvas);
    }
}
