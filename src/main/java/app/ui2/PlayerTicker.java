/*
 * Runs four self-rescheduling loops on the player's handler, one per kind. Kind 0 refreshes the
 * buffering speed every second. Kind 1 shows elapsed open time every second. Kind 2 syncs the
 * subtitle matcher, reporter and progress UI every 100 ms. The default kind accrues watch time and
 * fires a one-time threshold report every second. Each loop continues only by reposting this same
 * Runnable. Kinds 0, 1 and the default stop when their guard fails, while kind 2 always reposts.
 */
package app.ui2;

import android.net.TrafficStats;
import android.os.Process;
import android.os.SystemClock;

import java.util.Locale;

import app.lookup.MediaHints;
import app.media2.PlaybackReporter;
import app.media3.PlaybackTracker;
import app.media3.RetryState;
import app.playback.PlayerEngine;
import app.ui.ExpiryTimer;
import club.lorsaren.player.PlaybackController;

/** 播放器的周期任务：kind=0 缓冲测速，1 打开耗时提示，2 同步播放进度，其余统计观看时长。 */
public final class PlayerTicker implements Runnable {

    public final int kind;
    public final PlayerController player;

    public PlayerTicker(PlayerController player, int kind) {
        this.kind = kind;
        this.player = player;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                PlayerController owner = player;
                RetryState detector = owner.stutterDetector;
                // A negative lastTimeMs ends the loop: the method returns without reposting.
                if (detector.lastTimeMs < 0) return;
                long now = SystemClock.elapsedRealtime();
                long rx = TrafficStats.getUidRxBytes(Process.myUid());
                // TrafficStats returns a negative value when the counter is unsupported; it is
                // clamped to 0.
                if (rx < 0) rx = 0;
                long speed = 0;
                if (detector.lastTimeMs >= 0) {
                    long dt = now - detector.startMs;
                    long baseline = detector.resendDeadlineMs;
                    // Reuses the last speed in endMs when no baseline exists yet, when the byte
                    // counter went backwards, or when no time has passed.
                    if (baseline < 0 || rx < baseline || dt <= 0) {
                        speed = detector.endMs;
                    } else {
                        // Example: 3,145,728 bytes over 1500 ms gives 3145728 * 1000 / 1500 =
                        // 2,097,152 B/s, shown as 2.0 MB/s.
                        speed = (rx - baseline) * 1000 / dt;
                        detector.endMs = speed;
                    }
                    // The baseline and start time advance on every tick, so the next reading
                    // covers only the last interval.
                    detector.resendDeadlineMs = rx;
                    detector.startMs = now;
                    speed = detector.endMs;
                }
                // A speed of zero or less shows the bare label with no rate.
                owner.showStatus(speed <= 0
                        ? "缓冲中"
                        : "缓冲中 · " + String.format(Locale.US, "%.1f MB/s", new Object[]{Double.valueOf(speed / (1024.0 * 1024.0))}), false);
                owner.handler.postDelayed(this, 1000);
                return;
            }
            case 1: {
                PlayerController owner = player;
                // Only the native engine, while not stopped, is tracked; otherwise the loop ends.
                if (owner.playerKind == PlayerEngine.NATIVE && !owner.nativePlayer.stopped) {
                    PlaybackController controller = owner.nativePlayer;
                    // The loop ends once the first frame is rendered, once the session is gone, or
                    // if the open time was never set.
                    if (controller.session != null && !controller.firstFrameRendered && controller.openStartTime > 0L) {
                        // Integer division truncates: 2999 ms gives 1 s and 2000 ms gives 2 s.
                        long seconds = owner.nativePlayer.elapsedSinceOpen() / 1000;
                        // Under 2 seconds nothing is shown, but the loop still reposts.
                        if (seconds >= 2L) {
                            owner.showStatus(org.bouncycastle.jcajce.provider.digest.a_2.c(seconds,
                                    "正在打开…已用 ", " 秒"), false);
                        }
                        owner.handler.postDelayed(this, 1000L);
                    }
                }
                return;
            }
            case 2: {
                PlayerController owner = player;
                owner.subtitleMatcher.onPlaybackTick(owner.getPositionMs(), owner.isPlaying());
                PlaybackReporter reporter = owner.reporter;
                // A null reporter skips only the reporter update; the progress UI still refreshes.
                if (reporter != null) {
                    long position = owner.getPositionMs();
                    boolean playing = owner.isPlaying();
                    reporter.positionMs = position;
                    reporter.paused = !playing;
                }
                owner.updateProgressUi();
                // Reposts without any guard, unlike the other kinds.
                owner.handler.postDelayed(this, 100L);
                return;
            }
            default: {
                PlayerController owner = player;
                if (owner.currentMedia != null) {
                    long now = SystemClock.elapsedRealtime();
                    boolean playing = owner.isPlaying();
                    long duration = owner.getDurationMs();
                    PlaybackTracker tracker = owner.tracker;
                    // Watch-time fields change only while mediaKeyHash is set.
                    if (tracker.mediaKeyHash != null) {
                        // A duration of zero or less keeps the previous durationMs.
                        if (duration > 0L) {
                            tracker.durationMs = duration;
                        }
                        if (playing && tracker.watching) {
                            long lastTick = tracker.lastTickMs;
                            // A lastTickMs of 0 marks the first playing tick after a pause, so
                            // paused time is never added.
                            if (lastTick > 0L) {
                                // 单次累计的间隔限制在 0–1500ms
                                tracker.watchedMs += m2.d_2.l(now - lastTick, 0L, 1500L);
                            }
                        }
                        tracker.lastTickMs = !playing ? 0L : now;
                    }
                    long tickNow = SystemClock.elapsedRealtime();
                    long position = owner.getPositionMs();
                    boolean stillPlaying = owner.isPlaying();
                    ExpiryTimer threshold = owner.playThreshold;
                    long previousTick = threshold.lastRefreshMillis;
                    long previousPosition = threshold.lastRequestMillis;
                    // Both values are stored before the check, so even a rejected tick becomes the
                    // baseline for the next one.
                    threshold.lastRefreshMillis = tickNow;
                    threshold.lastRequestMillis = position;
                    // A negative lastRefreshMillis skips counting for this tick.
                    if (!threshold.pending && previousTick >= 0L && stillPlaying) {
                        long elapsed = tickNow - previousTick;
                        long advanced = position - previousPosition;
                        // 只累计进度正常推进的区间，累计达到阈值后上报一次
                        if (elapsed > 0L && elapsed <= 5000L && advanced > 0L && advanced <= 4 * elapsed + 1500L
                                && (threshold.elapsedMillis += elapsed) >= threshold.timeoutMillis) {
                            // pending latches, so the report is sent at most once per threshold
                            // object.
                            threshold.pending = true;
                            // pending is already latched at this point, so a missing hint or code
                            // still uses up the single report.
                            MediaHints hints = owner.currentSubtitleInfo;
                            if (hints != null) {
                                String id = hints.code;
                                if (id != null) {
                                    if (Z1.i.u0(id)) {
                                        id = null;
                                    }
                                    if (id != null) {
                                        // The report runs on the executor as BackgroundTask kind 1
                                        // with the owner and id.
                                        BackgroundTask report = new BackgroundTask(owner, id, 1);
                                        owner.executor.execute(report);
                                    }
                                }
                            }
                        }
                    }
                    // Reposting sits inside the currentMedia check, so the loop ends once no media
                    // is set.
                    owner.handler.postDelayed(this, 1000L);
                }
                return;
            }
        }
    }
}
