/*
 * A spinner view. start and stop set a flag and the view's visibility; while the flag is set, each
 * onDraw paints a 270° arc and schedules the next frame, advancing the arc's start angle each
 * time.
 */
package com.taltelio.driver.view.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The spinner of the progress dialog: while started it draws an arc that turns a little each
 * frame.
 */
public class RotateLoading extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean started;
    private int angle;

    public RotateLoading(Context context) {
        this(context, null);
    }

    public RotateLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke is 6 dp in pixels; at a density of 2.0 it is 12 px.
        paint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
    }

    public void setLoadingColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void start() {
        started = true;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void stop() {
        started = false;
        setVisibility(INVISIBLE);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!started) {
            return;
        }
        float inset = paint.getStrokeWidth();
        // The bounds are inset by the stroke width so the stroke, centred on the arc's path, is
        // not clipped at the view's edges.
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, angle, 270, false, paint);
        // The angle moves 10° a frame and wraps, so 350 becomes 0.
        angle = (angle + 10) % 360;
        // Drawing repeats frame after frame; stop ends it because onDraw then returns before
        // scheduling another frame.
        postInvalidateOnAnimation();
    }
}
