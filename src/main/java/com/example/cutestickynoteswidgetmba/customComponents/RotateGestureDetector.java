package com.example.cutestickynoteswidgetmba.customComponents;

import android.view.MotionEvent;

/**
 * Tracks the first two fingers down. On every move it reports, through the listener, how many
 * degrees the line between them has turned since the previous event. The angle is positive for a
 * counterclockwise turn as seen on screen.
 */
public class RotateGestureDetector {
    private static final int INVALID_POINTER_ID = -1;
    private final OnRotationGestureListener mListener;
    private int mPointerId1 = INVALID_POINTER_ID;
    private int mPointerId2 = INVALID_POINTER_ID;
    /**
     * Screen angle, in degrees, of the line from the first finger to the second at the last event.
     */
    private float mLastLineAngle;
    private float mAngle;

    public interface OnRotationGestureListener {
        boolean OnRotation(RotateGestureDetector rotateDetector);
    }

    public RotateGestureDetector(OnRotationGestureListener listener) {
        mListener = listener;
    }

    /**
     * Degrees turned between the previous event and the current one, within -180 to 180.
     */
    public float getAngle() {
        return mAngle;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPointerId1 = event.getPointerId(0);
                mPointerId2 = INVALID_POINTER_ID;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Later fingers are ignored while two are tracked.
                if (mPointerId1 == INVALID_POINTER_ID) {
                    mPointerId1 = event.getPointerId(event.getActionIndex());
                } else if (mPointerId2 == INVALID_POINTER_ID) {
                    mPointerId2 = event.getPointerId(event.getActionIndex());
                    mLastLineAngle = lineAngle(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPointerId1 != INVALID_POINTER_ID && mPointerId2 != INVALID_POINTER_ID) {
                    float lineAngle = lineAngle(event);
                    // Screen y grows downward, so a counterclockwise turn lowers the screen angle.
                    mAngle = mLastLineAngle - lineAngle;
                    if (mAngle > 180) mAngle -= 360;
                    if (mAngle < -180) mAngle += 360;
                    mLastLineAngle = lineAngle;
                    mListener.OnRotation(this);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The remaining tracked finger becomes the first one and waits for a new second.
                int id = event.getPointerId(event.getActionIndex());
                if (id == mPointerId1) {
                    mPointerId1 = mPointerId2;
                    mPointerId2 = INVALID_POINTER_ID;
                } else if (id == mPointerId2) {
                    mPointerId2 = INVALID_POINTER_ID;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPointerId1 = INVALID_POINTER_ID;
                mPointerId2 = INVALID_POINTER_ID;
                break;
        }
        return true;
    }

    private float lineAngle(MotionEvent event) {
        int index1 = event.findPointerIndex(mPointerId1);
        int index2 = event.findPointerIndex(mPointerId2);
        return (float) Math.toDegrees(Math.atan2(event.getY(index2) - event.getY(index1),
                event.getX(index2) - event.getX(index1)));
    }
}
