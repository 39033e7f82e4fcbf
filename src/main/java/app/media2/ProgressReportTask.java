/*
 * Runnable run on PlaybackReporter's executor: mode 1 is the 10-second tick scheduled by start,
 * mode 0 the delayed shutdown scheduled by close.
 */
package app.media2;

import app.remote.BackgroundTask;

/** mode 0 关闭上报线程池；其他 mode 在播放中时提交一次 Progress 上报。 */
public final class ProgressReportTask implements Runnable {
    public final int mode;
    public final PlaybackReporter reporter;

    public ProgressReportTask(PlaybackReporter playbackReporter, int mode) {
        this.mode = mode;
        this.reporter = playbackReporter;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                this.reporter.executor.shutdown();
                return;
            default: {
                PlaybackReporter reporter = this.reporter;
                // Checked on every tick, so ticks after close has cleared playing submit nothing.
                if (reporter.playing) {
                    ProgressBodyMapper bodyMapper = new ProgressBodyMapper(reporter, 1);
                    BackgroundTask task = new BackgroundTask(reporter, bodyMapper, "Progress", 19);
                    try {
                        // Submitted to the same single thread that runs this tick, so the report
                        // runs after this task returns.
                        reporter.executor.execute(task);
                    } catch (Exception ignored) {
                        // 提交失败时忽略。
                    }
                }
                return;
            }
        }
    }
}
