package com.example.cutestickynoteswidgetmba.helpers;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts down like android.os.CountDownTimer, calling onTick every countDownInterval and onFinish
 * at the end, on the main thread. pause() keeps the remaining time and resume() continues from it.
 */
public abstract class CountDownTimer {
    private final long mMillisInFuture;
    private final long mCountdownInterval;
    private long mStopTimeInFuture;
    private long mPauseTimeRemaining;
    /**
     * True once the timer is cancelled or finished.
     */
    private boolean mStopped = false;
    private boolean mPaused = false;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mStopped || mPaused) {
                return;
            }
            final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
            if (millisLeft <= 0) {
                // A finished timer counts as stopped, so a later pause and resume cannot finish
                // it again.
                mStopped = true;
                onFinish();
            } else {
                long lastTickStart = SystemClock.elapsedRealtime();
                onTick(millisLeft);
                // The time onTick took is taken off the next delay. The last delay ends exactly
                // at the stop time.
                long lastTickDuration = SystemClock.elapsedRealtime() - lastTickStart;
                long delay;
                if (millisLeft < mCountdownInterval) {
                    delay = Math.max(millisLeft - lastTickDuration, 0);
                } else {
                    delay = mCountdownInterval - lastTickDuration;
                    while (delay < 0) delay += mCountdownInterval;
                }
                mHandler.postDelayed(this, delay);
            }
        }
    };

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public final CountDownTimer start() {
        mStopped = false;
        mPaused = false;
        mHandler.removeCallbacks(mTick);
        if (mMillisInFuture <= 0) {
            mStopped = true;
            onFinish();
            return this;
        }
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        mHandler.post(mTick);
        return this;
    }

    public final void cancel() {
        mStopped = true;
        mPaused = false;
        mHandler.removeCallbacks(mTick);
    }

    /**
     * Stops the ticks and keeps the time left. Does nothing if the timer is cancelled, finished or
     * already paused.
     */
    public final void pause() {
        if (mStopped || mPaused) {
            return;
        }
        mPaused = true;
        mPauseTimeRemaining = mStopTimeInFuture - SystemClock.elapsedRealtime();
        mHandler.removeCallbacks(mTick);
    }

    /**
     * Continues a paused timer with the time it had left. Does nothing unless paused.
     */
    public final void resume() {
        if (!mPaused) {
            return;
        }
        mPaused = false;
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mPauseTimeRemaining;
        mHandler.post(mTick);
    }
}
