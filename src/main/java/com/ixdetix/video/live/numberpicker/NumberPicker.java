/*
 * Adapts the library's number wheel so that scroll listeners are typed to this subclass.
 * setOnScrollListener wraps the given listener in a library listener, and null clears the
 * library's listener.
 */
package com.ixdetix.video.live.numberpicker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's number wheel: the number-picker library's widget, with a scroll listener that is
 * handed this class.
 */
public class NumberPicker extends com.shawnlin.numberpicker.NumberPicker {

    public interface OnScrollListener {
        void onScrollStateChange(NumberPicker view, int scrollState);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(final OnScrollListener listener) {
        if (listener == null) {
            super.setOnScrollListener((com.shawnlin.numberpicker.NumberPicker.OnScrollListener) null);
            return;
        }
        super.setOnScrollListener(new com.shawnlin.numberpicker.NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(com.shawnlin.numberpicker.NumberPicker view, int scrollState) {
                // Passes NumberPicker.this, the same widget as the library's view argument, so the
                // listener gets this subclass without a cast.
                listener.onScrollStateChange(NumberPicker.this, scrollState);
            }
        });
    }
}
