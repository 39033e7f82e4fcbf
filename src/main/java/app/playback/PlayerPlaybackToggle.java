/*
 * Applies play or pause to a PlaybackController as a task function. A call is skipped when its
 * generation token is stale or no native player exists. Play starts the audio track, replaces the
 * periodic render task, marks the controller started and then starts the native player. Pause
 * stops the native player and audio track and clears started. Each completed branch posts a
 * PlayerTask with the same token to the controller's handler (mode 0 after play, mode 1 after
 * pause); a skipped call only logs.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import android.media.AudioTrack;

import club.lorsaren.player.NativePlayer;
import club.lorsaren.player.PlaybackController;

import app.log.Logger2;
import app.remote.BackgroundTask;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Action 0 starts playback, any other action pauses it.
 */
public final class PlayerPlaybackToggle implements Q1.l_2 {

    public final int action;
    public final PlaybackController player;
    public final int token;
    public PlayerPlaybackToggle(PlaybackController playbackController, int token, int action) {
        this.action = action;
        this.player = playbackController;
        this.token = token;
    }

    @Override
    public final Object a(Object obj) {
        switch (this.action) {
            case 0:
                PlaybackController playback = this.player;
                int token = this.token;
                Intrinsics.checkNotNullParameter((TaskQueue) obj, "it");
                // The token must equal the controller's current generation, so a toggle issued for
                // an earlier generation does nothing.
                if (!playback.isCurrentGeneration(token) || playback.nativePlayer == null) {
                    Logger2.info("player", "操作 播放未执行 · ".concat(PlaybackController.describePlayState(playback.audioTrack)));
                } else {
                    AudioTrack audioTrack = playback.audioTrack;
                    NativePlayer nativePlayer = playback.nativePlayer;
                    Logger2.info("player", "操作 播放 · 调用前 ".concat(PlaybackController.describePlayState(audioTrack)));
                    if (audioTrack != null) {
                        // Errors from AudioTrack.play are swallowed so the native player is still
                        // started.
                        try {
                            audioTrack.play();
                        } catch (Throwable e) {
                        }
                    }
                    // The render task is replaced only when both the audio track and native player
                    // exist; cancel(false) lets a tick already running finish instead of
                    // interrupting it.
                    if (audioTrack != null && nativePlayer != null) {
                        Future future = playback.renderTask;
                        if (future != null) {
                            future.cancel(false);
                        }
                        // BackgroundTask code 23 runs on the controller's scheduler every 40 ms
                        // after a 40 ms delay. Its Future is kept so the next play, or a failed
                        // native play, can cancel it.
                        playback.renderTask = playback.scheduler.scheduleAtFixedRate(new BackgroundTask(playback, audioTrack, nativePlayer, 23), 40L, 40L, TimeUnit.MILLISECONDS);
                    }
                    // The flags are set before nativePlayer.play(); if that call throws, started is
                    // cleared, the render task is cancelled and nothing is posted.
                    playback.stalled = false;
                    playback.started = true;
                    if (nativePlayer != null) {
                        try {
                            nativePlayer.play();
                        } catch (Throwable e) {
                            playback.started = false;
                            Future failedTask = playback.renderTask;
                            if (failedTask != null) {
                                failedTask.cancel(false);
                            }
                            Logger2.info("player", "操作 播放失败 · ".concat(String.valueOf(e)));
                            return Unit.INSTANCE;
                        }
                    }
                    Logger2.info("player", "操作 播放完成 · ".concat(PlaybackController.describePlayState(audioTrack)));
                    // Reached only when the native play call did not throw, so a failed play posts
                    // nothing.
                    playback.handler.post(new PlayerTask(playback, token, 0));
                }
                return Unit.INSTANCE;
            default:
                PlaybackController playback2 = this.player;
                int token2 = this.token;
                Intrinsics.checkNotNullParameter((TaskQueue) obj, "it");
                if (!playback2.isCurrentGeneration(token2) || playback2.nativePlayer == null) {
                    Logger2.info("player", "操作 暂停未执行 · ".concat(PlaybackController.describePlayState(playback2.audioTrack)));
                } else {
                    Logger2.info("player", "操作 暂停 · 调用前 ".concat(PlaybackController.describePlayState(playback2.audioTrack)));
                    // The native player and audio track are paused in separate try blocks, so an
                    // error from one still lets the other pause.
                    try {
                        NativePlayer nativePlayer2 = playback2.nativePlayer;
                        if (nativePlayer2 != null) {
                            nativePlayer2.pause();
                        }
                    } catch (Throwable e) {
                    }
                    try {
                        AudioTrack audioTrack2 = playback2.audioTrack;
                        if (audioTrack2 != null) {
                            audioTrack2.pause();
                        }
                    } catch (Throwable e) {
                    }
                    // started is cleared even when either pause call threw.
                    playback2.started = false;
                    Logger2.info("player", "操作 暂停完成 · ".concat(PlaybackController.describePlayState(playback2.audioTrack)));
                    playback2.handler.post(new PlayerTask(playback2, token2, 1));
                }
                return Unit.INSTANCE;
        }
    }
}
