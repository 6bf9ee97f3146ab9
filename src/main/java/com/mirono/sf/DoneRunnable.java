/*
 * Ends the game activity by calling its finish method, as a Runnable that can be handed off and
 * run later.
 */
package com.mirono.sf;

/**
 * Closes the game screen when the page is done.
 */
public final class DoneRunnable implements Runnable {

    private final GameActivity activity;

    public DoneRunnable(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.finish();
    }
}
