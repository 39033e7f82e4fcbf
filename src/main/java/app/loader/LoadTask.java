/*
 * Runs one load of a Loadable and reports how it ended to a LoadCallback, retrying after I/O
 * errors as the callback decides. start(long) makes this the loader's current task and either
 * posts MSG_START or hands the task to the executor. There run() calls load() and posts
 * MSG_FINISH, MSG_IO_EXCEPTION or MSG_FATAL_ERROR back to this handler's looper. handleMessage
 * clears the current task and tells the callback of completion, cancellation or error. canceled
 * and executorThread are shared with cancel() under the task's monitor, while the volatile
 * released, set by cancel(true), stops all further messages and callbacks.
 */
package app.loader;

import errors.LoadErrorAction;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;

/**
 * One Loader load: run() loads on the loader's executor, and the outcome comes back as a message
 * on the looper of the thread that started it, where the callback is told.
 */
public final class LoadTask extends Handler implements Runnable {
    private static final String TAG = "LoadTask";
    private static final int MSG_START = 1;
    private static final int MSG_FINISH = 2;
    private static final int MSG_IO_EXCEPTION = 3;
    private static final int MSG_FATAL_ERROR = 4;

    public final Loader loader;
    public final Loadable loadable;
    public final int defaultMinRetryCount;
    public final long startTimeMs;
    public LoadCallback callback;
    public IOException currentError;
    public int errorCount;
    public Thread executorThread;
    public boolean canceled;
    public volatile boolean released;

    public LoadTask(Loader loader, Looper looper, Loadable loadable, LoadCallback callback, int defaultMinRetryCount, long startTimeMs) {
        super(looper);
        this.loader = loader;
        this.loadable = loadable;
        this.callback = callback;
        this.defaultMinRetryCount = defaultMinRetryCount;
        this.startTimeMs = startTimeMs;
    }

    /** Hands this task to the loader's executor now. */
    public void start() {
        currentError = null;
        // This executes loader.currentTask rather than this, so that field must already point
        // here, as start(long) ensures before calling.
        loader.executor.execute(loader.currentTask);
    }

    /** Starts again after delayMillis, or now; the loader must have no other current task. */
    private void start(long delayMillis) {
        // Throws if another task is current, so a retry never runs alongside a second load.
        support.ByteUtilsKt.checkState(loader.currentTask == null);
        loader.currentTask = this;
        if (delayMillis > 0) {
            sendEmptyMessageDelayed(MSG_START, delayMillis);
        } else {
            start();
        }
    }

    /**
     * If a MSG_START is still waiting, load() has not begun, so the message is dropped instead.
     * Otherwise the Loadable is told to stop and the executor thread is interrupted, under the
     * same lock run() takes.
     */
    public void cancel(boolean released) {
        this.released = released;
        currentError = null;
        if (hasMessages(MSG_START)) {
            canceled = true;
            removeMessages(MSG_START);
            if (!released) {
                sendEmptyMessage(MSG_FINISH);
            }
        } else {
            synchronized (this) {
                canceled = true;
                loadable.cancelLoad();
                Thread thread = executorThread;
                if (thread != null) {
                    thread.interrupt();
                }
            }
        }
        // A release reports the cancel at once with released true and drops the callback, because
        // handleMessage ignores every message once released is set.
        if (released) {
            loader.currentTask = null;
            long nowMs = SystemClock.elapsedRealtime();
            callback.onLoadCanceled(loadable, nowMs, nowMs - startTimeMs, true);
            callback = null;
        }
    }

    @Override
    public void run() {
        try {
            boolean shouldLoad;
            synchronized (this) {
                // Checking canceled and recording the thread under one lock means a cancel either
                // finds the thread to interrupt, or is seen here so load() is skipped.
                shouldLoad = !canceled;
                executorThread = Thread.currentThread();
            }
            if (shouldLoad) {
                loadable.load();
            }
            synchronized (this) {
                executorThread = null;
                // Clears an interrupt a cancel may have set after the load finished.
                Thread.interrupted();
            }
            // A skipped load still posts MSG_FINISH, which handleMessage turns into
            // onLoadCanceled.
            if (!released) {
                sendEmptyMessage(MSG_FINISH);
            }
        } catch (IOException e) {
            if (!released) {
                obtainMessage(MSG_IO_EXCEPTION, e).sendToTarget();
            }
        } catch (Exception | OutOfMemoryError e) {
            if (!released) {
                Log.e(TAG, "Unexpected exception loading stream", e);
                obtainMessage(MSG_IO_EXCEPTION, unexpected(e)).sendToTarget();
            }
        } catch (Error e) {
            if (!released) {
                Log.e(TAG, "Unexpected error loading stream", e);
                obtainMessage(MSG_FATAL_ERROR, e).sendToTarget();
            }
            // Rethrown on the executor thread as well; the posted message rethrows the same Error
            // on the handler's thread.
            throw e;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (released) {
            return;
        }
        // A delayed retry is now due; start(long) already made this the current task.
        if (msg.what == MSG_START) {
            start();
            return;
        }
        if (msg.what == MSG_FATAL_ERROR) {
            throw (Error) msg.obj;
        }
        // Cleared before any callback, so the check in start(long) passes when a retry is
        // scheduled below.
        loader.currentTask = null;
        long nowMs = SystemClock.elapsedRealtime();
        long durationMs = nowMs - startTimeMs;
        LoadCallback callback = this.callback;
        // After a cancel without release, whichever message arrives, including an error, is
        // reported as a cancel.
        if (canceled) {
            callback.onLoadCanceled(loadable, nowMs, durationMs, false);
            return;
        }
        if (msg.what == MSG_FINISH) {
            try {
                callback.onLoadCompleted(loadable, nowMs, durationMs);
            } catch (RuntimeException e) {
                Log.e(TAG, "Unexpected exception handling load completed", e);
                // An exception from the completion callback is not rethrown but stored on the
                // loader as fatalException.
                loader.fatalException = unexpected(e);
            }
        } else if (msg.what == MSG_IO_EXCEPTION) {
            currentError = (IOException) msg.obj;
            errorCount++;
            LoadErrorAction action = callback.onLoadError(loadable, nowMs, durationMs, currentError, errorCount);
            // Type 3 stores the error as the loader's fatal exception, type 2 stops without a
            // retry, and every other type retries.
            if (action.type == 3) {
                loader.fatalException = currentError;
            } else if (action.type != 2) {
                // Type 1 sets the count back to 1, so the default delay of (1 - 1) * 1000 = 0 ms
                // retries at once; otherwise errorCount 3 gives 2000 ms, and errorCount 7 gives
                // min(6000, 5000) = 5000 ms.
                if (action.type == 1) {
                    errorCount = 1;
                }
                // Without a delay of its own, the retry waits 1 s more per error, at most 5 s.
                start(action.retryDelayMillis != -9223372036854775807L ? action.retryDelayMillis : Math.min((errorCount - 1) * 1000, 5000));
            }
        }
    }

    private static IOException unexpected(Throwable cause) {
        // The message keeps the cause's class name, e.g. "Unexpected IllegalStateException: " plus
        // its message, and the cause is chained for its stack trace.
        return new IOException("Unexpected " + cause.getClass().getSimpleName() + ": " + cause.getMessage(), cause);
    }
}
