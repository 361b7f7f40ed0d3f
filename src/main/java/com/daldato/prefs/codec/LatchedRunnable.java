/*
 * Makes the latch's count drop only after the task has finished, so a thread in await sees its
 * effects; a null task just counts down.
 */
package com.daldato.prefs.codec;

import java.util.concurrent.CountDownLatch;

/**
 * Runs the optional task, then counts down the latch.
 */
class LatchedRunnable implements Runnable {
    final ResultCallback callback;
    final Runnable task;
    final CountDownLatch latch;

    LatchedRunnable(ResultCallback callback, Runnable task, CountDownLatch latch) {
        this.callback = callback;
        this.task = task;
        this.latch = latch;
    }

    @Override
    public void run() {
        if (task != null) {
            task.run();
        }
        // Reached only if task returns normally; an exception from task skips the countdown.
        latch.countDown();
    }
}
