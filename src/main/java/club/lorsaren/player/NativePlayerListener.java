/*
 * Takes the native player's callbacks for one playback generation and one AudioTrack. onPcm writes
 * interleaved samples to the track without blocking and counts successful and failed writes. On
 * the first success while the controller's clock is stopped, it anchors that clock to the track
 * head position and the presentation time, and it reports playback progress after each successful
 * write. onStatus logs every status. A size report updates the video dimensions and waits briefly
 * for the main thread. Buffering pauses and flushes the track and resets the clock, and ready
 * resumes it. Every status except size is then posted to the main thread with the generation.
 */
package club.lorsaren.player;

import G.h_2;

import Z1.i;
import Z1.p_2;

import android.media.AudioTrack;
import android.os.Handler;
import android.os.SystemClock;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.log.Logger2;

import app.playback.ConditionalCountdown;
import app.playback.NativeStatusTask;
import app.playback.PlayerLayoutWaiter;
import app.render.FrameSize;

/** 原生播放器的回调：把 PCM 写进 AudioTrack，并处理状态变化。 */
public final class NativePlayerListener implements NativePlayer.Listener {
    public final PlaybackController player;
    public final AudioTrack track;
    public final int generation;
    public final NativePlayer nativePlayer;
    @Override
    public void onPcm(short[] interleaved, int frames, int channels, int sampleRate, long presentationUs) {
        // PCM from a listener whose track is no longer the controller's current one is dropped.
        if (player.audioTrack != track) return;
        int total = frames * channels;
        // frames * channels is capped at the array length; zero or negative totals are dropped.
        if (total > interleaved.length) total = interleaved.length;
        if (total <= 0) return;
        int written = -1;
        try {
            // A non-blocking write may accept fewer samples than offered, and 0 means the track
            // buffer is full; an exception leaves written at -1.
            written = track.write(interleaved, 0, total, AudioTrack.WRITE_NON_BLOCKING);
        } catch (Exception e) {
        }
        if (written <= 0) {
            player.failedPcmWrites += 1;
            // The warning is logged only when the stale flag was not already set.
            if (!player.audioPositionStale) {
                player.audioPositionStale = true;
                Logger2.warn("player", written < 0 ? h_2.h(written, "声音写不进音轨（", "）") : "音轨还没接住声音", null);
            }
            return;
        }
        player.pcmWrites += 1;
        // 第一次写入成功时记一次日志。
        if (!player.audioClockStarted) {
            player.audioClockStarted = true;
            Logger2.info("player", "第一包声音已写入");
        }
        // 锚定：首次写入时把音轨头位置和 presentationUs 对应起来。
        PlaybackController playback = player;
        AudioTrack track = this.track;
        // Under clockLock the anchor is set only while the clock is not running. The int head
        // position is masked to an unsigned 32-bit value, so -1 becomes 4294967295.
        synchronized (playback.clockLock) {
            if (!playback.clockRunning) {
                playback.lastHeadPosition = track.getPlaybackHeadPosition() & 0xffffffffL;
                playback.accumulatedPosition = presentationUs;
                playback.clockRunning = true;
            }
        }
        player.reportAudioPlayed(track, nativePlayer);
    }

    @Override
    public void onStatus(int state, String message) throws InterruptedException { final String suffix;
        if (message != null && !i.u0(message)) {
            suffix = " · ".concat(message);
        } else {
            suffix = null;
        }
        String suffix2 = suffix != null ? suffix : "";
        String name;
        // The codes only choose a log label; an unknown code is still logged with its number.
        switch (state) {
            case 1:
                name = "已打开";
                break;
            case 2:
                name = "缓冲";
                break;
            case 3:
                name = "可播";
                break;
            case 4:
                name = "结束";
                break;
            case 5:
                name = "失败";
                break;
            case 6:
                name = "尺寸";
                break;
            default:
                name = h_2.g(state, "状态");
                break;
        }
        String mode = player.started ? "界面播放" : "界面暂停";
        AudioTrack track = this.track;
        Logger2.info("player", "状态回调 " + name + suffix2 + " · " + mode + " · " + PlaybackController.describePlayState(track));
        // A size report is handled entirely here and returns without posting a status task.
        if (state == 6) {
            PlaybackController playback2 = player;
            int gen = generation;
            String message2 = message;
            // 消息格式为 "宽x高"
            List<String> parts = null;
            if (message2 != null) {
                // A message such as "1920x1080" gives width 1920 and height 1080. A missing,
                // unparsable or non-positive part skips the whole update.
                parts = i.D0(message2, new char[]{'x'}, 0, 6);
            }
            Integer width = null;
            if (parts != null) {
                String first = (String) E1.i.V(0, parts);
                if (first != null) {
                    width = p_2.c0(first);
                }
            }
            Integer height = null;
            if (parts != null) {
                String second = (String) E1.i.V(1, parts);
                if (second != null) {
                    height = p_2.c0(second);
                }
            }
            if (width != null && height != null && width > 0 && height > 0) {
                playback2.videoWidth = width;
                playback2.videoHeight = height;
                final CountDownLatch latch = new CountDownLatch(1);
                FrameSize holder = new FrameSize(latch);
                ConditionalCountdown r = new ConditionalCountdown(playback2, gen, latch, width, height, holder);
                // The latch travels with the task posted to the main thread, while this callback
                // thread blocks below.
                playback2.handler.post(r);
                // 等主线程处理完尺寸变化，最多 1.5 秒；换代后不再等。
                final long deadline = SystemClock.elapsedRealtime() + 1500;
                // Polling every 50 ms lets the wait stop soon after the generation changes.
                while (latch.getCount() > 0 && playback2.isCurrentGeneration(gen) && SystemClock.elapsedRealtime() < deadline) {
                    latch.await(50, TimeUnit.MILLISECONDS);
                }
                // Cleared only if it is still this call's holder, so a newer pending draw is kept.
                if (playback2.pendingDraw == holder) {
                    playback2.pendingDraw = null;
                }
                PlayerLayoutWaiter waiter = playback2.layoutListener;
                // The layout waiter is taken once and dispatched on the main thread.
                if (waiter != null) {
                    playback2.layoutListener = null;
                    Handler handler = playback2.handler;
                    handler.post(new app.ui.DispatchTask(playback2, 24, waiter));
                }
                // Set even when the wait timed out or the generation changed.
                playback2.rendered = true;
            }
            return;
        }

        // Track handling for buffering and ready runs only when this listener's track is still
        // current.
        if (player.audioTrack == track) {
            if (state == 2) {
                // Records when buffering began, only if no start time is pending; the ready state
                // clears it back to 0.
                if (player.startTime == 0L) {
                    player.startTime = SystemClock.elapsedRealtime();
                }
                String str = message;
                String msg;
                if (str != null) {
                    if (!i.u0(str)) {
                        msg = str;
                    } else {
                        msg = null;
                    }
                    if (msg == null) {
                        msg = "开始缓冲";
                    }
                } else {
                    msg = "开始缓冲";
                }
                Logger2.info("player", msg);
                // 3 and 2 are AudioTrack's playing and paused states; the track is paused first
                // because flush only acts on a paused or stopped track.
                if (track.getPlayState() == 3) {
                    track.pause();
                }
                if (track.getPlayState() == 2) {
                    try {
                        track.flush();
                    } catch (Throwable e) {}
                }
                player.resetAudioClock();
                // -1 is reported to the native player after the clock is reset.
                nativePlayer.reportAudioPlayed(-1L);
            } else if (state == 3) {
                player.startTime = 0L;
                if (message != null && !i.u0(message)) {
                    Logger2.info("player", message);
                }
                // Playback resumes only if the UI is in playing mode and the track is not already
                // playing.
                if (player.started && track.getPlayState() != 3) {
                    track.play();
                }
            }
        }
        PlaybackController playback3 = player;
        Handler handler = playback3.handler;
        int gen = generation;
        String message2 = message;
        // The status is forwarded to the main thread together with this listener's generation.
        handler.post(new NativeStatusTask(playback3, gen, state, message2));
    }

    public NativePlayerListener(final PlaybackController ctrl, AudioTrack tr, int gen, NativePlayer np) {
        player = ctrl;
        track = tr;
        generation = gen;
        nativePlayer = np;
    }
}
