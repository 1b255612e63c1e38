/*
 * Keeps one position from 0 to 100 that onDraw shows and a touch sets, calling the listener on
 * every touch-down and on any move that changes the position. colorAt blends the two nearest of
 * the eight fixed colours: position 50 gives scaled 3.5, so i is 3 and t is 0.5, halfway from
 * green to cyan, rgb(0, 255, 128).
 */
package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Small replacement for the ColorSeekBar library widget, written from this app's calls: a
 * horizontal bar over a fixed gradient; touching it picks the colour under the finger.
 */
public class ColorSeekBar extends View {

    public interface OnColorChangeListener {
        /** colorBarPosition runs from 0 to 100; there is no alpha bar, so alphaBarPosition is 0. */
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }

    private static final int[] COLORS = {Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN,
            Color.CYAN, Color.BLUE, Color.MAGENTA, Color.WHITE};
    private static final int MAX_POSITION = 100;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();
    private final float density;
    private OnColorChangeListener listener;
    private int position;

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * density);
        ringPaint.setColor(Color.WHITE);
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (200 * density), widthMeasureSpec),
                resolveSize((int) (32 * density), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The bar is a third of the height, inset by the thumb radius at both ends.
        float thumb = h / 2f;
        bar.set(thumb, h / 3f, Math.max(thumb, w - thumb), 2 * h / 3f);
        barPaint.setShader(new LinearGradient(bar.left, 0, bar.right, 0, COLORS, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(bar, bar.height() / 2, bar.height() / 2, barPaint);
        float x = bar.left + bar.width() * position / MAX_POSITION;
        float radius = getHeight() / 2f - ringPaint.getStrokeWidth();
        thumbPaint.setColor(colorAt(position));
        canvas.drawCircle(x, getHeight() / 2f, radius, thumbPaint);
        canvas.drawCircle(x, getHeight() / 2f, radius, ringPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            float fraction = bar.width() > 0 ? (event.getX() - bar.left) / bar.width() : 0;
            int newPosition = Math.round(Math.max(0, Math.min(1, fraction)) * MAX_POSITION);
            if (newPosition != position || action == MotionEvent.ACTION_DOWN) {
                position = newPosition;
                invalidate();
                if (listener != null) {
                    listener.onColorChangeListener(position, 0, colorAt(position));
                }
            }
        }
        return true;
    }

    /** The colour at a bar position, blended between the two nearest gradient colours. */
    private static int colorAt(int position) {
        float scaled = (float) position / MAX_POSITION * (COLORS.length - 1);
        int i = Math.min((int) scaled, COLORS.length - 2);
        float t = scaled - i;
        int from = COLORS[i];
        int to = COLORS[i + 1];
        return Color.rgb(Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * t),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * t),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t));
    }
}
