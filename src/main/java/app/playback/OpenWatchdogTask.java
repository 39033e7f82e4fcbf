/*
 * Runs a timed player action chosen by kind, reading and writing PlaybackController fields
 * directly. The timeout branch acts only while a source is set and the player has not opened. It
 * records the generation and stage, interrupts the open and builds a diagnostic. It then either
 * abandons a stuck background queue or submits a follow-up task, and reports failure if the source
 * is still the same.
 */
package app.playback;

import app.log.Logger2;
import app.ui.PlayerRunnable;
import app.ui2.PlaySource;

import club.lorsaren.player.PlaybackController;

/**
 * 播放器的定时任务，按 kind 分三种：0 清掉 surface 标记；1 起播超时看门狗——到点还没开播就交给系统播放器并报失败；
 * 其余发出"正在重开"的缓冲提示。
 */
public final class OpenWatchdogTask implements Runnable {
    public final int kind;
    public final PlaybackController player;

    public OpenWatchdogTask(PlaybackController player, int kind) {
        this.kind = kind;
        this.player = player;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                player.surfaceAttached = false;
                return;
            case 1: {
                PlaySource currentSource = player.currentSource;
                if (currentSource != null && !player.opened) {
                    // Generation, stage and elapsed time are captured before any state is reset,
                    // so the log line and the diagnostic describe the stuck open.
                    final int armed = player.generation;
                    final String waitingOn = player.stage;
                    final long stuckMs = player.elapsedSinceOpen();
                    player.staleGeneration = armed;
                    player.openStartTime = 0L;
                    TaskQueue dispatcher = player.dispatcher;
                    // 后台线程还卡在上一次打开里
                    boolean served = dispatcher.closed;
                    Logger2.warn("ffmpeg", "打开 " + stuckMs / 1000 + " 秒还没完成（卡在：" + waitingOn + "），交给系统播放器" + (served ? "；后台线程卡住，换新线程" : ""), null);
                    player.interruptOpen("超时");
                    OpenDiagnostic diagnostic;
                    // Building the diagnostic may throw; the timeout handling still goes ahead,
                    // just without a diagnostic.
                    try {
                        diagnostic = player.buildErrorInfo(null);
                    } catch (Throwable throwable) {
                        diagnostic = null;
                    }
                    // 复制一份诊断，标上超时和卡住的阶段
                    OpenDiagnostic timeoutDiag;
                    if (diagnostic != null) {
                        timeoutDiag = new OpenDiagnostic(diagnostic.protocol, diagnostic.size, diagnostic.header, diagnostic.bytesRead,
                                diagnostic.sourceError, diagnostic.ffmpegLog, diagnostic.probe, true, waitingOn);
                    } else {
                        timeoutDiag = null;
                    }
                    if (served) {
                        // 卡住的线程弃之不用：清掉打开状态，换一个新的后台线程
                        synchronized (player.handleLock) {
                            player.nativeHandle = null;
                        }
                        player.openTask = null;
                        player.openTarget = null;
                        player.opened = false;
                        // A new TaskQueue is installed before the old executor is shut down; the
                        // local dispatcher still refers to the old queue.
                        player.dispatcher = new TaskQueue();
                        dispatcher.executor.shutdownNow();
                    } else {
                        player.submit(new PlayerRunnable(6, player));
                    }
                    if (timeoutDiag != null) {
                        Logger2.warn("ffmpeg", "超时诊断：".concat(timeoutDiag.describe()), null);
                    }
                    if (player.currentSource == currentSource) { // 期间没换源才报失败
                        player.eventSink.invoke(new Failed2("打开超时（40 秒）", timeoutDiag));
                    }
                }
                return;
            }
            default:
                // Every kind other than 0 and 1 lands here.
                player.eventSink.invoke(new Buffering("正在重开到拖动位置…"));
        }
    }
}
