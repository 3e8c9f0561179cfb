/*
 * Adds a running flag to Android's CountDownTimer. startCountdown sets the flag before starting
 * and onFinish clears it, so callers can poll isRunning.
 */
package com.sylanex.android.pottery.AR.utils;

import android.os.CountDownTimer;

public class OneShotTimer extends CountDownTimer {
    private boolean running = false;


    protected OneShotTimer(long millisInFuture,
                           long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public boolean isRunning() {
        return running;
    }

    public void startCountdown() {
        running = true;
        start();
    }

    @Override
    public void onFinish() {
        running = false;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Restores the flag if a tick arrives while it is cleared.
        if (!running) running = true;
    }
}
