/*
 * Starts playback of a PlaySource on one of two engines of the PlayerController, once it has
 * checked that the request is still current. Both modes need the captured requestId to equal
 * player.loadGeneration and the current media URI to equal the item's URI, so a late task for a
 * replaced source does nothing. Each mode stores the engine in playerKind, clears forceReload and
 * vlcFailed, and shows that engine's view before opening. The native path arms a 40-second timeout
 * and an elapsed-time ticker; the system path hands a MediaItem to the player's exoPlayer.
 */
package app.ui2;

import android.view.View;
import kotlin.Unit;
import android.net.Uri;
import android.os.SystemClock;
import android.view.Surface;

import androidx.media3.common.MediaItem;

import club.lorsaren.player.PlaybackController;
import functions.Task;
import kotlin.jvm.internal.Intrinsics;
import app.log.Logger2;
import app.playback.PlayerEngine;
import app.remote2.MediaFiles;
import text.StringUtils;


// Mode 0 opens the current source with the native (FFmpeg) engine, any other mode with the system player.
public final class PlayNativeOrSystemTask implements Task {
    public final int mode;
    public final int requestId;
    public final PlayerController player;
    public final PlaySource item;

    public PlayNativeOrSystemTask(int requestId, PlayerController player, PlaySource item, int mode) {
        this.mode = mode;
        this.requestId = requestId;
        this.player = player;
        this.item = item;
    }

    @Override
    public final Object execute() {
        // This stays null, so any source that is not m3u8 gets no explicit MIME type and Media3
        // works the type out from the URI.
        String defaultMimeType = null;
        switch (this.mode) {
            case 0:
                {
                    int requestId = this.requestId;
                    PlayerController player = this.player;
                    PlaySource item = this.item;
                    if (requestId == player.loadGeneration) {
                        PlaySource current = player.currentMedia;
                        // The comparison is null-safe: with no current media the left side is
                        // null, and only an item whose URI is also null would pass.
                        if (Intrinsics.areEqual(current != null ? current.uri : null, item.uri)) {
                            PlayerEngine engine = player.playerKind = PlayerEngine.NATIVE;
                            player.forceReload = false;
                            player.vlcFailed = false;
                            player.showEngineView(engine);
                            PlaybackController nativePlayer = player.nativePlayer;
                            // A pendingPosition of -1, with the opened source cleared and prepared
                            // and started false, gives the native player a fresh state for the new
                            // item.
                            nativePlayer.pendingPosition = -1L;
                            nativePlayer.currentSource = item;
                            nativePlayer.openedSource = null;
                            nativePlayer.prepared = false;
                            nativePlayer.started = false;
                            // stageStartMs marks when the current stage began, measured on the
                            // elapsedRealtime clock, which does not jump with wall-clock changes.
                            nativePlayer.stageStartMs = SystemClock.elapsedRealtime();
                            nativePlayer.stage = "\u6392\u961f";
                            // Removing the callback before posting keeps a single pending timeout,
                            // so opening again restarts the 40000 ms window instead of stacking
                            // timers.
                            nativePlayer.handler.removeCallbacks(nativePlayer.timeoutTask);
                            nativePlayer.handler.postDelayed(nativePlayer.timeoutTask, 40000L);
                            // opens right away only when the surface is already usable
                            Surface surface = nativePlayer.surfaceView.getHolder().getSurface();
                            if (surface != null && surface.isValid()) {
                                nativePlayer.open(item);
                            }
                            // The cue text is emptied as well as hidden, so text left from a
                            // previous item cannot reappear.
                            player.cueText.setText("");
                            player.cueText.setVisibility(View.GONE);
                            // The ticker runs for the first time 1000 ms after opening starts.
                            player.handler.postDelayed(player.openElapsedTicker, 1000L);
                            Logger2.info("player", "FFmpeg \u5185\u6838 ".concat(StringUtils.takeLast(300, StringUtils.substringBefore(item.uri, '?'))));
                        }
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    PlayerController player = this.player;
                    int loadGeneration = player.loadGeneration;
                    if (this.requestId == loadGeneration) {
                        PlaySource current = player.currentMedia;
                        String currentUri = current != null ? current.uri : null;
                        PlaySource item = this.item;
                        if (Intrinsics.areEqual(currentUri, item.uri)) {
                            PlayerEngine engine = player.playerKind = PlayerEngine.SYSTEM;
                            player.forceReload = false;
                            player.vlcFailed = false;
                            player.showEngineView(engine);
                            player.cueText.setVisibility(View.GONE);
                            String uriString = item.uri;
                            // A null source URI gives no playable URI.
                            Uri uri = uriString == null ? null : Uri.parse(uriString);
                            // HLS playlists get an explicit MIME type
                            String mimeType = MediaFiles.extensionOf(StringUtils.substringBefore(uriString, '?')).equals("m3u8") ? "application/x-mpegURL" : defaultMimeType;
                            MediaItem mediaItem = new MediaItem.Builder().setUri(uri).setMimeType(mimeType).build();
                            X.E_2 exoPlayer = player.exoPlayer;
                            // The new item replaces the whole queue.
                            exoPlayer.setMediaItem(mediaItem);
                            // From the idle state the player loads nothing until prepared.
                            exoPlayer.prepare();
                            // With playWhenReady set, playback starts once enough is buffered,
                            // with no separate play call.
                            exoPlayer.setPlayWhenReady(true);
                            player.showStatus("\u6b63\u5728\u6253\u5f00\u2026", false);
                            Logger2.info("player", "\u7cfb\u7edf\u64ad\u653e\u5668 ".concat(StringUtils.takeLast(300, StringUtils.substringBefore(uriString, '?'))));
                        }
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
