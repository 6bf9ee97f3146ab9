/*
 * Simulates one tap on the activity's WebView at the given coordinates by dispatching a touch-down
 * event and then a touch-up event.
 */
package com.mirono.sf;

import android.os.SystemClock;
import android.view.MotionEvent;

/**
 * Taps the game screen at (x, y): a touch down, then a touch up.
 */
public final class PressRunnable implements Runnable {

    private final GameActivity activity;
    private final float x, y;

    public PressRunnable(GameActivity activity, float x, float y) {
        this.activity = activity;
        this.x = x;
        this.y = y;
    }

    @Override
    public final void run() {
        // Both events share this single timestamp as down time and event time, so the tap has zero
        // duration.
        long t = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Meta state 0 means no modifier keys are held.
            MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
            activity.webView.dispatchTouchEvent(e);
            // Returns the event to the pool; it must not be touched after this call.
            e.recycle();
        }
    }
}
