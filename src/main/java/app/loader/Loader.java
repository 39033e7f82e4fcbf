/*
 * Runs one LoadTask at a time on a single-thread executor. startLoading must be called on a thread
 * with a Looper; it stamps the task with the current elapsed-realtime clock and stores it in
 * currentTask, which isLoading reports on. cancelLoading and release both act on that stored task,
 * and release can also run a callback on the executor before shutting it down.
 */
package app.loader;

import app.tasks.DelayedTask;
import support.ByteUtilsKt;
import errors.LoadErrorAction;
import config.PoolConfig;
import dispatch.BaseForm;
import app.executor.DelegatingExecutor;

import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.Executors;

public final class Loader {
  public static final LoadErrorAction RETRY_DEFAULT = new LoadErrorAction(0, -9223372036854775807L, false);
  public static final LoadErrorAction DONT_RETRY = new LoadErrorAction(2, -9223372036854775807L, false);
  public static final LoadErrorAction DONT_RETRY_FATAL = new LoadErrorAction(3, -9223372036854775807L, false);
  public final DelegatingExecutor executor;
  public IOException fatalException;
  public LoadTask currentTask;

  /**
   * Names the worker thread with a fixed prefix followed by s.
   */
  public Loader(String s) {
    this(
            new DelegatingExecutor(
                    Executors.newSingleThreadExecutor(new BaseForm("ExoPlayer:Loader:".concat(s), 0)),
                    new PoolConfig(25)
            )
    );
  }

  public Loader(DelegatingExecutor executor) {
    this.executor = executor;
  }

  public boolean isLoading() {
    return currentTask != null;
  }

  public void release(CancelCallback callback) {
    if (currentTask != null) currentTask.cancel(true);
    DelegatingExecutor executor = this.executor;
    // The callback is queued before the shutdown because an ExecutorService refuses tasks
    // submitted after shutdown, while tasks already queued still run.
    if (callback != null)
      executor.execute(new DelayedTask(7, callback));
    executor.delegate.shutdown();
  }

  public void startLoading(Loadable loadable, LoadCallback loadCallback, int pauseCode) {
    Looper looper = Looper.myLooper();
    Objects.requireNonNull(looper);
    this.fatalException = null;
    long now = SystemClock.elapsedRealtime();
    LoadTask loadTask =
            new LoadTask(
                    this,
                    looper,
                    loadable,
                    loadCallback,
                    pauseCode,
                    now
            );
    // Only one load may be active. The task is built before this check, so a rejected call has
    // already cleared fatalException.
    ByteUtilsKt.checkState(currentTask == null);
    currentTask = loadTask;
    loadTask.start();
  }

  public void cancelLoading() {
    LoadTask task = currentTask;
    // Requires an active load, because currentTask is dereferenced without a null check.
    task.cancel(false);
  }
}
