/*
 * Runs SDK work on three kinds of thread: a pool of five scheduled workers, a private daemon
 * thread with its own Looper, and the thread that built this object, reached through uiHandler.
 * The constructor publishes itself as the shared instance and blocks until the looper thread has
 * created its Handler. SafeRunnable logs thrown errors instead of letting them escape. Only
 * cancellable schedules are tracked, and onDestroy cancels them, shuts down the pool and clears
 * the shared instance.
 */
package com.brivovan.sdk.proximity.impl.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brivovan.sdk.util.Logger;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsyncExecutor extends NAComponent {

    private static AsyncExecutor instance;

    private static final Logger logger = new Logger(AsyncExecutor.class);

    private final ScheduledThreadPoolExecutor executor;

    private final Handler uiHandler;
    private final Thread looperThread;
    private Handler looperHandler;
    private Map<SafeRunnable, WeakReference<ScheduledFuture<?>>> scheduledFutures;

    @SuppressWarnings("StaticNonFinalField")
    public static void setInstance(AsyncExecutor instance) {
        AsyncExecutor.instance = instance;
    }

    public static AsyncExecutor get() {
        return instance;
    }

    public AsyncExecutor(Context context) {
        super(context);
        setInstance(this);
        // Binds to the Looper of the constructing thread, so that thread must have one. runOnUi
        // targets that thread.
        uiHandler = new Handler();
        executor = new ScheduledThreadPoolExecutor( 5,
                new RejectedExecutionHandler() {
                    @Override
                    public void rejectedExecution( Runnable r, ThreadPoolExecutor executor ) {
                    executor.isShutdown();
                    executor.isTerminated();
                    executor.isTerminating();
                    // A rejected task shuts the whole pool down at once, which drops queued work;
                    // the task itself is only logged.
                    executor.shutdownNow();

                    logger.e( "REJECTED RUNNABLE ****" );
                }
            }
        );

        looperThread = new Thread() {
            public void run() {
                Looper.prepare();
                // The handler is created and announced under the lock the constructor waits on, so
                // the notify cannot be missed.
                synchronized (looperThread) {
                    looperHandler = new Handler();
                    looperThread.notifyAll();
                }
                Looper.loop();
            }
        };

        synchronized (looperThread) {
            looperThread.setDaemon(true);
            looperThread.start();
            // Loops because a wakeup or interruption can come before the handler exists. An
            // interruption is logged and the wait resumes.
            while (looperHandler == null) {
                try {
                    looperThread.wait();
                } catch (InterruptedException e) {
                    logger.w("Ignoring interruption waiting for looper.");
                }
            }
        }
        scheduledFutures = new HashMap<>();

        logger.d("AsyncExecutor Ready.");
        sLatch.countDown();
    }

    @Override
    protected void onDestroy(Context context) {
        // Cancels tracked futures with interruption and skips any entry whose future was already
        // collected.
        for(WeakReference<ScheduledFuture<?>> future : scheduledFutures.values()){
            if(future != null && future.get() != null){
                future.get().cancel(true);
            }
        }
        looperThread.interrupt();
        executor.shutdown();
        // After this, get() returns null until a new instance is built.
        instance = null;
    }

    public void runOnLooper(Runnable runnable) {
        // Runs inline when already on the looper thread instead of posting behind queued messages.
        if (looperThread == Thread.currentThread())
            runnable.run();
        else
            looperHandler.post(runnable);
    }

    public void runOnUi(Runnable runnable) {
        if (uiHandler.getLooper().getThread() == Thread.currentThread())
            runnable.run();
        else
            uiHandler.post(runnable);
    }

    public void schedule(SafeRunnable runnable, long delay, TimeUnit unit, boolean cancellable) {
        ScheduledFuture<?> future = executor.schedule(runnable, delay, unit);
        // Only cancellable tasks are recorded, keyed by the runnable, so scheduling the same
        // runnable twice keeps only the newest future.
        if (cancellable)
            scheduledFutures.put(runnable, new WeakReference<>(future));
    }

    public void schedule(SafeRunnable runnable, long delaySeconds, boolean cancellable) {
        schedule(runnable, delaySeconds, TimeUnit.SECONDS, cancellable);
    }

    public void scheduleWithFixedDelay(SafeRunnable runnable, long initialDelay, long millis, boolean cancellable) {
        // Uses a fixed rate: each period of millis runs from one start to the next, and
        // initialDelay is also in milliseconds.
        ScheduledFuture<?> future = executor.scheduleAtFixedRate(runnable, initialDelay, millis,
                TimeUnit.MILLISECONDS);
        if (cancellable) {
            scheduledFutures.put(runnable, new WeakReference<>(future));
        }
    }

    public void add(SafeRunnable runnable) {
        // The returned future is not kept, so this task cannot be cancelled later through the map.
        executor.submit(runnable);
    }

    public void unschedule(SafeRunnable runnable) {
        // If the runnable is not found in the queue, this falls back to the tracked future.
        // cancel(false) lets a run in progress finish, and purge then drops cancelled tasks from
        // the queue.
        if (!executor.remove(runnable)) {
            WeakReference<ScheduledFuture<?>> removed = scheduledFutures.remove(runnable);
            if (removed != null && removed.get() != null) {
                if (removed.get().cancel(false))
                    executor.purge();
                else
                    logger.w("Failed to unschedule: ", runnable);
            }
        }
    }

    public static abstract class SafeRunnable implements Runnable {
        @Override
        public final void run() {
            try {
                runMe();
            } catch (Throwable e) {
                logger.e("Error while running runnable: ", e);
            }
        }

        protected abstract void runMe();
    }
}
