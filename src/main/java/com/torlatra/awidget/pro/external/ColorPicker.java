package com.torlatra.awidget.pro.external;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A hue ring around a disc of the current color: touching the ring picks its hue, tapping the disc
 * confirms the color to the listener.
 */
public class ColorPicker extends View {
    private static final int[] HUES = {0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000};

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ColorChangeListener listener;

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        centerPaint.setColor(Color.BLACK);
    }

    public void init(Context context, ColorChangeListener listener, int color) {
        this.listener = listener;
        setColor(color);
    }

    public int getColor() {
        return centerPaint.getColor();
    }

    public void setColor(int color) {
        centerPaint.setColor(color);
        invalidate();
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    // A square of at most 200 dp that fits the space offered.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (200 * getResources().getDisplayMetrics().density);
        size = Math.min(size, sizeOf(widthMeasureSpec, size));
        size = Math.min(size, sizeOf(heightMeasureSpec, size));
        setMeasuredDimension(size, size);
    }

    private static int sizeOf(int measureSpec, int unspecified) {
        return MeasureSpec.getMode(measureSpec) == MeasureSpec.UNSPECIFIED ? unspecified : MeasureSpec.getSize(measureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        ringPaint.setShader(new SweepGradient(0, 0, HUES, null));
        ringPaint.setStrokeWidth(radius() / 3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = radius();
        canvas.translate(getWidth() / 2f, getHeight() / 2f);
        canvas.drawCircle(0, 0, r - ringPaint.getStrokeWidth() / 2, ringPaint);
        canvas.drawCircle(0, 0, r / 3, centerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX() - getWidth() / 2f;
        float y = event.getY() - getHeight() / 2f;
        boolean inCenter = Math.hypot(x, y) <= radius() / 3;
        if (inCenter) {
            if (event.getAction() == MotionEvent.ACTION_UP && listener != null)
                listener.onColorChanged(getColor());
        } else {
            // The ring runs from red at 0 degrees through magenta, blue, cyan, green and yellow
            // clockwise, so the hue is 360 minus the screen angle.
            float angle = (float) Math.toDegrees(Math.atan2(y, x));
            setColor(Color.HSVToColor(new float[]{(360 - angle) % 360, 1f, 1f}));
        }
        return true;
    }
}
