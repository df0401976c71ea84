/*
 * RelativeLayout whose height follows its width: onMeasure passes the width spec as both specs, so
 * with an exact width of 300 px the height spec is also exactly 300 px.
 */
package com.ixdetix.video.live.comman;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RelativeGridVrSevCiewItem extends RelativeLayout {


    public RelativeGridVrSevCiewItem(Context context) {
        super(context);
    }

    public RelativeGridVrSevCiewItem(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public RelativeGridVrSevCiewItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
