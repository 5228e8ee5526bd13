package app.logging2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.util.concurrent.CountDownLatch;

/**
 * Runs its own Looper so posted tasks run one at a time, in order, on this thread once run() has
 * created the handler.
 */
public class LooperQueueThread extends Thread {
    private volatile Handler handler = null;
    private CountDownLatch readyLatch;

    class ThreadHandler extends Handler {
        final LooperQueueThread owner;

        public ThreadHandler(LooperQueueThread owner) {
            this.owner = owner;
        }

        @Override
        public void handleMessage(Message msg) {
            owner.onMessage(msg);
        }
    }

    public LooperQueueThread(String name) {
        this(name, true);
    }

    public boolean post(Runnable runnable) {
        SystemClock.elapsedRealtime();
        return postDelayed(runnable, 0);
    }

    public boolean postDelayed(Runnable runnable, long delayMillis) {
        // Wait until run() has created the handler on this thread's looper
        try {
            // Blocks the caller until run() counts down the latch. A thread built with startNow
            // false must be started before anything is posted, or this waits forever.
            readyLatch.await();
        } catch (Exception e) {
            FileLogger.logException(e);
        }

        // A zero or negative delay posts at once.
        if (delayMillis <= 0) {
            return handler.post(runnable);
        }
        return handler.postDelayed(runnable, delayMillis);
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new ThreadHandler(this);
        readyLatch.countDown();
        Looper.loop();
    }

    public LooperQueueThread(String name, boolean startNow) {
        // The latch is created before start() so run() never sees it null.
        readyLatch = new CountDownLatch(1);
        setName(name);
        if (startNow) {
            start();
        }
    }

    public void onMessage(Message message) {
    }
}
