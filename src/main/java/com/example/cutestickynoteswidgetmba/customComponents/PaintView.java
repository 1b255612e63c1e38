package com.example.cutestickynoteswidgetmba.customComponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.example.cutestickynoteswidgetmba.R;
import com.example.cutestickynoteswidgetmba.model.FingerPath;
import com.example.cutestickynoteswidgetmba.normalNotes.NormalDesignActivity;
import com.example.cutestickynoteswidgetmba.todoNotes.To_DoListActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Finger-drawing view. Finished strokes live only in the offscreen mBitmap; fingerPath holds just
 * the stroke in progress. init must run before drawing, otherwise mCanvas is null and onDraw
 * silently does nothing.
 */
public class PaintView  extends View {
    /**
     * These statics are shared by all instances. Every constructor call resets DEFAULT_COLOR and
     * DEFAULT_BG_COLOR.
     */
    public static int BRUSH_SIZE = 5;
    public static int DEFAULT_COLOR;
    public static int DEFAULT_BG_COLOR;

    /**
     * Moves shorter than 4 px on both axes are dropped, which keeps the path from filling up with
     * jitter points.
     */
    private static final float TOUCH_TOLERANCE = 4;

    /**
     * fingerPath is the path currently being drawn
     * currentColor is the drawing color
     * backgroundColor is the background color
     * strokeWidth is the size of the drawing
     * and emboss and blur are for emboss effect and blur effect
     */
    private int backgroundColor = DEFAULT_BG_COLOR;
    private int strokeWidth;
    private boolean emboss;
    private boolean outerBlur;
    private boolean blur;
    private int currentColor;

    //define Canvas
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private FingerPath fingerPath;

    //Path Paint Bitmap Paint
    private Paint mBitmapPaint;
    public Paint mPaint;
    private boolean bitmapNull;
    private boolean isEraserOn;
    private MaskFilter mEmboss;
    private MaskFilter mOuterBlur;
    private Path mPath;
    private float mX;
    private float mY;

    // width and height of the paint view
    int width;
    int height;

    // clear method
    public boolean isDrawingMade;
    public String drawingPath;
    public boolean isClearOn;
    public boolean isClearDone;

    // context
    Context mContext;
    public boolean openActivity;


    public PaintView(Context context) {
        this(context, null);
    }

    /**
     * When blank is true, the view starts with a blank bitmap. Otherwise it loads drawingPath and
     * falls back to blank if that fails. type picks the size: 1 for the note preview, 2 for to-do
     * size. Any other value keeps the old width and height, which are 0 at first, and createBitmap
     * then throws IllegalArgumentException.
     */
    public void init(boolean blank, int type) throws IllegalArgumentException, OutOfMemoryError {
        setWandH(type);
        this.currentColor = DEFAULT_COLOR;
        this.strokeWidth = BRUSH_SIZE;
        this.emboss = false;
        this.blur = false;
        this.outerBlur = false;
        this.mPath = new Path();
        fingerPath = new FingerPath(this.currentColor, this.emboss, this.blur, this.strokeWidth, this.mPath, this.outerBlur);
        if (blank) {
            this.mBitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
            if (this.mBitmap != null) {
                this.mCanvas = new Canvas(this.mBitmap);
                this.bitmapNull = false;
                return;
            }
            this.bitmapNull = true;
            return;
        }
        Options options = new Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        this.mBitmap = BitmapFactory.decodeFile(this.drawingPath, options);
        if (this.mBitmap != null) {
            // decodeFile returns an immutable bitmap, and a Canvas needs a mutable one, so a
            // mutable copy is made. A loaded bitmap keeps the file's own dimensions, not width and
            // height.
            this.mBitmap = this.mBitmap.copy(Bitmap.Config.ARGB_8888, true);
            this.mCanvas = new Canvas(this.mBitmap);
            this.bitmapNull = false;
            return;
        }
        this.mBitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
        if (this.mBitmap != null) {
            this.mCanvas = new Canvas(this.mBitmap);
            this.bitmapNull = false;
            return;
        }
        this.bitmapNull = true;
    }

    private void setWandH(int num) {
        switch (num) {
            case 1:
                width = NormalDesignActivity.PREVIEW_WIDTH;
                height = NormalDesignActivity.PREVIEW_HEIGHT;
                break;
            case 2:
                width = To_DoListActivity.DIMENSION_WIDTH;
                height = To_DoListActivity.DIMENSION_HEIGHT;
                break;
            default:
                break;
        }

    }

    public boolean getBitmapNull() {
        return this.bitmapNull;
    }

    public void clear() {
        this.isClearDone = true;
        this.isClearOn = true;
        this.isDrawingMade = true;
        invalidate();
    }

    public void setEraserOn() {
        this.isEraserOn = true;
        setPaintEraserOn();
    }

    private void setPaintEraserOn() {
        this.mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.mPaint.setAntiAlias(true);
        this.mPaint.setDither(true);
        this.mPaint.setStyle(Style.STROKE);
        this.mPaint.setStrokeJoin(Join.ROUND);
        this.mPaint.setStrokeCap(Cap.ROUND);
        this.mPaint.setColor(0);
        // With CLEAR, strokes turn bitmap pixels transparent, so the color value has no effect.
        this.mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }


    private void setPaintEraserOff() {
        this.mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.mPaint.setAntiAlias(true);
        this.mPaint.setDither(true);
        this.mPaint.setStyle(Style.STROKE);
        this.mPaint.setStrokeJoin(Join.ROUND);
        this.mPaint.setStrokeCap(Cap.ROUND);
        this.mPaint.setColor(this.currentColor);
        // Removing the xfermode restores normal drawing.
        this.mPaint.setXfermode(null);
    }
    public void setEraserOff() {
        this.isEraserOn = false;
        setPaintEraserOff();
    }


    // Initiate values for the beginning of the path
    private void touchStart(float x, float y) {
        // A fresh Path and FingerPath are made for each stroke. Color, width and effects are
        // captured here, so setter calls only affect the next stroke.
        this.mPath = new Path();
        fingerPath = new FingerPath(this.currentColor, this.emboss, this.blur, this.strokeWidth, this.mPath, this.outerBlur);
        // Clear any lines and curves from the Path
        this.mPath.reset();
        // Set the beginning of the next contour to the point x,y
        this.mPath.moveTo(x, y);
        this.mX = x;
        this.mY = y;
    }

    // Extend the path as the finger moves
    private void touchMove(float x, float y) {
        // Any movement, even below the tolerance, marks the view as drawn and cancels the cleared
        // state.
        this.isDrawingMade = true;
        this.isClearDone = false;
        float dx = Math.abs(x - this.mX);
        float dy = Math.abs(y - this.mY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            // Curves to the midpoint, using the previous point as the control. Example: from (0,0)
            // with the finger at (10,0), the control point is (0,0) and the end point is (5,0),
            // which smooths the corners.
            this.mPath.quadTo(this.mX, this.mY, (x + this.mX) / 2.0f, (y + this.mY) / 2.0f);
            this.mX = x;
            this.mY = y;
        }
    }

    // Finish the path at the last point
    private void touchUp() {
        // Closes the gap between the last midpoint and the last recorded point.
        this.mPath.lineTo(this.mX, this.mY);
    }

    // Handle touch events
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        performClick();
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            // Other actions are ignored, and returning true keeps the rest of the gesture coming to
            // this view.
            case MotionEvent.ACTION_DOWN:
                touchStart(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                touchUp();
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                touchMove(x, y);
                invalidate();
                break;
        }
        return true;
    }

    public PaintView(Context context, AttributeSet attrs) {
        super(context,attrs);
        mContext = context;
        this.mBitmapPaint = new Paint(Paint.DITHER_FLAG);
        this.bitmapNull = false;
        this.isEraserOn = false;
        this.isDrawingMade = false;
        this.drawingPath = "";
        this.isClearOn = false;
        this.isClearDone = false;
        this.openActivity = false;
        DEFAULT_COLOR = ContextCompat.getColor(mContext, R.color.redColor);
        DEFAULT_BG_COLOR = 0;
        this.mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.mPaint.setAntiAlias(true); // anti aliasing all corners
        this.mPaint.setDither(true); // dithering
        this.mPaint.setColor(DEFAULT_COLOR);
        this.mPaint.setStyle(Paint.Style.STROKE);
        this.mPaint.setStrokeJoin(Paint.Join.ROUND);
        this.mPaint.setStrokeCap(Cap.ROUND);
        this.mPaint.setXfermode(null);
        this.mPaint.setAlpha(255);
        // emboss effect
        this.mEmboss = new EmbossMaskFilter(new float[]{1.0f, 1.0f, 1.0f}, 0.4f, 6.0f, 3.5f);
        // Outer Blur effect
        this.mOuterBlur = new BlurMaskFilter(20.0f, BlurMaskFilter.Blur.OUTER);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        try {
            canvas.save();
            if (!this.openActivity) {
                if (!this.isEraserOn) {
                    this.mPaint.setColor(this.fingerPath.color);
                    this.mPaint.setMaskFilter(null);
                    // Emboss takes precedence over outer blur when both are set.
                    if (this.fingerPath.emboss) {
                        this.mPaint.setMaskFilter(this.mEmboss);
                    } else if (this.fingerPath.outerBlur) {
                        this.mPaint.setMaskFilter(this.mOuterBlur);
                    }
                    // Skipped while erasing. In that case only the CLEAR-mode draw below runs,
                    // which cuts the stroke out of the bitmap.
                    this.mCanvas.drawPath(this.fingerPath.path, this.mPaint);
                }
                // regular clear with background color
                if (this.isClearOn) {
                    // A clear swaps in a new blank bitmap of width by height, forgets the last
                    // stroke so no later pass draws it again, and resets the paint to normal
                    // drawing. Nothing is copied to the screen on this pass.
                    this.isClearOn = false;
                    this.fingerPath.path.reset();
                    this.mBitmap = null;
                    this.mCanvas = null;
                    this.mBitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
                    this.mCanvas = new Canvas(this.mBitmap);
                    this.mPaint.setStyle(Style.FILL);
                    this.mCanvas.drawColor(this.backgroundColor);
                    setPaintEraserOff();
                } else {
                    // backgroundColor is 0, which is transparent, and drawColor uses SRC_OVER, so
                    // this leaves earlier strokes intact and they accumulate in the bitmap.
                    this.mCanvas.drawColor(this.backgroundColor);
                    this.mPaint.setStrokeWidth(this.fingerPath.strokeWidth);
                    this.mCanvas.drawPath(this.fingerPath.path, this.mPaint);
                    canvas.drawBitmap(this.mBitmap, 0.0f, 0.0f, this.mBitmapPaint);
                    canvas.restore();
                }
            } else {
                // Skips exactly one draw pass, then the flag resets itself.
                this.openActivity = false;
            }
        } catch (OutOfMemoryError e) {
        } catch (Exception e2) {

        }
    }

    // Store the created drawing as a bitmap
    public void saveCanvas() {

        File filesDir = this.mContext.getFilesDir();
        File normalNotePath = new File(filesDir.getAbsolutePath() + File.separator + this.mContext.getPackageName());
        if(!normalNotePath.exists()) {
            // create path
            normalNotePath.mkdirs();
        }

        // The file name depends only on GENERATED_ID, so saving again overwrites the same file.
        // drawingPath is set before writing and points at this file even if the write fails.
        File file = new File(normalNotePath + "/normalDrawingNotes" + NormalDesignActivity.GENERATED_ID + "T.png");
        this.drawingPath = file.getAbsolutePath();
        try{
            OutputStream fOut =  new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 is ignored.
            this.mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
        }catch(Exception e){

        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public void setEmboss(boolean emboss) {
        this.emboss = emboss;
    }

    public void setOuterBlur(boolean outerBlur) {
        this.outerBlur = outerBlur;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setCurrentColor(int currentColor) {
        this.currentColor = currentColor;
    }
}
