/*
 * VideoView subclass offering the three standard view constructors, so it can be built in code or
 * inflated from layout XML.
 */
package com.velritix.basiccore.Utility;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class TouchVideoView extends VideoView {
    public TouchVideoView(Context context) {
        super(context);
    }
    public TouchVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public TouchVideoView(Context context, AttributeSet a, int d) {
        super(context, a, d);
    }

    /**
     * Overriding performClick and delegating to super leaves click handling as it is in VideoView.
     */
    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
