package club.lorsaren.player;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceView;

import app.cover.PlayerEventHandler;
import app.frame.IntPair;
import app.log.Logger2;
import app.playback.ContainerFormat;
import app.playback.CoreSnapshot;
import app.playback.Debug;
import app.playback.EventPoster;
import app.playback.NativeLoader;
import app.playback.OpenDiagnostic;
import app.playback.OpenWatchdogTask;
import app.playback.PlaybackSample;
import app.playback.PlayerLayoutWaiter;
import app.playback.PlayerTargetTask;
import app.playback.PlayerTask;
import app.playback.ResetStateTask;
import app.playback.TaskQueue;
import app.render.FrameSize;
import app.ui.AccountSession;
import app.ui.SourceHolder;
import app.ui2.PlaySource;
import club.alreto.subbox.MainActivity;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Drives the native (FFmpeg) core for the player page: opens a source on its worker queue, feeds
 * the core's PCM into an AudioTrack, keeps the audio clock and hands the core's events to the page
 * through {@link #eventSink}. Every open bumps {@link #generation}; callbacks from older opens are
 * dropped by {@link #isCurrentGeneration(int)}.
 */
public final class PlaybackController {
    public final MainActivity activity;
    public final SurfaceView surfaceView;
    public final Handler handler;
    public final PlayerEventHandler eventSink;
    public final NativeLoader loader = new NativeLoader();

    // Generations and seeks.
    public volatile int generation;
    public volatile int staleGeneration = -1;
    public volatile int seekEpoch;
    public volatile long pendingSeekMs = -1L;
    public volatile long lastSeekMs = -1L;
    public final AtomicInteger fetchCounter = new AtomicInteger();
    public int surfaceGeneration;

    // Threads.
    public volatile TaskQueue dispatcher = new TaskQueue();
    public final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    public final ExecutorService prefetchExecutor = Executors.newSingleThreadExecutor();
    public volatile Future renderTask;
    public volatile Future statsTask;
    public volatile Future openTask;
    public volatile PlaySource openTarget;
    public final Object handleLock = new Object();
    public volatile NativePlayer nativeHandle;

    // State of the current open.
    public volatile NativePlayer nativePlayer;
    public volatile AudioTrack audioTrack;
    public volatile boolean opened;
    public volatile boolean prepared;
    public volatile boolean started;
    public volatile boolean stalled;
    public volatile boolean stopped;
    public volatile boolean closing;
    public volatile boolean reopening;
    public volatile int restartCount;
    public volatile boolean playRequested = true;
    public volatile boolean rendered;
    public volatile boolean drawn;
    public volatile boolean surfaceAttached;
    public volatile PlaySource currentSource;
    public volatile PlaySource pendingSource;
    public volatile PlaySource openedSource;
    public volatile long pendingPosition = -1L;
    public volatile String stage = "";
    public volatile long stageStartMs;
    public volatile long openStartTime;
    public volatile long bufferingStartMs;
    public volatile long startTime;
    /** Video width and height reported by the core ("WxH" status). */
    public volatile int videoWidth;
    public volatile int videoHeight;
    public volatile IntPair dimensions;
    public volatile FrameSize pendingDraw;
    public volatile PlayerLayoutWaiter layoutListener;
    public final OpenWatchdogTask timeoutTask;
    public final Runnable stallRunnable;
    public volatile boolean firstFrameRendered;
    public volatile AccountSession session;
    /** The probe line of the current open (ProbeResult.describe), for the open diagnostic. */
    public volatile String probe;
    public volatile SourceHolder sourceHolder;
    public volatile NativePlayer.ByteSource byteSource;
    public volatile NativePlayer currentPlayer;
    /** Opens subbox-remote:// sources (SMB, FTP, SFTP, WebDAV files) as RemoteFile2 handles. */
    public volatile app.client.RemoteClient sourceOpener;

    // Audio clock: the head position and presentation time anchored at the first PCM write.
    public final Object clockLock = new Object();
    public boolean clockRunning;
    public long lastHeadPosition;
    public long accumulatedPosition;
    public volatile boolean audioClockStarted;
    public volatile boolean audioPositionStale;
    public volatile long pcmWrites;
    public volatile long failedPcmWrites;

    public PlaybackController(MainActivity activity, SurfaceView surfaceView, Handler handler, PlayerEventHandler eventSink) {
        this.activity = activity;
        this.surfaceView = surfaceView;
        this.handler = handler;
        this.eventSink = eventSink;
        this.timeoutTask = new OpenWatchdogTask(this, 1);
        this.stallRunnable = new OpenWatchdogTask(this, 2);
    }

    public final boolean isCurrentGeneration(int gen) {
        return gen == generation && gen != staleGeneration;
    }

    /** Milliseconds since the current open started, 0 when no open is pending. */
    public final long elapsedSinceOpen() {
        long start = openStartTime;
        return start <= 0L ? 0L : SystemClock.elapsedRealtime() - start;
    }

    /** Playing: prepared, started and not stalled (the controls' playing test, ActionTask 14; the tick is posted on it). */
    public final boolean isPlaybackReady() {
        return prepared && started && !stalled;
    }

    /** Runs a job on the worker queue with the queue as its argument. */
    public final void post(Function1 job) {
        submit(job);
    }

    public final void submit(final Function1 job) {
        final TaskQueue queue = dispatcher;
        try {
            // Runs under the queue's lock with closed set (the first commit's DispatchTask 25).
            queue.executor.execute(new app.ui.DispatchTask(queue, 25, job));
        } catch (java.util.concurrent.RejectedExecutionException e) {
            Logger2.warn("ffmpeg", "后台线程已关闭，任务丢弃", null);
        }
    }

    /** Opens the source at once (the surface is ready). */
    public final void open(PlaySource src) {
        currentSource = src;
        switchSource(src);
    }

    /** Starts a new open of the source on the worker queue; older opens become stale. */
    public final void switchSource(PlaySource src) {
        int gen = ++generation;
        currentSource = src;
        pendingSource = src;
        opened = false;
        prepared = false;
        started = false;
        stopped = false;
        closing = false;
        rendered = false;
        drawn = false;
        firstFrameRendered = false;
        probe = null;
        restartCount = 0;
        lastSeekMs = -1L;
        pendingSeekMs = -1L;
        openStartTime = SystemClock.elapsedRealtime();
        stage = "排队";
        stageStartMs = openStartTime;
        surfaceAttached = true;
        openTarget = src;
        post(new PlayerTargetTask(this, gen, src));
    }

    private void setStage(String name) {
        stage = name;
        stageStartMs = SystemClock.elapsedRealtime();
    }

    /** Worker side of an open: loads the core, builds the byte source and opens it. */
    public final void startPlayback(int gen, PlaySource src) {
        if (!isCurrentGeneration(gen)) {
            return;
        }
        pendingSource = null;
        setStage("加载内核");
        if (!loader.ensureLoaded()) {
            handler.post(new PlayerTask(this, gen, 2));
            return;
        }
        closeCurrent();
        NativePlayer np = new NativePlayer();
        AudioTrack track = createAudioTrack();
        synchronized (handleLock) {
            nativeHandle = np;
        }
        nativePlayer = np;
        currentPlayer = np;
        audioTrack = track;
        resetAudioClock();
        np.setListener(new NativePlayerListener(this, track, gen, np));
        // The surface is attached on the main thread (DispatchTask kind 23 -> bindPlayer).
        handler.post(new app.ui.DispatchTask(this, 23, np));
        try {
            String uri = src.uri;
            Uri parsed = Uri.parse(uri);
            String scheme = parsed.getScheme();
            setStage("连接");
            // sourceHolder carries the block cache (BlockCacheSource) a source is read through; the
            // sources below are read directly, so it stays empty.
            if ("content".equals(scheme)) {
                ContentByteSource content = new ContentByteSource(activity, parsed);
                HeadCachingByteSource head = new HeadCachingByteSource(content);
                byteSource = head;
                sourceHolder = null;
                session = new AccountSession("CONTENT");
                setStage("打开");
                np.open(head, content.getLength());
            } else if ("http".equals(scheme) || "https".equals(scheme)) {
                HttpByteSource http = new HttpByteSource(uri);
                // contentLength closes the probe response.
                long size = HttpByteSource.contentLength(http.probeResponseInternal());
                HeadCachingByteSource head = new HeadCachingByteSource(http);
                byteSource = head;
                sourceHolder = null;
                session = new AccountSession("HTTP");
                setStage("打开");
                np.open(head, size);
            } else if ("subbox-remote".equals(scheme)) {
                app.client.RemoteClient opener = sourceOpener;
                if (opener == null) {
                    throw new IllegalStateException("远程文件打不开：没有服务器");
                }
                app.remote2.RemoteFile2 file = (app.remote2.RemoteFile2) opener.lookup(uri).c;
                long length;
                try {
                    length = file.getLength();
                } catch (Throwable e) {
                    try {
                        file.close();
                    } catch (Throwable ignored) {
                    }
                    throw e;
                }
                String label = opener.resolver.lookupName(uri);
                AccountSession info = new AccountSession(label != null ? label : "REMOTE");
                // Remote files are read in blocks through the block cache: the play lane on the file just
                // opened, the seek lane on a second handle opened on its first read; whole blocks are kept
                // on disk under the md5 of the address and length, so a later open of the same file reads them there
                // (a file replaced on the server by another of its name and another length is read anew).
                Object playLock = new Object();
                Ref.ObjectRef playHandle = new Ref.ObjectRef();
                playHandle.element = file;
                Object seekLock = new Object();
                Ref.ObjectRef seekHandle = new Ref.ObjectRef();
                media.extractor.RemoteServerManager store = null;
                try {
                    store = app.support.BufferPool.cacheFor(app.playback.DiskCache.bufferPool, activity)
                            .openEditor(media.extractor.RemoteServerManager.md5Hex(uri + "#" + length));
                } catch (Throwable e) {
                    Logger2.warn("remote", "块缓存目录不可用，只用内存缓存", e);
                }
                BlockCacheSource block = new BlockCacheSource(new app.playback.DelegatingReader(file), length,
                        new BlockCallbacks(3), new BlockCallbacks(4),
                        new app.playback.ShutdownTask(playLock, playHandle, this),
                        new app.playback.ShutdownTask(playLock, this, playHandle),
                        new app.playback.LazyRemoteReader(seekLock, seekHandle, info, this, uri),
                        new app.playback.ShutdownTask(seekLock, this, seekHandle),
                        new app.playback.ShutdownTask(seekLock, seekHandle, this),
                        new BlockCallbacks(5), 3, store, new app.ui.CallbackAdapter(7, new java.util.concurrent.atomic.AtomicBoolean()), null, 0x40000);
                info.listeners = block;
                session = info;
                sourceHolder = new SourceHolder(block);
                HeadCachingByteSource head = new HeadCachingByteSource(block);
                byteSource = head;
                setStage("探测");
                try {
                    app.playback.ProbeResult result = new app.playback.PlaybackTracker(block).analyze();
                    probe = result.describe();
                    Logger2.info("remote", "探测 · ".concat(probe));
                } catch (Throwable e) {
                    Logger2.warn("remote", "探测失败", e);
                }
                if (store != null && isCurrentGeneration(gen)) {
                    // The data playback reads first is warmed into the disk cache on a handle of its own.
                    java.util.List offsets = java.util.Collections.singletonList(0L);
                    prefetchExecutor.execute(new app.playback.PrewarmTask(this, gen, fetchCounter.get(), uri, offsets, length, block.blockSize, store));
                }
                setStage("打开");
                np.open(head, length);
            } else {
                byteSource = null;
                sourceHolder = null;
                session = null;
                setStage("打开");
                np.open(scheme == null || "file".equals(scheme) ? parsed.getPath() : uri);
            }
            if (!isCurrentGeneration(gen)) {
                return;
            }
            opened = true;
            openedSource = src;
            setStage("已打开");
            int width = 0;
            int height = 0;
            kotlin.Pair size = np.videoSize();
            if (size != null) {
                width = ((Number) size.getFirst()).intValue();
                height = ((Number) size.getSecond()).intValue();
            }
            long start = pendingPosition;
            if (start > 0L) {
                try {
                    np.seek(start, false);
                } catch (Throwable e) {
                    Logger2.warn("ffmpeg", "起播定位失败 " + start + " ms", e);
                }
            }
            prepared = true;
            statsTask = scheduler.scheduleAtFixedRate(() -> reportStats(gen, np), 1L, 1L, java.util.concurrent.TimeUnit.SECONDS);
            handler.post(new ResetStateTask(this, gen, width > 0 ? width : videoWidth, height > 0 ? height : videoHeight));
            if (playRequested) {
                post(new app.playback.PlayerPlaybackToggle(this, gen, 0));
            }
        } catch (Throwable e) {
            if (!isCurrentGeneration(gen)) {
                return;
            }
            Logger2.error("ffmpeg", "内核打开失败（" + stage + "）", e);
            OpenDiagnostic diag;
            try {
                diag = buildErrorInfo(e);
            } catch (Throwable ignored) {
                diag = null;
            }
            final OpenDiagnostic diagnostic = diag;
            final String message = "无法打开：" + (e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName());
            final int failedGen = gen;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    surfaceAttached = false;
                    if (isCurrentGeneration(failedGen)) {
                        handler.removeCallbacks(timeoutTask);
                        handler.removeCallbacks(stallRunnable);
                        openStartTime = 0L;
                        eventSink.invoke(new app.playback.Failed2(message, diagnostic));
                    }
                }
            });
        }
    }

    private AudioTrack createAudioTrack() {
        int rate = NativePlayer.PCM_RATE;
        int minBuffer = AudioTrack.getMinBufferSize(rate, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        return new AudioTrack(
                new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MOVIE).build(),
                new AudioFormat.Builder().setSampleRate(rate).setEncoding(AudioFormat.ENCODING_PCM_16BIT).setChannelMask(AudioFormat.CHANNEL_OUT_STEREO).build(),
                Math.max(minBuffer, rate), AudioTrack.MODE_STREAM, android.media.AudioManager.AUDIO_SESSION_ID_GENERATE);
    }

    /** Interrupts a pending native open (the core returns from its blocking read). */
    public final void interruptOpen(String reason) {
        Logger2.info("ffmpeg", "中断打开 · ".concat(reason));
        NativePlayer np;
        synchronized (handleLock) {
            np = nativeHandle;
        }
        if (np != null) {
            try {
                np.interrupt();
            } catch (Throwable ignored) {
            }
        }
        NativePlayer.ByteSource src = byteSource;
        if (src != null) {
            release(src, 0);
        }
    }

    /**
     * Closes a byte source. An HTTP one is stopped (kind 0) or closed (kind 1) on a thread of its own
     * (ReleaseTask): its lock may be held by a read that waits on the network.
     */
    private void release(NativePlayer.ByteSource src, int kind) {
        NativePlayer.ByteSource inner = src instanceof HeadCachingByteSource ? ((HeadCachingByteSource) src).source : src;
        if (inner instanceof HttpByteSource) {
            kotlin.concurrent.ThreadsKt.thread(true, true, null, "http-release", -1, new app.playback.ReleaseTask(this, (HttpByteSource) inner, kind));
            return;
        }
        try {
            src.close();
        } catch (Throwable ignored) {
        }
    }

    /** What is known about the failed or stuck open, for the user message and the log. */
    public final OpenDiagnostic buildErrorInfo(Throwable error) {
        PlaySource src = currentSource;
        AccountSession info = session;
        String protocol = info != null ? info.status : null;
        if (protocol == null && src != null && src.uri != null) {
            String scheme = Uri.parse(src.uri).getScheme();
            protocol = scheme != null ? scheme.toUpperCase(java.util.Locale.ROOT) : "FILE";
        }
        long size = -1L;
        byte[] header = null;
        long bytesRead = 0L;
        NativePlayer.ByteSource bs = byteSource;
        if (bs instanceof HeadCachingByteSource) {
            HeadCachingByteSource head = (HeadCachingByteSource) bs;
            header = java.util.Arrays.copyOf(head.head, head.headLength);
            bytesRead = head.totalRead;
        }
        String sourceError = null;
        SourceHolder holder = sourceHolder;
        if (holder != null && holder.source instanceof BlockCacheSource) {
            BlockCacheSource block = (BlockCacheSource) holder.source;
            size = block.totalLength;
            sourceError = block.lastError;
        }
        if (sourceError == null && error != null) {
            sourceError = error.getMessage();
        }
        String log = NativeLoader.recentLog();
        return new OpenDiagnostic(protocol, size, header, bytesRead, sourceError, log, probe, false, stage);
    }

    /** Stops the read-ahead of the current source (a seek is coming). */
    public final void cancelPrefetch() {
        fetchCounter.incrementAndGet();
        SourceHolder holder = sourceHolder;
        if (holder != null && holder.source instanceof BlockCacheSource) {
            ((BlockCacheSource) holder.source).seekGeneration.incrementAndGet();
        }
    }

    /**
     * Fetches the data a seek to positionMs will read first. Only block-cached sources can do this
     * ahead of the core: the block at the byte offset the target time falls at, estimated from the
     * duration and the total length, is fetched on the seek lane; false when that fetch fails. For
     * the others there is nothing to do and the seek goes ahead.
     */
    public final boolean prefetchForSeek(NativePlayer np, long positionMs, int epoch) {
        if (epoch != seekEpoch || np == null) {
            return false;
        }
        AccountSession info = session;
        long duration = np.durationMs();
        if (info == null || !(info.listeners instanceof BlockCacheSource) || duration <= 0L) {
            return true;
        }
        BlockCacheSource block = (BlockCacheSource) info.listeners;
        long offset = block.totalLength * Math.max(0L, Math.min(positionMs, duration)) / duration;
        try {
            block.fetchRange(offset, offset + 1L, false, app.playback.PlayMode.SEEK);
        } catch (Throwable e) {
            Logger2.warn("player", "拖动预取失败 @" + offset, e);
            return false;
        }
        return epoch == seekEpoch;
    }

    /** Reopens the whole source and seeks to positionMs (after a failed seek or a failure mid-play). */
    public final void reopenChunk(long positionMs, String reason) {
        Logger2.info("player", "整块重开到 " + positionMs + " ms · " + reason);
        final PlaySource src = currentSource;
        if (src == null) {
            return;
        }
        restartCount++;
        pendingPosition = positionMs;
        handler.post(new Runnable() {
            @Override
            public void run() {
                int restarts = restartCount;
                switchSource(src);
                restartCount = restarts;
                lastSeekMs = positionMs;
                reopening = true;
            }
        });
    }

    /** Attaches the video surface, when it is ready, to a newly made player. */
    public final void bindPlayer(NativePlayer np) {
        Surface surface = surfaceView.getHolder().getSurface();
        if (surface != null && surface.isValid()) {
            np.setSurface(surface);
        }
    }

    /** Resets the anchor of the audio clock; the next PCM write anchors it again. */
    public final void resetAudioClock() {
        synchronized (clockLock) {
            clockRunning = false;
            lastHeadPosition = 0L;
            accumulatedPosition = 0L;
        }
        audioPositionStale = false;
    }

    /**
     * Reports to the core how much audio the track has played, so the core can keep video in step
     * with the sound.
     */
    public final void reportAudioPlayed(AudioTrack track, NativePlayer np) {
        long played;
        synchronized (clockLock) {
            if (!clockRunning) {
                return;
            }
            long head = track.getPlaybackHeadPosition() & 0xffffffffL;
            played = head - lastHeadPosition;
            if (played < 0L) {
                played = 0L;
            }
        }
        try {
            np.reportAudioPlayed(played);
        } catch (Throwable ignored) {
        }
    }

    /**
     * The 显示播放统计 line, once a second while the setting is on: the core's playback counters
     * (playbackStats) and core counters (openStats), handed to the page as a Debug event.
     */
    public final void reportStats(int gen, NativePlayer np) {
        if (!isCurrentGeneration(gen) || !activity.playerPage.prefs.prefs.getBoolean("playbackStats", false)) {
            return;
        }
        long[] s = np.playbackStats();
        long[] c = np.openStats();
        if (s == null || s.length < 23 || c.length < 10) {
            return;
        }
        PlaybackSample sample = new PlaybackSample(s[0], s[1], s[2], s[3], (int) s[4], (int) s[5], s[6], s[7], s[8], s[9], s[10],
                (int) s[11], (int) s[12], s[13], (int) s[14], s[15] != 0L, s[16] != 0L, s[17] != 0L, s[18] != 0L, s[19], s[20], s[21], s[22] != 0L);
        CoreSnapshot core = new CoreSnapshot(c[0], c[1], c[2], c[3], c[4] != 0L, c[5], c[6], c[7], c[8], c[9]);
        final String line = "帧 " + sample.renderedFrames + " 丢 " + sample.droppedFrames + " · " + sample.width + "x" + sample.height + " · "
                + sample.positionMs + " ms" + (sample.paused ? " 暂停" : "") + " · 读 " + app.util.CoreUtils.formatSize(sample.readBytes)
                + " · 收块 " + core.recvCalls + " 次 最长 " + core.recvMaxMs + " ms";
        handler.post(() -> {
            if (isCurrentGeneration(gen)) {
                eventSink.invoke(new Debug(line));
            }
        });
    }

    /** Closes the player of the previous open. */
    private void closeCurrent() {
        Future render = renderTask;
        if (render != null) {
            render.cancel(false);
            renderTask = null;
        }
        Future stats = statsTask;
        if (stats != null) {
            stats.cancel(false);
            statsTask = null;
        }
        NativePlayer old = nativePlayer;
        AudioTrack oldTrack = audioTrack;
        nativePlayer = null;
        audioTrack = null;
        NativePlayer.ByteSource oldSource = byteSource;
        byteSource = null;
        if (old != null) {
            try {
                old.setListener(null);
                old.close();
            } catch (Throwable ignored) {
            }
        }
        if (oldSource != null) {
            release(oldSource, 1);
        }
        SourceHolder holder = sourceHolder;
        if (holder != null && holder.source instanceof BlockCacheSource) {
            ((BlockCacheSource) holder.source).close();
        }
        sourceHolder = null;
        if (oldTrack != null) {
            try {
                oldTrack.pause();
                oldTrack.flush();
                oldTrack.release();
            } catch (Throwable ignored) {
            }
        }
    }

    /** Stops playback and shuts the worker, the stats timer and the prefetch down (the first commit's ActionHandler 3, on the worker). */
    public final void release() {
        submit(new app.ui.ActionHandler(this, 3, dispatcher));
    }

    /** Stops the current open; later callbacks of it are dropped. */
    public final void stop() {
        closing = true;
        generation++;
        stopped = true;
        opened = false;
        prepared = false;
        started = false;
        currentSource = null;
        pendingSource = null;
        openTarget = null;
        openStartTime = 0L;
        handler.removeCallbacks(timeoutTask);
        handler.removeCallbacks(stallRunnable);
        synchronized (handleLock) {
            nativeHandle = null;
        }
        closeCurrent();
        closing = false;
    }

    public static String describePlayState(AudioTrack track) {
        if (track == null) {
            return "无音轨";
        }
        try {
            switch (track.getPlayState()) {
                case AudioTrack.PLAYSTATE_PLAYING:
                    return "音轨播放";
                case AudioTrack.PLAYSTATE_PAUSED:
                    return "音轨暂停";
                case AudioTrack.PLAYSTATE_STOPPED:
                    return "音轨停止";
                default:
                    return "音轨状态" + track.getPlayState();
            }
        } catch (Throwable e) {
            return "音轨状态未知";
        }
    }

    /**
     * Lays the surface out for the video size. The status thread waits on the latch until the
     * surface has the size (PlayerSurfaceCallback releases it) or its wait runs out.
     */
    public static void drawFrame(PlaybackController pc, int gen, CountDownLatch latch, Integer width, Integer height, FrameSize frame) {
        if (!pc.isCurrentGeneration(gen) || width == null || height == null) {
            latch.countDown();
            return;
        }
        SurfaceView view = pc.surfaceView;
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            PlayerLayoutWaiter waiter = new PlayerLayoutWaiter(pc, gen, latch, width, height, frame);
            pc.layoutListener = waiter;
            view.addOnLayoutChangeListener(waiter);
            return;
        }
        frame.width = width;
        frame.height = height;
        pc.pendingDraw = frame;
        pc.drawn = true;
        // No frame yet (no surface) counts as another size: the surface is sized and surfaceChanged releases the latch.
        android.graphics.Rect surfaceFrame = view.getHolder().getSurfaceFrame();
        if (surfaceFrame != null && surfaceFrame.width() == width && surfaceFrame.height() == height) {
            latch.countDown();
        } else {
            view.getHolder().setFixedSize(width, height);
        }
    }

    /** Closes the remote handle in the holder, under the lock that guards it. */
    public static void closeReader(Object lock, Ref.ObjectRef holder) {
        synchronized (lock) {
            Object handle = holder.element;
            holder.element = null;
            if (handle instanceof java.io.Closeable) {
                try {
                    ((java.io.Closeable) handle).close();
                } catch (Throwable ignored) {
                }
            } else if (handle instanceof app.remote2.RemoteFile2) {
                try {
                    ((app.remote2.RemoteFile2) handle).close();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /** Puts a result opened in the background into the slot the waiting caller reads. */
    public static void deliverResult(Object result, Ref.ObjectRef slot) {
        synchronized (slot) {
            slot.element = result;
            slot.notifyAll();
        }
    }

    public static void logNativeState(String snapshot) {
        if (snapshot != null && !snapshot.isEmpty()) {
            Logger2.info("ffmpeg", "内核日志 · ".concat(snapshot));
        }
    }
}
