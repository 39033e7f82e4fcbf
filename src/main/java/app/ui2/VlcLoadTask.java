/*
 * Opens a source on the VLC engine when the request is still current, using the same generation
 * and URI check as the other engines. The VLC controller is created on first use and kept in
 * player.vlcPlayer for later loads, with its events sent to the player's onVlc method. After
 * opening, it stores a VlcTrace for timing, records the request id and arms a 9-second open
 * watchdog. Any exception marks VLC disabled, stops the current engine and asks for the next
 * engine, and a failure status is shown only when fallbackToNextEngine returns false.
 */
package app.ui2;

import android.view.View;
import kotlin.Unit;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;

import app.cover.PlayerEventHandler;
import club.alreto.subbox.MainActivity;
import functions.Task;
import kotlin.jvm.internal.Intrinsics;
import app.log.Logger2;
import app.playback.PlayerEngine;
import app.playback.VlcPlayerController;
import app.playback.VlcTrace;
import text.StringUtils;

import java.util.Locale;

import org.videolan.libvlc.util.VLCVideoLayout;

// Opens the current source with the VLC engine, falling back to another engine if VLC fails to load.
public final class VlcLoadTask implements Task {
    public final int requestId;
    public final PlayerController player;
    public final PlaySource source;
    public final Uri uri;

    public VlcLoadTask(int requestId, PlayerController player, PlaySource source, Uri uri) {
        this.requestId = requestId;
        this.player = player;
        this.source = source;
        this.uri = uri;
    }

    @Override
    public final Object execute() {
        Uri uri = this.uri;
        PlayerController player = this.player;
        int loadGeneration = player.loadGeneration;
        PlayerTask vlcOpenWatchdog = player.vlcOpenWatchdog;
        Handler handler = player.handler;
        int requestId = this.requestId;
        if (requestId == loadGeneration) {
            PlaySource current = player.currentMedia;
            String currentUri = current != null ? current.uri : null;
            PlaySource source = this.source;
            String sourceUri = source.uri;
            // The check is null-safe, so two null URIs count as equal; a source that has been
            // replaced leaves this task doing nothing.
            if (Intrinsics.areEqual(currentUri, sourceUri)) {
                PlayerEngine engine = player.playerKind = PlayerEngine.VLC;
                player.forceReload = false;
                player.vlcFailed = false;
                player.showEngineView(engine);
                player.cueText.setVisibility(View.GONE);
                try {
                    // startedAt is read before the controller may be created, so the time spent
                    // creating it is counted in the trace.
                    long startedAt = SystemClock.elapsedRealtime();
                    VlcPlayerController vlcPlayer = player.vlcPlayer;
                    if (vlcPlayer == null) {
                        PlayerEventHandler onVlc = new PlayerEventHandler(1, player, PlayerController.class, "onVlc",
                                "onVlc(Lclub/alreto/subbox/player/VlcSession$Event;)V", 0, 7);
                        MainActivity activity = player.activity;
                        VLCVideoLayout vlcLayout = player.vlcLayout;
                        // Assigning to player.vlcPlayer in the same expression keeps the new
                        // instance for reuse on later loads.
                        vlcPlayer = player.vlcPlayer = new VlcPlayerController(activity, vlcLayout, handler, onVlc);
                    }
                    // The Uri field is what gets opened, while the source's string URI feeds the
                    // log and the protocol label.
                    vlcPlayer.open(uri);
                    player.showStatus("\u6b63\u5728\u6253\u5f00\u2026", false);
                    Logger2.info("player", "VLC \u5185\u6838 ".concat(StringUtils.takeLast(300, StringUtils.substringBefore(sourceUri, '?'))));
                    String protocol = player.store.lookupName(sourceUri);
                    if (protocol == null) {
                        protocol = (sourceUri.contains("://") ? sourceUri.substring(0, sourceUri.indexOf("://")) : sourceUri).toUpperCase(Locale.ROOT);
                    }
                    VlcTrace trace = new VlcTrace(startedAt, protocol);
                    trace.addMark(SystemClock.elapsedRealtime(), "\u8c03\u7528\u8fd4\u56de");
                    player.pendingLoad = trace;
                    // lastIndex records the request id next to the pending trace.
                    player.lastIndex = requestId;
                    // Removing the callback first keeps a single watchdog pending, and the new
                    // 9000 ms window starts from here.
                    handler.removeCallbacks(vlcOpenWatchdog);
                    handler.postDelayed(vlcOpenWatchdog, 9000L);
                } catch (Throwable e) {
                    Logger2.error("player", "VLC \u52a0\u8f7d\u5931\u8d25", e);
                    // VLC is marked disabled and the current engine is stopped before
                    // fallbackToNextEngine is asked, which is told that VLC was the engine that
                    // failed.
                    player.vlcDisabled = true;
                    player.stopCurrentEngine();
                    // Only a false return shows the failure status, with the error flag set.
                    if (!player.fallbackToNextEngine(source, requestId, PlayerEngine.VLC, true, null, null)) {
                        player.showStatus("VLC \u52a0\u8f7d\u5931\u8d25", true);
                    }
                }
            }
        }
        return Unit.INSTANCE;
    }
}
