package app.ui2;

import android.net.Uri;
import android.os.SystemClock;
import android.view.Surface;

import club.lorsaren.player.PlaybackController;
import engine.HolderSnapshot;
import engine.PlaybackSnapshot;
import engine.PlayerImpl;
import engine.QueueTimeline;
import engine.SourceHolder;
import engine.SourceListUpdate;
import functions.Task;
import immutable.FrozenArrayList;
import immutable.FrozenList;
import jvm.Intrinsics;
import app.log.Logger2;
import mediaitem.ClipBuilder;
import mediaitem.ClipSettings;
import mediaitem.DrmBuilder;
import mediaitem.LiveBuilder;
import mediaitem.LiveSettings;
import mediaitem.LocalSource;
import mediaitem.MediaEntry;
import mediaitem.MediaInfo;
import mediaitem.RequestInfo;
import mediaitem.SeekPositionException;
import mediautil.TimeUtil;
import app.playback.PlayerEngine;
import app.remote2.MediaFiles;
import source.PlayableSource;
import source.RandomShuffle;
import text.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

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
        String defaultMimeType = null;
        switch (this.mode) {
            case 0:
                {
                    int requestId = this.requestId;
                    PlayerController player = this.player;
                    PlaySource item = this.item;
                    // Both modes act only if no newer load has started and the current media is
                    // still this item. Otherwise they return Unit without touching the player.
                    if (requestId == player.loadGeneration) {
                        PlaySource current = player.currentMedia;
                        if (Intrinsics.areEqual(current != null ? current.uri : null, item.uri)) {
                            PlayerEngine engine = player.playerKind = PlayerEngine.NATIVE;
                            player.forceReload = false;
                            player.vlcFailed = false;
                            player.showEngineView(engine);
                            PlaybackController nativePlayer = player.nativePlayer;
                            // This resets the native player's per-open state: no pending seek
                            // (-1), nothing opened yet, and neither prepared nor started.
                            nativePlayer.pendingPosition = -1L;
                            nativePlayer.source = item;
                            nativePlayer.openedSource = null;
                            nativePlayer.prepared = false;
                            nativePlayer.started = false;
                            nativePlayer.stageStartMs = SystemClock.elapsedRealtime();
                            nativePlayer.stage = "\u6392\u961f";
                            // Removing the callback first keeps one timeout pending. It fires 40
                            // seconds from here unless it is removed first.
                            nativePlayer.handler.removeCallbacks(nativePlayer.timeoutTask);
                            nativePlayer.handler.postDelayed(nativePlayer.timeoutTask, 40000L);
                            // opens right away only when the surface is already usable
                            Surface surface = nativePlayer.surfaceView.getHolder().getSurface();
                            if (surface != null && surface.isValid()) {
                                nativePlayer.open(item);
                            }
                            // The cue text is emptied and hidden (8 is View.GONE) before the
                            // engine shows new cues.
                            player.cueText.setText("");
                            player.cueText.setVisibility(8);
                            // The overlay task runs one second after the open is queued.
                            player.handler.postDelayed(player.overlayTask, 1000L);
                            Logger2.info("player", "FFmpeg \u5185\u6838 ".concat(StringUtils.takeLast(300, StringUtils.substringBefore(item.uri, '?'))));
                        }
                    }
                    return D1.h_2.a;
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
                            player.cueText.setVisibility(8);
                            ClipBuilder clipBuilder = new ClipBuilder();
                            new DrmBuilder();
                            List streamKeys = Collections.emptyList();
                            FrozenArrayList subtitles = FrozenArrayList.EMPTY;
                            LiveBuilder liveBuilder = new LiveBuilder();
                            RequestInfo requestInfo = RequestInfo.EMPTY;
                            String uriString = item.uri;
                            Uri uri;
                            // A null source URI gives no local source, so the entry is built
                            // without a playable URI.
                            if (uriString == null) {
                                uri = null;
                            } else {
                                uri = Uri.parse(uriString);
                            }
                            // HLS playlists get an explicit MIME type
                            String mimeType = MediaFiles.extension(StringUtils.substringBefore(uriString, '?')).equals("m3u8") ? "application/x-mpegURL" : defaultMimeType;
                            // -9223372036854775807L is Long.MIN_VALUE + 1. The same value is used
                            // for the start position below.
                            LocalSource localSource = uri != null ? new LocalSource(uri, mimeType, null, streamKeys, subtitles, -9223372036854775807L) : null;
                            MediaEntry mediaEntry = new MediaEntry("", new ClipSettings(clipBuilder), localSource, new LiveSettings(liveBuilder), MediaInfo.EMPTY, requestInfo);
                            PlayerImpl exoPlayer = player.exoPlayer;
                            FrozenArrayList entries = FrozenList.of(mediaEntry);
                            exoPlayer.verifyThread();
                            ArrayList sources = new ArrayList<>();
                            // Each entry becomes a playable source through the player's factory.
                            // This list always holds exactly one entry.
                            for (int i = 0; i < entries.size; i++) {
                                MediaEntry entry = (MediaEntry) entries.get(i);
                                sources.add(exoPlayer.mediaSourceFactory.create(entry));
                            }
                            exoPlayer.verifyThread();
                            exoPlayer.currentWindowIndex(exoPlayer.playbackInfo);
                            exoPlayer.currentPositionMs();
                            // The pending-update counter is raised before the update message below
                            // is sent.
                            exoPlayer.pendingAcks++;
                            ArrayList snapshots = exoPlayer.holderSnapshots;
                            // The old snapshots are cleared, so this call replaces the whole queue
                            // instead of appending to it.
                            snapshots.clear();
                            ArrayList holders = new ArrayList<>();
                            for (int i = 0; i < sources.size(); i++) {
                                SourceHolder holder = new SourceHolder((PlayableSource) sources.get(i), exoPlayer.lazyPreparation);
                                holders.add(holder);
                                snapshots.add(i, new HolderSnapshot(holder.uid, holder.source));
                            }
                            RandomShuffle shuffleOrder = exoPlayer.shuffleOrder;
                            int count = holders.size();
                            // The new shuffle order is seeded from the old one's random generator
                            // and holds count items.
                            exoPlayer.shuffleOrder = new RandomShuffle(new Random(shuffleOrder.random.nextLong())).insert(count);
                            QueueTimeline timeline = new QueueTimeline(snapshots, exoPlayer.shuffleOrder);
                            boolean empty = timeline.isEmpty();
                            int windowCount = timeline.windowCount;
                            if (!empty && -1 >= windowCount) {
                                throw new SeekPositionException();
                            }
                            int firstWindow = timeline.firstWindowIndex(exoPlayer.shuffleEnabled);
                            PlaybackSnapshot masked = exoPlayer.maskTimeline(exoPlayer.playbackInfo, timeline,
                                    exoPlayer.periodPositionOrMask(timeline, firstWindow, -9223372036854775807L));
                            // The masked state 1 is kept. Otherwise, an empty timeline gives 4, a
                            // first window inside the timeline gives 2, a first window at or past
                            // windowCount gives 4, and a first window of -1 keeps the masked
                            // state.
                            int state = masked.state;
                            if (state == 1) {
                                state = 1;
                            } else if (!timeline.isEmpty()) {
                                if (firstWindow != -1) {
                                    if (firstWindow < windowCount) {
                                        state = 2;
                                    } else {
                                        state = 4;
                                    }
                                }
                            } else {
                                state = 4;
                            }
                            PlaybackSnapshot next = PlayerImpl.withState(masked, state);
                            long startPositionUs = TimeUtil.msToUs(-9223372036854775807L);
                            RandomShuffle order = exoPlayer.shuffleOrder;
                            // Message 17 hands the new holders, shuffle order, first window and
                            // start position to the internal player's handler.
                            exoPlayer.internalPlayer.handler.obtainMessage(17, new SourceListUpdate(holders, order, firstWindow, startPositionUs)).sendToTarget();
                            // The period-change flag is true only when the period uid changes and
                            // the old timeline was not empty.
                            exoPlayer.updatePlaybackInfo(next, 0,
                                    !exoPlayer.playbackInfo.periodId.periodUid.equals(next.periodId.periodUid) && !exoPlayer.playbackInfo.timeline.isEmpty(),
                                    4, exoPlayer.positionUs(next), -1, false);
                            exoPlayer.updateCommands();
                            exoPlayer.verifyThread();
                            // Playback is set to start when ready (play-when-ready true).
                            exoPlayer.updatePlayWhenReady(1, true);
                            player.showStatus("\u6b63\u5728\u6253\u5f00\u2026", false);
                            Logger2.info("player", "\u7cfb\u7edf\u64ad\u653e\u5668 ".concat(StringUtils.takeLast(300, StringUtils.substringBefore(uriString, '?'))));
                        }
                    }
                    return D1.h_2.a;
                }
        }
    }
}
