package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Small replacement for the image cropper library widget, written from this app's calls: it
 * shows a bitmap fitted into the view with a crop window that can be moved (drag inside) or
 * resized (drag an edge or corner), and hands back the part of the bitmap inside the window.
 * The "async" calls run on the main thread after the current message.
 */
public class CropImageView extends View {

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /** The cropped bitmap, or null when there was no image to crop. */
    public static class CropResult {
        private final Bitmap bitmap;

        CropResult(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }

    // Loaded images are sampled down until both sides fit this.
    private static final int MAX_SIDE = 2048;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint();
    // The crop window in bitmap pixels, and where the bitmap is drawn in view pixels.
    private final RectF window = new RectF();
    private final RectF shown = new RectF();
    private final float touchRadius;
    private Bitmap bitmap;
    private float scale = 1f;
    private float lastX, lastY;
    private boolean dragLeft, dragTop, dragRight, dragBottom;
    private OnCropImageCompleteListener listener;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        dimPaint.setColor(0x99000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        this.listener = listener;
    }

    /** Shows the bitmap with a centred window over the middle 80% of it. */
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap != null) {
            window.set(bitmap.getWidth() * 0.1f, bitmap.getHeight() * 0.1f,
                    bitmap.getWidth() * 0.9f, bitmap.getHeight() * 0.9f);
        }
        fitBitmap();
        invalidate();
    }

    /** Decodes the image behind the uri; an unreadable one leaves the view empty. */
    public void setImageUriAsync(final Uri uri) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap decoded = null;
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    decode(uri, options);
                    options.inSampleSize = 1;
                    while (options.outWidth / options.inSampleSize > MAX_SIDE
                            || options.outHeight / options.inSampleSize > MAX_SIDE) {
                        options.inSampleSize *= 2;
                    }
                    options.inJustDecodeBounds = false;
                    decoded = decode(uri, options);
                } catch (IOException | SecurityException e) {
                    e.printStackTrace();
                }
                setImageBitmap(decoded);
            }
        });
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    public void clearImage() {
        setImageBitmap(null);
    }

    public void rotateImage(int degrees) {
        if (bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
        }
    }

    /** Crops after the current message and hands the result to the listener. */
    public void getCroppedImageAsync() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap cropped = null;
                Rect area = new Rect();
                window.round(area);
                if (bitmap != null && area.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
                    cropped = Bitmap.createBitmap(bitmap, area.left, area.top, area.width(), area.height());
                }
                if (listener != null) {
                    listener.onCropImageComplete(CropImageView.this, new CropResult(cropped));
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (300 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        fitBitmap();
    }

    // Scales the bitmap to fit inside the view, centred.
    private void fitBitmap() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float left = (getWidth() - bitmap.getWidth() * scale) / 2;
        float top = (getHeight() - bitmap.getHeight() * scale) / 2;
        shown.set(left, top, left + bitmap.getWidth() * scale, top + bitmap.getHeight() * scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, null, shown, bitmapPaint);
        RectF frame = windowOnScreen();
        canvas.drawRect(shown.left, shown.top, shown.right, frame.top, dimPaint);
        canvas.drawRect(shown.left, frame.bottom, shown.right, shown.bottom, dimPaint);
        canvas.drawRect(shown.left, frame.top, frame.left, frame.bottom, dimPaint);
        canvas.drawRect(frame.right, frame.top, shown.right, frame.bottom, dimPaint);
        canvas.drawRect(frame, framePaint);
    }

    private RectF windowOnScreen() {
        return new RectF(shown.left + window.left * scale, shown.top + window.top * scale,
                shown.left + window.right * scale, shown.top + window.bottom * scale);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch near an edge grabs that edge (two at a corner); inside, the whole window.
                RectF frame = windowOnScreen();
                boolean inX = x > frame.left - touchRadius && x < frame.right + touchRadius;
                boolean inY = y > frame.top - touchRadius && y < frame.bottom + touchRadius;
                dragLeft = inY && Math.abs(x - frame.left) < touchRadius;
                dragRight = inY && !dragLeft && Math.abs(x - frame.right) < touchRadius;
                dragTop = inX && Math.abs(y - frame.top) < touchRadius;
                dragBottom = inX && !dragTop && Math.abs(y - frame.bottom) < touchRadius;
                if (!dragLeft && !dragRight && !dragTop && !dragBottom && frame.contains(x, y)) {
                    dragLeft = dragTop = dragRight = dragBottom = true;
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                dragWindow((x - lastX) / scale, (y - lastY) / scale);
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    // Moves the grabbed edges by dx, dy bitmap pixels, keeping the window inside the bitmap.
    private void dragWindow(float dx, float dy) {
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        if (dragLeft && dragTop && dragRight && dragBottom) {
            dx = Math.max(-window.left, Math.min(width - window.right, dx));
            dy = Math.max(-window.top, Math.min(height - window.bottom, dy));
            window.offset(dx, dy);
        } else {
            // The window may not shrink below 48dp, or below its size if it is already smaller.
            float min = Math.min(2 * touchRadius / scale, Math.min(window.width(), window.height()));
            RectF moved = new RectF(window.left + (dragLeft ? dx : 0), window.top + (dragTop ? dy : 0),
                    window.right + (dragRight ? dx : 0), window.bottom + (dragBottom ? dy : 0));
            if (moved.intersect(0, 0, width, height) && moved.width() >= min && moved.height() >= min) {
                window.set(moved);
            }
        }
        invalidate();
    }
}
