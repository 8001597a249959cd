package com.library.zomato.jumbo2;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Simple executor class for a background thread.
 * This can be used to perform async operations.
 */
@Deprecated
public final class BackgroundExecutor {

    public final Handler handler;

    /**
     * Each instance starts its own HandlerThread. Posted runnables run one at a time in posting
     * order.
     */
    public BackgroundExecutor(String threadName) {
        HandlerThread handlerThread = new HandlerThread(threadName);
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper());
    }

    public void post(Runnable runnable) {
        // A zero delay queues the runnable behind any earlier messages.
        handler.postDelayed(runnable, 0L);
    }
}
