package com.velritix.basic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewFast extends TextView {
  private int             textSize		=	24;
  private int				minTextHeight =	0;
  private int             textHeight	=	0;
  private Paint			  textPaint		=	null;
  private Paint			  labelPaint	=	null;
  private String			leftText		=	"";
  private String			rightText		=	"";

  public TextViewFast(Context context) {
	super(context);
	initPaints();
  }

  public TextViewFast(Context context, AttributeSet attrs) {
	super(context, attrs);
	initPaints();
  }

  public TextViewFast(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	initPaints();
  }

  private void initPaints()
  {
    Rect  bounds;

    textSize	=	16;
    textPaint	=	new Paint();
    textPaint.setColor(Color.GREEN);
    textPaint.setTextSize(textSize);
	textPaint.setAntiAlias(true);

	// Increase the text size until the text height
	// reaches the minTextHeight (text size capped at 100)
	bounds	=	new Rect();
	while (true) {
	  textPaint.getTextBounds("X", 0, 1, bounds);
	  textHeight	=	Math.abs(bounds.height());
	  if (textHeight >= minTextHeight) break;
	  if (textSize >= 100) break;
	  textSize++;
	  textPaint.setTextSize(textSize);
	}

	labelPaint	=	new Paint();
	labelPaint.setColor(Color.GRAY);
	labelPaint.setTextSize(textSize);
	labelPaint.setAntiAlias(true);
  }

  public final void setTexts(String leftTxt, String rightTxt)
  {
  	boolean		redraw;

  	redraw	=	false;
  	if (!leftTxt.equals(this.leftText)) {
	  this.leftText	=	leftTxt;
	  redraw		=	true;
	}
  	if (!this.rightText.equals(rightTxt)) {
	  this.rightText	=	rightTxt;
	  redraw			=	true;
	}

	if (redraw) {
	  invalidate();
	}
  }

  // Edit's name for setTexts: the typed part and the rest of the completion
  public final void setHelpText(String leftTxt, String rightTxt)
  {
	setTexts(leftTxt, rightTxt);
  }

  @Override
  protected void onDraw(Canvas canvas) {
	int	dx, dy;

    dx	=	(int)textPaint.measureText(leftText);
	dy	=	getHeight() - getHeight()/3;
    canvas.drawText(leftText, 0, dy, textPaint);
    canvas.drawText(rightText, dx, dy, labelPaint);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    if (h != oldh) {
      minTextHeight	=	h / 4;
      initPaints();
	}
  }
}
