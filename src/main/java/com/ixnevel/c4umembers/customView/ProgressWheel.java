package com.ixnevel.c4umembers.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round countdown: a ring whose arc shows the part of a span that has passed (settime), a time in the middle
 * (setDefText) and a caption under it (setStepCountText). setuitext redraws it. The caption and time are also its
 * content description, for accessibility.
 */
public class ProgressWheel extends View {

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint timePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint captionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    private String defText = "00:00:00";
    private String stepCountText = "";
    /** The arc in degrees, 0..360. */
    private float progress;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(8 * density);
        rimPaint.setColor(Color.parseColor("#E0E0E0"));
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(8 * density);
        barPaint.setColor(Color.parseColor("#D81B60"));
        timePaint.setTextAlign(Paint.Align.CENTER);
        timePaint.setTextSize(28 * density);
        timePaint.setColor(Color.parseColor("#212121"));
        captionPaint.setTextAlign(Paint.Align.CENTER);
        captionPaint.setTextSize(14 * density);
        captionPaint.setColor(Color.parseColor("#616161"));
        describe();
    }

    /** The time in the middle, e.g. "01:15:00". */
    public void setDefText(String text) {
        defText = text == null ? "" : text;
        describe();
        invalidate();
    }

    /** The caption, e.g. "Shift Starts In". */
    public void setStepCountText(String text) {
        stepCountText = text == null ? "" : text;
        describe();
        invalidate();
    }

    /** Redraws the texts and the arc. */
    public void setuitext() {
        describe();
        invalidate();
    }

    /** The arc: the part of totalMillis that has passed when millisUntilFinished remain. */
    public void settime(long millisUntilFinished, long totalMillis) {
        if (totalMillis <= 0) {
            progress = 360f;
        } else {
            long passed = Math.max(0, Math.min(totalMillis, totalMillis - millisUntilFinished));
            progress = 360f * passed / totalMillis;
        }
        invalidate();
    }

    private void describe() {
        setContentDescription(stepCountText.isEmpty() ? defText : stepCountText + " " + defText);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (200 * getResources().getDisplayMetrics().density);
        int width = resolveSize(size, widthMeasureSpec);
        int height = resolveSize(size, heightMeasureSpec);
        int side = Math.min(width, height);
        setMeasuredDimension(side, side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = rimPaint.getStrokeWidth();
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        canvas.drawArc(bounds, -90, progress, false, barPaint);
        float cx = bounds.centerX();
        float cy = bounds.centerY();
        canvas.drawText(defText, cx, cy, timePaint);
        canvas.drawText(stepCountText, cx, cy + captionPaint.getTextSize() * 1.6f, captionPaint);
    }
}
