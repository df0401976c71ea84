/*
 * Image view that clips everything it draws to a circle, or to a rounded rectangle when
 * rcRoundCorner is given. onMeasure rebuilds clipPath from the measured size. draw paints that
 * path as an opaque mask in one offscreen layer, then renders the image in a second layer
 * composited with SRC_IN, so only pixels inside the path remain. setClip(false) skips the layers
 * and draws the image unmasked.
 */
package com.ixdetix.video.live.comman;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.ixdetix.video.live.R;

public class CircleImageView extends AppCompatImageView {
    public static final int[] ATTRS = new int[] { R.attr.rcRoundCorner };

    public Path clipPath = new Path();
    public Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public boolean clip = true;
    /**
     * A value of -1 means no corner attribute was given and selects the circle shape.
     */
    public int cornerRadius = -1;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0xFF000000);
        // SRC_IN keeps image pixels only where the mask beneath them is opaque, which cuts the
        // image to the path.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, ATTRS);
            // Index 0 refers to rcRoundCorner in ATTRS; the -1 default keeps circle mode when the
            // attribute is absent.
            cornerRadius = typedArray.getDimensionPixelSize(0, -1);
            typedArray.recycle();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (clip) {
            final float width = getMeasuredWidth();
            final float height = getMeasuredHeight();
            // The first layer receives the black mask. The second layer collects the image and,
            // when it is restored, is blended onto the mask through maskPaint. The two restore
            // calls below must match these two saveLayer calls.
            canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
            canvas.drawPath(clipPath, fillPaint);
            canvas.saveLayer(0, 0, width, height, maskPaint, Canvas.ALL_SAVE_FLAG);
        }
        super.draw(canvas);
        if (clip) {
            canvas.restore();
            canvas.restore();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The circle fits the shorter side. For a 200x120 view the radius is 60 and the centre is
        // (100, 60).
        float radius = Math.min(getMeasuredWidth(), getMeasuredHeight()) / 2f;
        clipPath.reset();
        if (cornerRadius == -1) {
            clipPath.addCircle(getMeasuredWidth() / 2f, getMeasuredHeight() / 2f, radius, Path.Direction.CCW);
        } else {
            clipPath.addRoundRect(new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight()), cornerRadius, cornerRadius, Path.Direction.CCW);
        }
    }

    public void setClip(boolean clip) {
        this.clip = clip;
    }
}
