/*
 * Keeps hue and saturation from setColor and the brightness in hsv. onDraw places the handle at
 * that brightness along the bar. A touch turns the finger's x into a brightness clamped to 0..1
 * and passes it to the attached picker through setLightness.
 */
package com.flask.colorpicker.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.flask.colorpicker.ColorPickerView;

/**
 * Small replacement for the colour picker library's lightness slider, written from this app's
 * calls: a bar from black to the picked colour; moving along it sets the wheel's brightness.
 */
public class LightnessSlider extends View {

    private final float[] hsv = {0f, 0f, 1f};
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private ColorPickerView colorPicker;

    public LightnessSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * density);
        ringPaint.setColor(Color.WHITE);
    }

    public void setColorPicker(ColorPickerView colorPicker) {
        this.colorPicker = colorPicker;
    }

    /** Shows the colour's lightness. Black carries no hue, so the bar keeps the last one then. */
    public void setColor(int color) {
        float[] picked = new float[3];
        Color.colorToHSV(color, picked);
        if (picked[2] > 0) {
            hsv[0] = picked[0];
            hsv[1] = picked[1];
        }
        hsv[2] = picked[2];
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (200 * density), widthMeasureSpec),
                resolveSize((int) (32 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        float left = radius;
        float right = Math.max(left, getWidth() - radius);
        int fullColor = Color.HSVToColor(new float[]{hsv[0], hsv[1], 1f});
        barPaint.setShader(new LinearGradient(left, 0, right, 0, Color.BLACK, fullColor, Shader.TileMode.CLAMP));
        canvas.drawRect(left, getHeight() / 3f, right, 2 * getHeight() / 3f, barPaint);
        float x = left + (right - left) * hsv[2];
        handlePaint.setColor(Color.HSVToColor(hsv));
        canvas.drawCircle(x, radius, radius - ringPaint.getStrokeWidth(), handlePaint);
        canvas.drawCircle(x, radius, radius - ringPaint.getStrokeWidth(), ringPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            float radius = getHeight() / 2f;
            float width = getWidth() - 2 * radius;
            hsv[2] = width > 0 ? Math.max(0f, Math.min(1f, (event.getX() - radius) / width)) : 1f;
            invalidate();
            if (colorPicker != null) {
                colorPicker.setLightness(hsv[2]);
            }
        }
        return true;
    }
}
