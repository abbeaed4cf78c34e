/*
 * An EditText that paints a band behind the cursor's logical line with its number at the right
 * edge, and colors BASIC keywords, strings and comments near the visible area. Cursor moves, its
 * own scrolls and edits reported by the editor's text watcher call scheduleHighlight, which
 * debounces through a Handler and then rebuilds foreground color spans for the rows shown by the
 * attached ScrollViewEx plus four rows each side. onDraw caches the band and line number per
 * cursor offset and resizes the number font when the line height changes. Highlighting needs both
 * setScroller and setSyntaxHighlight(true).
 */
package com.velritix.basic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.EditText;
import com.velritix.basiccore.StringUtils;
import com.velritix.basiccore.Utility.ScrollViewEx;

public class EditTextEx extends EditText
{
	/**
	 * Cached band for the cursor's line, reused while the cursor stays at lastSelectionStart; a
	 * bottom of 0 means nothing is cached yet.
	 */
	private final Rect highlightRect = new Rect();
	/**
	 * Bounds of the last layout row of a wrapped logical line, used to stretch highlightRect down
	 * to it.
	 */
	private final Rect endLineRect = new Rect();
	/**
	 * Line height the number font was last sized for; 0 forces sizing on the first draw.
	 */
	private int lastLineHeight = 0;
	private final Rect lineRect = new Rect();
	private int lineHighlightColor;
	private Paint lineHighlightPaint;
	/**
	 * One-based number of the cursor's logical line, drawn with the cached band.
	 */
	private int lineNumber;
	private int lineNumberColor;
	private Paint lineNumberPaint;
	/**
	 * Scratch bounds of a "0" digit, measured while sizing the number font.
	 */
	private final Rect digitBounds = new Rect();
	private int lineNumberTextSize = 1;
	private boolean syntaxHighlight = false;
	/**
	 * Starts at -1 so the first draw never matches the cache.
	 */
	private int lastSelectionStart = -1;
	private SelectionListener selectionListener = null;
	private ScrollViewEx scroller;
	
	private final Handler handler = new Handler();
	private Runnable highlightTask = null;
	/**
	 * Deadline before which the pending highlight task keeps postponing itself; 0 when no pass is
	 * pending.
	 */
	private long lastChangeTime = 0;
	
	public EditTextEx(final Context context) {
		super(context);
		this.initPaints();
	}
	
	public EditTextEx(final Context context, final AttributeSet set) {
		super(context, set);
		this.initPaints();
	}
	
	public EditTextEx(final Context context, final AttributeSet set, final int n) {
		super(context, set, n);
		this.initPaints();
	}
	
	private void initPaints() {
		this.lineNumberColor = Color.YELLOW;
		this.lineNumberPaint = new Paint();
		this.lineNumberPaint.setColor(this.lineNumberColor);
		this.lineNumberPaint.setTypeface(Typeface.DEFAULT);
		this.lineNumberPaint.setTextSize((float)this.lineNumberTextSize);
		this.lineNumberPaint.setAntiAlias(true);
		this.lineNumberPaint.setTextAlign(Paint.Align.RIGHT);
		this.lineHighlightColor = 0xFFCCCCCC; // LTGRAY
		this.lineHighlightPaint = new Paint();
		this.lineHighlightPaint.setColor(this.lineHighlightColor);
		// NOT enabling syntax highlight on startup
		this.syntaxHighlight = false;
	}
	
	/**
	 * Each call pushes the deadline to 100 ms from now, but only the first call posts a task; that
	 * task reposts itself every 50 ms until the deadline passes, so a burst of typing ends in one
	 * pass about 100 ms after the last change.
	 */
	public final void scheduleHighlight() {
		if(!syntaxHighlight) return;

		lastChangeTime = System.currentTimeMillis() + 100; // debounce 100ms
		// The pending task will read the moved deadline, so no second task is posted.
		if(highlightTask != null) return; // already scheduled

		highlightTask = new Runnable() {
			@Override
			public void run() {
				// Check if more changes arrived since
				if(highlightTask != null &&
						System.currentTimeMillis() < lastChangeTime) {
					// More changes came, reschedule
					handler.postDelayed(highlightTask, 50);
					return;
				}
				_applyHighlightVisible();
				// Clearing the task lets the next change post a fresh one.
				highlightTask = null;
				lastChangeTime = 0;
			}
		};
		handler.postDelayed(highlightTask, 100);
	}

	/**
	 * Removes every ForegroundColorSpan in the whole text first, then recolors only the visible
	 * rows plus a margin, and only when highlighting is on and a scroller is attached.
	 */
	private void _applyHighlightVisible() {
		final Editable content = getText();
		// Remove existing color spans
		ForegroundColorSpan[] spans =
			content.getSpans(0, content.length(), ForegroundColorSpan.class);
		for(ForegroundColorSpan span : spans) {
			content.removeSpan(span);
		}
		if(!syntaxHighlight) return;
		if(scroller == null) return;
		
		try {
			// The visible range comes from the scroller's offset and height, taken as positions in
			// this view's layout.
			int top = scroller.getScrollY();
			int bot = top + scroller.getHeight();
			int firstLine = getLayout().getLineForVertical(top);
			int lastLine  = getLayout().getLineForVertical(bot);
			int start, end;
			try {
				// Widen by four layout rows each way; the start is clamped at row 0, and if the
				// row past the end is out of range the catch falls back to the text end.
				start = getLayout().getLineStart(Math.max(0, firstLine - 4));
			} catch(Exception ex) {
				start = 0;
			}
			try {
				end   = getLayout().getLineEnd(lastLine + 4);
			} catch(Exception ex) {
				end = content.length();
			}
			// Plain text scan: highlight words matching BasicKeywords
			int tokenStart = start;
			int quotFlag  = BasicKeywords.getQuotedStringColor();
			int commtFlag = BasicKeywords.getCommentColor();
			int color;
			int token2E = end;
			// Each round skips to the next token start: a double quote opens a string, an
			// apostrophe opens a comment to the end of the line, and a letter or underscore opens
			// a word; other characters get no color.
			while(tokenStart < token2E) {
				// Skip non-alpha chars
				boolean inString = false;
				boolean inComment = false;
				while(tokenStart < token2E) {
					char c = content.charAt(tokenStart);
					if(c == '"') { inString = true; break; }
					if(c == '\'') { inComment = true; break; }
					if(BasicUtil.isLetter(c) || c == '_') break;
					tokenStart++;
				}
				// tokenEnd starts one past the opening character; a string takes its closing quote
				// or the newline that ends it, a comment stops before the newline, and a word
				// takes identifier characters and '$', so A$ is one token.
				int tokenEnd = tokenStart + 1;
				while(tokenEnd < token2E) {
					char c = content.charAt(tokenEnd);
					if(inString) {
						tokenEnd++;
						if(c == '"' || c == '\n') break;
					} else if(inComment) {
						if(c != '\n') tokenEnd++;
						else break;
					} else {
						if(BasicUtil.isIdentifierChar(c) || c == '$') tokenEnd++;
						else break;
					}
				}
				if(tokenStart < 0
						|| tokenStart > tokenEnd) break;
				// At the text end the skip leaves tokenEnd one past the length; stop here before
				// subSequence would fail.
				if(tokenEnd > content.length()) break;
				String word = content.subSequence(tokenStart, tokenEnd).toString();
				// Check for REM comment
				if(word.equalsIgnoreCase("rem")) {
					// Find end of line
					int lineEnd = tokenEnd;
					while(lineEnd < token2E && content.charAt(lineEnd) != '\n') lineEnd++;
					// Marking the token a comment picks the comment color below instead of a
					// keyword color, e.g. for "rem hello" up to the newline.
					inComment = true;
					tokenEnd  = lineEnd;
				}
				if(inString) {
					color = quotFlag;
				} else if(inComment) {
					color = commtFlag;
				} else {
					// Words that are not keywords still get a span, in whatever color colorOf
					// returns for them.
					color = BasicKeywords.colorOf(word);
				}
				// Only apply if there is a non-zero token length
				int tl = tokenEnd - tokenStart;
				if(tl > 0) {
					content.setSpan(new ForegroundColorSpan(color), tokenStart, tokenEnd,
							 Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				// The next scan starts right after the token, so a string's closing quote is not
				// read again as an opening quote.
				tokenStart = tokenEnd;
			}
		} catch(final Exception ex) {
			// Stop highlighting on layout or text errors.
		}
	}

	/**
	 * Paints the band and the number before super.onDraw, so the text is drawn over them.
	 */
	@Override
	protected void onDraw(final Canvas canvas) {
		int selectionStart = this.getSelectionStart();
		if(selectionStart >= 0) {
			final Editable text = this.getText();
			// A cursor at the very end is moved back onto the last character, so the charAt calls
			// below stay in range.
			if(text.length() > 0 && selectionStart >= text.length()) {
				selectionStart = text.length() - 1;
			}
			// The height of row 0 stands for every row when sizing the number font.
			this.getLineBounds(0, this.lineRect);
			// The size climbs from 1 until a "0" digit is at least half a row tall, capped at 100;
			// e.g. a 40-pixel row stops at the first size whose digit is 20 pixels high.
			if(this.lineRect.height() != this.lastLineHeight) {
				// Grow the line number font until a digit is half a line high
				this.lineNumberTextSize = 1;
				while(true) {
					this.lineNumberPaint.setTextSize((float)this.lineNumberTextSize);
					this.lineNumberPaint.getTextBounds("0", 0, 1, this.digitBounds);
					if(Math.abs(this.digitBounds.height()) >= this.lineRect.height() / 2
							|| this.lineNumberTextSize >= 100) {
						break;
					}
					this.lineNumberTextSize++;
				}
				this.lastLineHeight = this.lineRect.height();
			}
			// Cursor did not move: reuse the cached highlight rectangle
			if(selectionStart == this.lastSelectionStart && this.highlightRect.bottom > 0) {
				canvas.drawRect(this.highlightRect, this.lineHighlightPaint);
				// The number is right-aligned at the visible right edge (width plus horizontal
				// scroll), with its baseline a quarter of the band's height above its bottom.
				canvas.drawText(this.lineNumber + "", (float)(this.getWidth() + this.getScrollX()),
						 (float)(this.highlightRect.bottom - this.highlightRect.height() / 4),
						 this.lineNumberPaint);
				super.onDraw(canvas);
				return;
			}
			int lineStart = 0;
			int lineEnd;
			if(text.length() > 0) {
				final String string = text.toString();
				int newlines = 0;
				if(string.length() > 0 && selectionStart > 0) {
					if(selectionStart > string.length()) {
						newlines = StringUtils.countFields(string, '\n');
					}
					else {
						newlines = StringUtils.countCharsBefore(string, selectionStart, '\n');
					}
				}
				this.lineNumber = newlines + 1;
				lineStart = selectionStart;
				// Walk back to the character after the previous newline to find where the logical
				// line starts.
				while(lineStart > 0 && string.charAt(lineStart - 1) != '\n') {
					lineStart--;
				}
				// A cursor on a newline ends the line there; otherwise walk forward to the last
				// character before the next newline or the end of the text.
				if(string.charAt(selectionStart) != '\n') {
					lineEnd = selectionStart;
					while(lineEnd < string.length() - 1 && string.charAt(lineEnd + 1) != '\n') {
						lineEnd++;
					}
				}
				else {
					lineEnd = selectionStart;
				}
			}
			else {
				// Empty text puts the band on the first row, numbered 1.
				this.lineNumber = 1;
				lineEnd = 0;
			}
			// A logical line can wrap over several layout rows; the band runs from the row of
			// lineStart to the row of lineEnd and takes the wider right edge of the two.
			final int lineForOffset = this.getLayout().getLineForOffset(lineStart);
			this.getLineBounds(lineForOffset, this.highlightRect);
			final int lineForOffset2 = this.getLayout().getLineForOffset(lineEnd);
			if(lineForOffset2 > lineForOffset) {
				this.getLineBounds(lineForOffset2, this.endLineRect);
				this.highlightRect.bottom = this.endLineRect.bottom;
				this.highlightRect.right = Math.max(this.highlightRect.right,
						 this.endLineRect.right);
			}
			if(this.highlightRect.bottom > 0) {
				canvas.drawRect(this.highlightRect, this.lineHighlightPaint);
				canvas.drawText(this.lineNumber + "", (float)(this.getWidth() + this.getScrollX()),
						 (float)(this.highlightRect.bottom - this.highlightRect.height() / 4),
						 this.lineNumberPaint);
				// The offset is cached only when a band was drawn, so a zero-height first layout
				// is measured again on the next frame.
				this.lastSelectionStart = selectionStart;
			}
		}
		super.onDraw(canvas);
	}

	@Override
	protected void onScrollChanged(final int horiz, final int vert, final int oldHoriz,
	                               final int oldVert) {
		super.onScrollChanged(horiz, vert, oldHoriz, oldVert);
		// Schedule highlight for newly visible region
		scheduleHighlight();
	}

	@Override
	protected void onSelectionChanged(final int n, final int n2) {
		super.onSelectionChanged(n, n2);
		if(this.selectionListener != null) {
			this.selectionListener.onSelectionChanged2(n, n2);
		}
		// Cursor moves also reschedule highlighting, which pushes back any pending deadline.
		this.scheduleHighlight();
	}

	/**
	 * The new color shows on the next redraw; this setter does not invalidate the view.
	 */
	public void setLineHighlightColor(final int lineHighlightColor) {
		this.lineHighlightColor = lineHighlightColor;
		this.lineHighlightPaint.setColor(this.lineHighlightColor);
	}

	public void setLineNumberColor(final int lineNumberColor) {
		this.lineNumberColor = lineNumberColor;
		this.lineNumberPaint.setColor(this.lineNumberColor);
	}

	public void setOnSelectionChangedListener(final SelectionListener selectionListener) {
		this.selectionListener = selectionListener;
	}

	/**
	 * Without a scroller a highlight pass removes the spans but adds none.
	 */
	public void setScroller(ScrollViewEx scroller) {
		this.scroller = scroller;
	}

	// For runtime use: enable/disable highlight
	public void setSyntaxHighlight(boolean enable) {
		// When off, no new passes are scheduled; spans already applied stay unless a pass that is
		// still pending removes them.
		this.syntaxHighlight = enable;
	}

	/**
	 * Callback from onSelectionChanged, given the new selection start and end.
	 */
	public interface SelectionListener
	{
		
		
		void onSelectionChanged2(int p0, int p1);
	}
}
