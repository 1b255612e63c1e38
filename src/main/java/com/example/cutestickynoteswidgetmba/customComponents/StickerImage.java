/*
 * Draws one sticker drawable on a View sized to the whole canvas and lets the user select it, drag
 * it, pinch-scale it, rotate it and drop it into a delete zone. The constructor loads the drawable
 * by resource name, sets position, scale and angle (new or from given values), and builds
 * polygonTemp, the rotated rectangle used for hit testing. onTouchEvent passes every event to the
 * scale and rotate detectors, which update _ScaleFactor and _LastAngle. It then handles selection
 * and dragging itself and drives the delete controls held by StickerActivity. onDraw transforms
 * the canvas and rebuilds polygonTemp on each pass, so the hit area follows what is drawn.
 * setDimensionCanvas must run before measuring and touch, because it sets both the view size and
 * the delete threshold.
 */
package com.example.cutestickynoteswidgetmba.customComponents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.example.cutestickynoteswidgetmba.R;
import com.example.cutestickynoteswidgetmba.model.Point;
import com.example.cutestickynoteswidgetmba.model.Polygon;
import com.example.cutestickynoteswidgetmba.normalNotes.StickerActivity;

public class StickerImage extends View {

    private ScaleGestureDetector _ScaleDetector;
    private StickerActivity mStickerActivity;
    private int canvasWidth, canvasHeight;
    /**
     * Top-left corner of the unrotated sticker box in view coordinates; onDraw translates to it,
     * and drags add their deltas to it.
     */
    public float _PosX;
    public float _PosY;
    private float mLastTouchX;
    private float mLastTouchY;
    private float offsetX;
    private float offsetY;
    private static final int INVALID_POINTER_ID = -1;
    /**
     * ScaleListener keeps this between 0.5 and 1.5, but the full constructor assigns the given
     * scale directly.
     */
    public float _ScaleFactor;
    private Drawable _Image;
    /**
     * Recomputed from the unscaled size times _ScaleFactor only on ACTION_UP, so during a pinch
     * the hit polygon built in onDraw still uses the size from before the pinch.
     */
    public int _ImageWidthScaled;
    public int _ImageHeightScaled;
    /**
     * Unscaled size, in the same units as the drawable's intrinsic size.
     */
    private float _ImageWidth;
    private float _ImageHeight;
    /**
     * Id of the pointer whose movement drives the drag; POINTER_UP hands it to the remaining
     * finger.
     */
    private int mActivePointerId = INVALID_POINTER_ID;
    public String name;
    /**
     * Rotation in degrees, used both by canvas.rotate and, after DegreesToRadians, by the polygon
     * math.
     */
    public float _LastAngle = 0.f;
    private RotateGestureDetector _RotateDetector;
    private RotateGestureDetector.OnRotationGestureListener _Listener;
    private Paint _BorderLeftLine;
    private Paint _BorderRightLine;
    private Paint _BorderBottomLine;
    private Paint _BorderTopLine;
    /**
     * Identifier this sticker writes into StickerActivity.idOfSelectedView when a touch hits it.
     */
    public int _NumberView;
    private boolean _Selected = false;
    private boolean _Flipped = false;
    Paint _TestLine;
    /**
     * Scratch corner points. Only the first constructor branch builds polygonTemp from them; the
     * other rebuilds take corners from RotatedPolygon.
     */
    private Point topLeft = new Point(0, 0);
    private Point topRight = new Point(0, 0);
    private Point bottomRight = new Point(0, 0);
    private Point bottomLeft = new Point(0, 0);
    private final Point[] points = new Point[4];
    private Polygon polygon;
    /**
     * Hit region tested on ACTION_DOWN. It is rebuilt by the constructor, on ACTION_UP and on
     * every onDraw.
     */
    private Polygon polygonTemp;
    /**
     * Y coordinate below which a drag counts as over the delete zone. It stays 0 until
     * setDimensionCanvas runs, and until then any release below the top edge would delete.
     */
    double startDeleteSector;

    public void set_NumberView(int _NumberView) {
        this._NumberView = _NumberView;
    }

    /**
     * Base setup for the other constructors: scale 1 and both gesture detectors. _Listener is
     * still null here, so the RotateListener is built with a null listener of its own, while
     * _RotateDetector reports to that RotateListener.
     */
    public StickerImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this._ScaleFactor = 1.f;

        _ScaleDetector = new ScaleGestureDetector(context, new ScaleListener());

        _RotateDetector = new RotateGestureDetector(new RotateListener(_Listener));
    }

    /**
     * A width and height of both 0 means a new sticker at intrinsic size. Otherwise width and
     * height are taken as the on-screen size at the given scale, and the unscaled size is
     * recovered from them.
     */
    public StickerImage(Context context, String name, StickerActivity stickerActivity, float x, float y, int width, int height, float scale, float angle, int numberView) {

        this(context, null, 0);
        this.name = name;
        // Looks the drawable up by resource name in this app's package, so name must match a
        // drawable resource.
        _Image = getResources().getDrawable(getResources().getIdentifier(name, "drawable", context.getPackageName()));

        if (width == 0 && height == 0) {
            _Image.setBounds(0, 0, _Image.getIntrinsicWidth(), _Image.getIntrinsicHeight());
            _ImageWidth = _Image.getIntrinsicWidth();
            _ImageHeight = _Image.getIntrinsicHeight();
            _ImageWidthScaled = (int) (_ImageWidth * _ScaleFactor);
            _ImageHeightScaled = (int) (_ImageHeight * _ScaleFactor);
        } else {

            this._ScaleFactor = scale;
            // Example: width 300 at scale 1.5 gives an unscaled width of 200.
            this._ImageWidth = width / scale;
            this._ImageHeight = height / scale;
            this._LastAngle = angle;
            this._ImageWidthScaled = width;
            this._ImageHeightScaled = height;
            _Image.setBounds(0, 0, width, height);
        }

        _NumberView = numberView;
        mStickerActivity = stickerActivity;

        // With both x and y at 0 the box stays at the view origin, with its unscaled size and no
        // rotation applied, and polygonTemp is built straight from these corners.
        if (x == 0 & y == 0) {
            topLeft.x = 0;
            topLeft.y = 0;
            topRight.x = (int) _ImageWidth;
            topRight.y = (0 + offsetY);
            bottomRight.x = (int) _ImageWidth;
            bottomRight.y = (int) _ImageHeight;
            bottomLeft.x = (0 + offsetX);
            bottomLeft.y = (int) _ImageHeight;

            points[0] = topLeft;
            points[1] = topRight;
            points[2] = bottomRight;
            points[3] = bottomLeft;

            polygonTemp = Polygon
                    .Builder()
                    .addVertex(topLeft)
                    .addVertex(topRight)
                    .addVertex(bottomRight)
                    .addVertex(bottomLeft)
                    .build();


        } else {

            this._PosX = x;
            this._PosY = y;
            topLeft.x = _PosX;
            topLeft.y = _PosY;
            topRight.x = _PosX + _ImageWidthScaled;
            topRight.y = _PosY;
            bottomRight.x = _PosX + _ImageWidthScaled;
            bottomRight.y = _PosY + _ImageHeightScaled;
            bottomLeft.x = _PosX;
            bottomLeft.y = _PosY + _ImageHeightScaled;

            Point center;
            // Center of the scaled box, computed with integer halves. Example: position (100, 200)
            // and size 250×150 give (225, 275).
            center = new Point(_PosX + _ImageWidthScaled / 2, _PosY + _ImageHeightScaled / 2);
            topLeft.x = (int) PointAfterRotation(topLeft.x, topLeft.y, DegreesToRadians((float) _LastAngle), center.x, center.y).x;
            topLeft.y = (int) PointAfterRotation(topLeft.x, topLeft.y, DegreesToRadians((float) _LastAngle), center.x, center.y).y;
            topRight.x = (int) PointAfterRotation(topRight.x, topRight.y, DegreesToRadians((float) _LastAngle), center.x, center.y).x;
            topRight.y = (int) PointAfterRotation(topRight.x, topRight.y, DegreesToRadians((float) _LastAngle), center.x, center.y).y;
            bottomRight.x = (int) PointAfterRotation(bottomRight.x, bottomRight.y, DegreesToRadians((float) _LastAngle), center.x, center.y).x;
            bottomRight.y = (int) PointAfterRotation(bottomRight.x, bottomRight.y, DegreesToRadians((float) _LastAngle), center.x, center.y).y;
            bottomLeft.x = (int) PointAfterRotation(bottomLeft.x, bottomLeft.y, DegreesToRadians((float) _LastAngle), center.x, center.y).x;
            bottomLeft.y = (int) PointAfterRotation(bottomLeft.x, bottomLeft.y, DegreesToRadians((float) _LastAngle), center.x, center.y).y;

            // The hit polygon comes from RotatedPolygon around the center; it does not read the
            // corner fields computed just above.
            polygonTemp = Polygon
                    .Builder()
                    .addVertex(RotatedPolygon(polygon, center, DegreesToRadians((float) _LastAngle))[0])
                    .addVertex(RotatedPolygon(polygon, center, DegreesToRadians((float) _LastAngle))[1])
                    .addVertex(RotatedPolygon(polygon, center, DegreesToRadians((float) _LastAngle))[2])
                    .addVertex(RotatedPolygon(polygon, center, DegreesToRadians((float) _LastAngle))[3])
                    .build();
        }

        // Creates the Paints and resets the drawable bounds; it must run after _Image is loaded,
        // because setBorderParams touches it.
        init(context);
    }

    public StickerImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        // Stroke width is in canvas units before scaling, so on screen it grows with _ScaleFactor;
        // at scale 1.5 it is 4.5 pixels.
        float strokeWidth = 3.0f;
        int strokeColor = ContextCompat.getColor(context, R.color.redColor);

        _ScaleDetector = new ScaleGestureDetector(context, new ScaleListener());

        _BorderLeftLine = new Paint();
        _BorderRightLine = new Paint();
        _BorderBottomLine = new Paint();
        _BorderTopLine = new Paint();
        _TestLine = new Paint();

        setBorderParams(strokeColor, strokeWidth);
    }

    /**
     * Sets the view size used by onMeasure and places the delete threshold at 35% of the height.
     * Example: a height of 1920 gives 672, so releases lower than y = 672 delete.
     */
    public void setDimensionCanvas(int width, int height) {
        this.canvasWidth = width;
        this.canvasHeight = height;
        startDeleteSector = 0.35 * height;
    }

    private void setBorderParams(int strokeColor, float strokeWidth) {
        _BorderLeftLine.setColor(strokeColor);
        _BorderLeftLine.setStrokeWidth(strokeWidth);
        _BorderRightLine.setColor(strokeColor);
        _BorderRightLine.setStrokeWidth(strokeWidth);
        _BorderBottomLine.setColor(strokeColor);
        _BorderBottomLine.setStrokeWidth(strokeWidth);
        _BorderTopLine.setColor(strokeColor);
        _TestLine.setColor(Color.YELLOW);
        _BorderTopLine.setStrokeWidth(strokeWidth);
        _TestLine.setStrokeWidth(strokeWidth);
        // Bounds are set back to the intrinsic size even when the constructor set them from a
        // given width and height; onDraw reaches the on-screen size by scaling the canvas by
        // _ScaleFactor instead.
        _Image.setBounds(0, 0, _Image.getIntrinsicWidth(), _Image.getIntrinsicHeight());
    }

    /**
     * Feeds both detectors, then uses the masked action for hit testing, dragging, the delete zone
     * and switching pointers. It returns true only for a down event inside polygonTemp, or when
     * there is no activity.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {


        // Without mStickerActivity every event is consumed and nothing else happens.
        if (mStickerActivity != null) {
            // Both detectors see every event, including touches outside the sticker; an exception
            // from either one drops the event with false.
            try {
                _ScaleDetector.onTouchEvent(ev);

                _RotateDetector.onTouchEvent(ev);

            } catch (Exception e) {
                return false;
            }

            final int action = ev.getAction();
            // Masking removes the pointer index bits, so a POINTER_UP from any finger reaches its
            // case.
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    final float x = ev.getX();
                    final float y = ev.getY();

                    mLastTouchX = x;
                    mLastTouchY = y;
                    mActivePointerId = ev.getPointerId(0);
                    // Coordinates are truncated to int before the hit test.
                    Point point = new Point((int) mLastTouchX, (int) mLastTouchY);

                    if (polygonTemp.contains(point)) {
                        _Selected = true;
                        // idOfSelectedView is static and shared by all stickers, so a miss here
                        // resets it to -1 even if another sticker has just set it.
                        StickerActivity.idOfSelectedView = _NumberView;
                        invalidate();
                        // Returning true on a hit claims the gesture, so this view receives the
                        // MOVE and UP events that follow. A miss falls through to return false,
                        // and the view gets no further events from that gesture.
                        return true;
                    } else {
                        StickerActivity.idOfSelectedView = -1;
                        _Selected = false;
                        invalidate();
                    }
                    break;

                case MotionEvent.ACTION_MOVE:

                    // Positions are read for the active pointer, not for index 0, so after a
                    // POINTER_UP handoff the drag follows the finger that remains.
                    final int pointerIndex = ev.findPointerIndex(mActivePointerId);
                    final float xx = ev.getX(pointerIndex);
                    final float yy = ev.getY(pointerIndex);
                    if (mStickerActivity != null) {
                        // View y grows downward, so a value greater than the threshold means the
                        // finger is low on the screen, in the delete zone.
                        if (yy > startDeleteSector) {
                            mStickerActivity.deleteStickerBtn.setImageResource(R.drawable.btn_recycle_open);
                            mStickerActivity.deleteStickerBG.setImageResource(R.drawable.btn_float_red);
                        } else {
                            mStickerActivity.deleteStickerBtn.setImageResource(R.drawable.btn_recycle);
                            mStickerActivity.deleteStickerBG.setImageResource(R.drawable.btn_float_bg);
                        }

                        mStickerActivity.deleteStickerTint.setVisibility(VISIBLE);
                        mStickerActivity.deleteStickerBtn.setVisibility(VISIBLE);
                        mStickerActivity.deleteStickerBG.setVisibility(VISIBLE);
                        mStickerActivity.setSaveBtnText(true);
                    }
                    // While a pinch is in progress the sticker is not moved, so scaling does not
                    // also drag it. The last touch is still updated below, so the sticker does not
                    // jump when the pinch ends.
                    if (!_ScaleDetector.isInProgress()) {
                        // Example: last touch (100, 200) and current (110, 195) move the sticker
                        // by +10 in x and -5 in y.
                        final float dx = xx - mLastTouchX;
                        final float dy = yy - mLastTouchY;

                        _PosX += dx;
                        _PosY += dy;

                        invalidate();
                    }

                    mLastTouchX = xx;
                    mLastTouchY = yy;
                    break;

                case MotionEvent.ACTION_UP: {
                    _Selected = false;
                    float _Yup = ev.getY();
                    if (mStickerActivity != null) {
                        // Only the y of the release decides deletion; the same threshold drives
                        // the open-bin icon during MOVE.
                        if (_Yup > startDeleteSector) {
                            mStickerActivity.deleteSticker();
                        }
                        mStickerActivity.deleteStickerBtn.setVisibility(GONE);
                        mStickerActivity.deleteStickerBG.setVisibility(GONE);
                        mStickerActivity.deleteStickerTint.setVisibility(GONE);
                    }
                    setFocusable(false);
                    // Fixes the scaled size from the result of the pinch. Example: unscaled width
                    // 200 at scale 1.25 gives 250.
                    _ImageWidthScaled = (int) (_ImageWidth * _ScaleFactor);
                    _ImageHeightScaled = (int) (_ImageHeight * _ScaleFactor);

                    mActivePointerId = INVALID_POINTER_ID;

                    topLeft.x = _PosX;
                    topLeft.y = _PosY;
                    topRight.x = _PosX + _ImageWidthScaled;
                    topRight.y = _PosY;
                    bottomRight.x = _PosX + _ImageWidthScaled;
                    bottomRight.y = _PosY + _ImageHeightScaled;
                    bottomLeft.x = _PosX;
                    bottomLeft.y = _PosY + _ImageHeightScaled;

                    Point center;
                    center = new Point(_PosX + _ImageWidthScaled / 2, _PosY + _ImageHeightScaled / 2);
                    topLeft.x = (int) PointAfterRotation(topLeft.x, topLeft.y, DegreesToRadians((float) _LastAngle), center.x, center.y).x;
                    topLeft.y = (int) PointAfterRotation(topLeft.x, topLeft.y, DegreesToRadians((float) _LastAngle), center.x, center.y).y;
                    topRight.x = (int) PointAfterRotation(topRight.x, topRight.y, DegreesToRadians((float) _LastAngle), center.x, center.y).x;
                    topRight.y = (int) PointAfterRotation(topRight.x, topRight.y, DegreesToRadians((float) _LastAngle), center.x, center.y).y;
                    bottomRight.x = (int) PointAfterRotation(bottomRight.x, bottomRight.y, DegreesToRadians((float) _LastAngle), center.x, center.y).x;
                    bottomRight.y = (int) PointAfterRotation(bottomRight.x, bottomRight.y, DegreesToRadians((float) _LastAngle), center.x, center.y).y;
                    bottomLeft.x = (int) PointAfterRotation(bottomLeft.x, bottomLeft.y, DegreesToRadians((float) _LastAngle), center.x, center.y).x;
                    bottomLeft.y = (int) PointAfterRotation(bottomLeft.x, bottomLeft.y, DegreesToRadians((float) _LastAngle), center.x, center.y).y;

                    // Rebuilds the hit region from the final position, size and angle of this
                    // gesture.
                    polygonTemp = Polygon
                            .Builder()
                            .addVertex(RotatedPolygon(polygon, center, DegreesToRadians((float) _LastAngle))[0])
                            .addVertex(RotatedPolygon(polygon, center, DegreesToRadians((float) _LastAngle))[1])
                            .addVertex(RotatedPolygon(polygon, center, DegreesToRadians((float) _LastAngle))[2])
                            .addVertex(RotatedPolygon(polygon, center, DegreesToRadians((float) _LastAngle))[3])
                            .build();
                    // Reports the completed touch as a click, so click listeners and accessibility
                    // services see it.
                    this.performClick();
                    break;
                }

                case MotionEvent.ACTION_CANCEL:
                    // Clears the active pointer without changing selection, position or the delete
                    // controls.
                    mActivePointerId = INVALID_POINTER_ID;
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    // Reads which finger lifted from the index bits of the action.
                    final int pointerIndex2 = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                            >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

                    final int pointerId = ev.getPointerId(pointerIndex2);
                    if (pointerId == mActivePointerId) {
                        // Switches to the other of the first two pointers. Example: if the finger
                        // at index 0 lifts, index 1 takes over, and its position becomes the last
                        // touch so the drag does not jump.
                        final int newPointerIndex = pointerIndex2 == 0 ? 1 : 0;
                        mLastTouchX = ev.getX(newPointerIndex);
                        mLastTouchY = ev.getY(newPointerIndex);
                        mActivePointerId = ev.getPointerId(newPointerIndex);
                    }
                    break;
            }
        } else if (mStickerActivity == null) {

            // Without mStickerActivity every event is consumed, matching the comment at the top of
            // this method.
            return true;
        }
        // Move, up, cancel, pointer-up and a missed down all end here with false.
        return false;
    }

    /**
     * Calls the base click handling, which runs any click listener, and always reports the click
     * as handled.
     */
    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }

    /**
     * The canvas calls act on the drawing in reverse order. The image is rotated about its own
     * intrinsic center, then scaled, then moved to (_PosX, _PosY).
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // save and restore keep these transforms from reaching anything the canvas draws
        // afterward.
        canvas.save();

        if (_Flipped) {
            canvas.translate(_PosX, _PosY);
            // A negative x scale mirrors the image; the translate below moves the mirrored image
            // back into the same screen box as the unflipped one.
            canvas.scale(-_ScaleFactor, _ScaleFactor);
            reflectionTouchPolygon();
            // Mirroring reverses the direction of rotation, so the angle and the x of the pivot
            // are negated to keep the same turn on screen.
            canvas.rotate(-_LastAngle, -_Image.getIntrinsicWidth() / 2, _Image.getIntrinsicHeight() / 2);
            canvas.translate(-_Image.getIntrinsicWidth(), 0);
        } else {
            canvas.translate(_PosX, _PosY);
            canvas.scale(_ScaleFactor, _ScaleFactor);
            canvas.rotate((float) _LastAngle, _Image.getIntrinsicWidth() / 2, _Image.getIntrinsicHeight() / 2);
            // The hit polygon is rebuilt on every draw, so after an invalidate from a drag, pinch
            // or rotation it follows the current position and angle.
            reflectionRestoreTouchPolygon();
        }

        // The border is drawn in intrinsic units under the same transform, so it turns and scales
        // with the image.
        if (_Selected) {

            canvas.drawLine(0, 0, _Image.getIntrinsicWidth(), 0, _BorderTopLine);
            canvas.drawLine(0, _Image.getIntrinsicHeight(), _Image.getIntrinsicWidth(), _Image.getIntrinsicHeight(), _BorderBottomLine);

            canvas.drawLine(0, 0, 0, _Image.getIntrinsicHeight(), _BorderLeftLine);
            canvas.drawLine(_Image.getIntrinsicWidth(), 0, _Image.getIntrinsicWidth(), _Image.getIntrinsicHeight(), _BorderRightLine);
            _TestLine.setStyle(Paint.Style.STROKE);
        }
        _Image.draw(canvas);
        canvas.restore();
    }

    private class ScaleListener
            extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            _ScaleFactor *= detector.getScaleFactor();

            // Multiplies the pinch ratio into the scale and clamps it to 0.5–1.5. Example: 1.4 ×
            // 1.2 = 1.68, which clamps to 1.5.
            _ScaleFactor = Math.max(0.5f, Math.min(_ScaleFactor, 1.5f));
            invalidate();
            return true;
        }

    }

    /**
     * Serves as the listener for _RotateDetector; each call to OnRotation takes the detector's
     * angle off _LastAngle.
     */
    private class RotateListener extends RotateGestureDetector implements
            RotateGestureDetector.OnRotationGestureListener {

        public RotateListener(OnRotationGestureListener listener) {
            super(listener);
        }

        @Override
        public boolean OnRotation(RotateGestureDetector rotateDetector) {
            // The change is not followed by invalidate here, so the new angle appears on the next
            // redraw, such as one triggered by a drag or a pinch.
            _LastAngle -= rotateDetector.getAngle();
            return false;
        }

    }

    double DegreesToRadians(float degrees) {
        // Example: 90 degrees gives π/2, about 1.5708.
        return degrees * Math.PI / 180.0;
    }

    /**
     * Rotates (posX, posY) about the center by angle radians, in the same direction as
     * canvas.rotate in y-down coordinates, and truncates the result toward zero. Example: (10, 0)
     * about (0, 0) by π/2 gives (0, 10).
     */
    Point PointAfterRotation(float posX, float posY, double angle, float centerX, float centerY) {
        Point point = new Point(0, 0);
        point.x = (int) ((double) centerX + (double) Math.cos(angle) * (double) (posX - centerX) - (double) Math.sin(angle) * (double) (posY - centerY));
        point.y = (int) ((double) centerY + (double) Math.sin(angle) * (double) (posX - centerX) + (double) Math.cos(angle) * (double) (posY - centerY));
        return point;
    }

    /**
     * Returns the four corners of a box of the current scaled size centered on center and rotated
     * by angle. Each corner is the half-size offset rotated and added to the center, in the order
     * bottom-right, bottom-left, top-left, top-right. The polygon argument is not read.
     */
    Point[] RotatedPolygon(Polygon polygon, Point center, double angle) {
        final Point[] points = new Point[4];

        for (int i = 0; i < 4; i++) {
            points[i] = new Point(0, 0);
        }

        // Half sizes use integer division, so an odd width such as 251 gives 125. Example: at
        // angle 0, center (100, 100) and size 200×100, the corners are (200,150), (0,150), (0,50)
        // and (200,50).
        points[0].x = (float) ((double) center.x + (double) (_ImageWidthScaled / 2) * Math.cos(angle) - (double) (_ImageHeightScaled / 2) * Math.sin(angle));
        points[0].y = (float) ((double) center.y + (double) (_ImageHeightScaled / 2) * Math.cos(angle) + (double) (_ImageWidthScaled / 2) * Math.sin(angle));

        points[1].x = (float) ((double) center.x - (double) (_ImageWidthScaled / 2) * Math.cos(angle) - (double) (_ImageHeightScaled / 2) * Math.sin(angle));
        points[1].y = (float) ((double) center.y + (double) (_ImageHeightScaled / 2) * Math.cos(angle) - (double) (_ImageWidthScaled / 2) * Math.sin(angle));

        points[2].x = (float) ((double) center.x - (double) (_ImageWidthScaled / 2) * Math.cos(angle) + (double) (_ImageHeightScaled / 2) * Math.sin(angle));
        points[2].y = (float) ((double) center.y - (double) (_ImageHeightScaled / 2) * Math.cos(angle) - (double) (_ImageWidthScaled / 2) * Math.sin(angle));

        points[3].x = (float) ((double) center.x + (double) (_ImageWidthScaled / 2) * Math.cos(angle) + (double) (_ImageHeightScaled / 2) * Math.sin(angle));
        points[3].y = (float) ((double) center.y - (double) (_ImageHeightScaled / 2) * Math.cos(angle) + (double) (_ImageWidthScaled / 2) * Math.sin(angle));

        return points;
    }

    /**
     * The view always measures to the size given in setDimensionCanvas and ignores the parent's
     * specs; before that call, the size is 0×0.
     */
    @Override
    protected void onMeasure(int wMeasureSpec, int hMeasureSpec) {
        setMeasuredDimension(canvasWidth, canvasHeight);
    }

    /**
     * Used while drawing the flipped image. The corner fields are shifted left by one scaled
     * width, but polygonTemp is built from the same center, size and angle as in
     * reflectionRestoreTouchPolygon.
     */
    public void reflectionTouchPolygon() {
        topLeft.x = _PosX - _ImageWidthScaled;
        topLeft.y = _PosY;
        topRight.x = _PosX + _ImageWidthScaled - _ImageWidthScaled;
        topRight.y = _PosY;
        bottomRight.x = _PosX + _ImageWidthScaled - _ImageWidthScaled;
        bottomRight.y = _PosY + _ImageHeightScaled;
        bottomLeft.x = _PosX - _ImageWidthScaled;
        bottomLeft.y = _PosY + _ImageHeightScaled;

        Point center;
        center = new Point(_PosX + _ImageWidthScaled / 2, _PosY + _ImageHeightScaled / 2);
        topLeft.x = (int) PointAfterRotation(topLeft.x, topLeft.y, DegreesToRadians((float) _LastAngle), center.x, center.y).x;
        topLeft.y = (int) PointAfterRotation(topLeft.x, topLeft.y, DegreesToRadians((float) _LastAngle), center.x, center.y).y;
        topRight.x = (int) PointAfterRotation(topRight.x, topRight.y, DegreesToRadians((float) _LastAngle), center.x, center.y).x;
        topRight.y = (int) PointAfterRotation(topRight.x, topRight.y, DegreesToRadians((float) _LastAngle), center.x, center.y).y;
        bottomRight.x = (int) PointAfterRotation(bottomRight.x, bottomRight.y, DegreesToRadians((float) _LastAngle), center.x, center.y).x;
        bottomRight.y = (int) PointAfterRotation(bottomRight.x, bottomRight.y, DegreesToRadians((float) _LastAngle), center.x, center.y).y;
        bottomLeft.x = (int) PointAfterRotation(bottomLeft.x, bottomLeft.y, DegreesToRadians((float) _LastAngle), center.x, center.y).x;
        bottomLeft.y = (int) PointAfterRotation(bottomLeft.x, bottomLeft.y, DegreesToRadians((float) _LastAngle), center.x, center.y).y;

        polygonTemp = Polygon
                .Builder()
                .addVertex(RotatedPolygon(polygon, center, DegreesToRadians((float) _LastAngle))[0])
                .addVertex(RotatedPolygon(polygon, center, DegreesToRadians((float) _LastAngle))[1])
                .addVertex(RotatedPolygon(polygon, center, DegreesToRadians((float) _LastAngle))[2])
                .addVertex(RotatedPolygon(polygon, center, DegreesToRadians((float) _LastAngle))[3])
                .build();
    }

    /**
     * Used while drawing the unflipped image. It recomputes the rotated corners from the current
     * position, scaled size and angle, and builds polygonTemp from RotatedPolygon around the box
     * center.
     */
    public void reflectionRestoreTouchPolygon() {
        topLeft.x = _PosX;
        topLeft.y = _PosY;
        topRight.x = _PosX + _ImageWidthScaled;
        topRight.y = _PosY;
        bottomRight.x = _PosX + _ImageWidthScaled;
        bottomRight.y = _PosY + _ImageHeightScaled;
        bottomLeft.x = _PosX;
        bottomLeft.y = _PosY + _ImageHeightScaled;

        Point center;
        center = new Point(_PosX + _ImageWidthScaled / 2, _PosY + _ImageHeightScaled / 2);
        topLeft.x = (int) PointAfterRotation(topLeft.x, topLeft.y, DegreesToRadians((float) _LastAngle), center.x, center.y).x;
        topLeft.y = (int) PointAfterRotation(topLeft.x, topLeft.y, DegreesToRadians((float) _LastAngle), center.x, center.y).y;
        topRight.x = (int) PointAfterRotation(topRight.x, topRight.y, DegreesToRadians((float) _LastAngle), center.x, center.y).x;
        topRight.y = (int) PointAfterRotation(topRight.x, topRight.y, DegreesToRadians((float) _LastAngle), center.x, center.y).y;
        bottomRight.x = (int) PointAfterRotation(bottomRight.x, bottomRight.y, DegreesToRadians((float) _LastAngle), center.x, center.y).x;
        bottomRight.y = (int) PointAfterRotation(bottomRight.x, bottomRight.y, DegreesToRadians((float) _LastAngle), center.x, center.y).y;
        bottomLeft.x = (int) PointAfterRotation(bottomLeft.x, bottomLeft.y, DegreesToRadians((float) _LastAngle), center.x, center.y).x;
        bottomLeft.y = (int) PointAfterRotation(bottomLeft.x, bottomLeft.y, DegreesToRadians((float) _LastAngle), center.x, center.y).y;

        polygonTemp = Polygon
                .Builder()
                .addVertex(RotatedPolygon(polygon, center, DegreesToRadians((float) _LastAngle))[0])
                .addVertex(RotatedPolygon(polygon, center, DegreesToRadians((float) _LastAngle))[1])
                .addVertex(RotatedPolygon(polygon, center, DegreesToRadians((float) _LastAngle))[2])
                .addVertex(RotatedPolygon(polygon, center, DegreesToRadians((float) _LastAngle))[3])
                .build();
    }
}
