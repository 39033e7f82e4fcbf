/*
 * Drives the progress reports for one playback. start submits an initial report and schedules
 * ProgressReportTask every 10 seconds; close cancels that schedule, queues a Stopped report and
 * later ends the pool. positionMs and paused are public volatile fields read by ProgressBodyMapper
 * on the reporting thread. The playing flag ties this together: start only acts while it is false,
 * close only sends Stopped while it is true, and each tick only submits while it holds.
 */
package app.media2;

import app.dispatch.NamedThreadFactory;
import app.remote.BackgroundTask;
import app.store.MediaServerStore;

import java.io.Closeable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 播放时向媒体服务器上报进度。
 * <p>
 * 请求都提交到一条单线程池；{@link #close} 在播放中时先提交 Stopped 上报，2 秒后再关闭线程池。
 */
public final class PlaybackReporter implements Closeable {

    public static final e2.q_2 JSON_MEDIA_TYPE = m2.d_2.q("application/json; charset=utf-8");

    public final MediaServerStore store;
    public final MediaProgressContext context;
    public final ScheduledExecutorService executor;
    public final e2.u_2 client;

    /**
     * volatile so the reporting thread sees the latest value without locking.
     */
    public volatile long positionMs;
    public volatile boolean paused;
    public volatile boolean playing;
    public ScheduledFuture pendingFuture;

    public PlaybackReporter(MediaServerStore store, MediaProgressContext context) {
        this.store = store;
        this.context = context;
        ScheduledExecutorService newSingleThreadScheduledExecutor = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory(2));
        this.executor = newSingleThreadScheduledExecutor;
        this.client = new e2.u_2();
        this.paused = true;
    }

    /**
     * Playback has started: sends the start report (/Sessions/Playing), then a Progress report
     * every 10 seconds until close.
     */
    public void start() {
        // A second call is ignored, so the schedule is never doubled.
        if (this.playing) {
            return;
        }
        this.playing = true;
        // Submission failures are swallowed, and playing stays true afterwards.
        try {
            executor.execute(new BackgroundTask(this, new app.cover.ControlBar(24), "", 19));
            // First tick after 10 s, then every 10 s; the future is kept so close can cancel it.
            this.pendingFuture = executor.scheduleAtFixedRate(new ProgressReportTask(this, 1), 10L, 10L, TimeUnit.SECONDS);
        } catch (Exception ignored) {
            // 提交失败时忽略。
        }
    }

    @Override
    public void close() {
        Future future = this.pendingFuture;
        if (future != null) {
            // cancel(false) lets a tick already running finish; its own playing check then decides
            // whether it still submits.
            future.cancel(false);
        }
        this.pendingFuture = null;
        // Never started, so nothing is reported and the pool ends at once.
        if (!this.playing) {
            this.executor.shutdown();
            return;
        }
        // Cleared before Stopped is queued, so any later tick submits nothing.
        this.playing = false;
        ProgressBodyMapper bodyMapper = new ProgressBodyMapper(this, 0);
        BackgroundTask task = new BackgroundTask(this, bodyMapper, "Stopped", 19);
        try {
            executor.execute(task);
        } catch (Exception ignored) {
            // 提交失败时忽略。
        }
        // Stopped is queued ahead on the same single thread, so it runs before the mode 0 task
        // shuts the pool down; shutdown still lets already-queued tasks finish.
        executor.schedule(new ProgressReportTask(this, 0), 2, TimeUnit.SECONDS);
    }
}
