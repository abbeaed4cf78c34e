/*
 * Maps a touch on the color map image to a pixel of its bitmap and hands that pixel's color to the
 * editor's preview.
 */
package com.velritix.basic;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reads the color under the touch point from the current bitmap.
 */
final class ColormapTouchListener implements View.OnTouchListener
{
	
	
	ColormapTouchListener(Edit p1) {
		super();
		this.edit = p1;
	}
	
	@Override
	public final boolean onTouch(final View v, final MotionEvent motionEvent) {
		Bitmap bitmap = ((BitmapDrawable)edit.colormapView.getDrawable()).getBitmap();
		// The math treats 15 pixels on each side of the view as border: shift by 15, then scale by
		// bitmap size over view size minus 30; e.g. a 330-wide view, a 300-wide bitmap and a touch
		// at x 165 give (150 * 300) / 300 = 150.
		int x = (int)((motionEvent.getX() - 15.0f) * bitmap.getWidth()
				/ (edit.colormapView.getWidth() - 30));
		int y = (int)((motionEvent.getY() - 15.0f) * bitmap.getHeight()
				/ (edit.colormapView.getHeight() - 30));
		// Clamp into the bitmap so touches in the border or outside the view pick an edge pixel
		// instead of making getPixel throw.
		if(x >= bitmap.getWidth()) {
			x = bitmap.getWidth() - 1;
		}
		if(x < 0) {
			x = 0;
		}
		if(y >= bitmap.getHeight()) {
			y = bitmap.getHeight() - 1;
		}
		if(y < 0) {
			y = 0;
		}
		Edit.previewColor(edit, bitmap.getPixel(x, y));
		// Returning true consumes the event, so move events keep arriving while the finger drags.
		return true;
	}
	
	
	private final Edit edit;
}
