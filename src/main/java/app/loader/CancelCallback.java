package app.loader;

/** Passed to Loader#release and run on the loader's executor once it is released. */
public interface CancelCallback {
  /**
   * Runs on the loader's executor, queued just before that executor is shut down.
   */
  void onCancelled();
}
