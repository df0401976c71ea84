/*
 * Draws a dial: a thin full ring, a thicker arc that starts at the top and runs clockwise for
 * current over max progress, a filled dot at the arc's end, and the formatted progress as centred
 * text. Each setter stores its value, converting widths and text size to pixels at once, and calls
 * invalidate. onDraw reads every value afresh and pushes colours and widths into the reused
 * paints, so the setters may be called in any order.
 */
package com.ixdetix.video.live.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import app.progress.IntLabelFormatter;

/**
 * A dial: a background ring, the progress arc from the top going clockwise with a dot at its end,
 * and the progress as text in the middle (formatted by a {@link ProgressTextAdapter}, by default
 * IntLabelFormatter).
 */
public class CircularProgressIndicator extends View {

    /** Turns the progress value into the label text. */
    public interface ProgressTextAdapter {
        /**
         * Receives the raw current progress, not the clamped fraction, so 150 of 100 is labelled
         * from 150 even though the arc stops at a full circle.
         */
        String formatText(double value);
    }

    /**
     * A max of zero or less draws no arc: the fraction falls to 0 and only the dot at the top is
     * drawn.
     */
    private double maxProgress = 100;
    private double currentProgress;
    private float progressStrokeWidth;
    private float backgroundStrokeWidth;
    private float dotWidth;
    private int progressColor = Color.BLUE;
    private int dotColor = Color.BLUE;
    private int progressBackgroundColor = Color.LTGRAY;
    private float textSize;
    private ProgressTextAdapter labelFormatter = new IntLabelFormatter();

    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    /**
     * Defaults are an 8 dp arc, a 2 dp ring, an 8 dp dot and 24 sp text. The round cap rounds the
     * arc's ends, and centred alignment lets the text be drawn at the centre x.
     */
    public CircularProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressStrokeWidth = dp(8);
        backgroundStrokeWidth = dp(2);
        dotWidth = dp(8);
        textSize = sp(24);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        dotPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setMaxProgress(double maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setCurrentProgress(double currentProgress) {
        this.currentProgress = currentProgress;
        invalidate();
    }

    public void setProgressStrokeWidthDp(int widthDp) {
        progressStrokeWidth = dp(widthDp);
        invalidate();
    }

    public void setProgressBackgroundStrokeWidthDp(int widthDp) {
        backgroundStrokeWidth = dp(widthDp);
        invalidate();
    }

    public void setDotWidthDp(int widthDp) {
        dotWidth = dp(widthDp);
        invalidate();
    }

    public void setProgressColor(int color) {
        progressColor = color;
        invalidate();
    }

    public void setDotColor(int color) {
        dotColor = color;
        invalidate();
    }

    public void setProgressBackgroundColor(int color) {
        progressBackgroundColor = color;
        invalidate();
    }

    public void setTextSizeSp(int sizeSp) {
        textSize = sp(sizeSp);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the widest of the three strokes is kept clear on every side so that none is clipped
        // at the view's edge. With the defaults that is 4 dp.
        float inset = Math.max(Math.max(progressStrokeWidth, backgroundStrokeWidth), dotWidth) / 2f;
        float left = getPaddingLeft() + inset;
        float top = getPaddingTop() + inset;
        float right = getWidth() - getPaddingRight() - inset;
        float bottom = getHeight() - getPaddingBottom() - inset;
        // The dial is a circle in the largest square that fits. On a 300 by 200 px area it is 200
        // px across, centred horizontally.
        float size = Math.min(right - left, bottom - top);
        // Nothing is drawn while the area has no size, for example before layout or when padding
        // takes it all.
        if (size <= 0) {
            return;
        }
        float cx = (left + right) / 2f;
        float cy = (top + bottom) / 2f;
        float radius = size / 2f;
        bounds.set(cx - radius, cy - radius, cx + radius, cy + radius);

        backgroundPaint.setColor(progressBackgroundColor);
        backgroundPaint.setStrokeWidth(backgroundStrokeWidth);
        canvas.drawOval(bounds, backgroundPaint);

        // Examples: 25 of 100 gives 0.25, a 90 degree sweep; 150 of 100 gives 1, a full circle;
        // -10 gives 0.
        double fraction = maxProgress > 0 ? Math.max(0, Math.min(1, currentProgress / maxProgress)) : 0;
        float sweep = (float) (360 * fraction);
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(progressStrokeWidth);
        // A start of -90 is twelve o'clock, and the canvas measures angles clockwise.
        canvas.drawArc(bounds, -90, sweep, false, progressPaint);

        // The dot sits at angle sweep - 90 on the circle. For 25 of 100 that is 0 radians, so it
        // is drawn at (cx + radius, cy), the three o'clock point.
        double end = Math.toRadians(sweep - 90);
        dotPaint.setColor(dotColor);
        canvas.drawCircle(cx + (float) (radius * Math.cos(end)), cy + (float) (radius * Math.sin(end)), dotWidth / 2f, dotPaint);

        textPaint.setColor(progressColor);
        textPaint.setTextSize(textSize);
        // ascent is negative, so subtracting half of descent + ascent moves the baseline down
        // until the glyphs' box is centred on cy.
        float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(labelFormatter.formatText(currentProgress), cx, baseline, textPaint);
    }

    private float dp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
