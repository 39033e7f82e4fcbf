/*
 * Serves a file of totalLength bytes to a native player by reading it in 512 KiB blocks and
 * keeping up to 64 MiB of them in an LRU map. Sequential read calls go through getBlock, which
 * either returns a cached block, waits on another thread's load, or loads the block itself via
 * loadBlock (blockStore first, then the lane's RandomReader with retries), and completeLoad
 * publishes the result. Prefetch tasks for following blocks go onto a single-thread executor. A
 * seek lane, when seekSource exists, has its own lock, monitor and pending flags. Generation
 * counters let seek loads be cancelled, and close releases all waiters.
 */
package club.lorsaren.player;

import kotlin.jvm.functions.Function0;
import app.messages.CheckChangeListener;

import app.dispatch.NamedThreadFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantLock;

import app.cover.ConstantSupplier;
import app.cover.SubBoxTask;

import app.data.ItemMap;


import media.extractor.RemoteServerManager;

import app.playback.PlayMode;
import app.playback.LazyRemoteReader;
import app.playback.ShutdownTask;

import app.util.AppUtils;


import app.playback.RandomReader;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 多块 LRU 缓存 + 预读。
 * play 通道固定走 [upstream]；seek 通道（seekSource != null）在进行中 Range 时新请求抢占。
 */
public final class BlockCacheSource implements NativePlayer.ByteSource {
    /**
     * Reader for the play lane, and also for the seek lane when seekSource is null.
     */
    @NotNull public final RandomReader upstream;
    /**
     * When non-null, SEEK-lane loads read from here and become cancellable through requestCounter.
     */
    @Nullable public final RandomReader seekSource;
    public final long totalLength;
    public final int blockSize;
    public final long maxCacheBytes;
    @NotNull public final CheckChangeListener onTimeline;
    @NotNull public final CheckChangeListener onStatus;
    @NotNull public final Function0 playCloser;
    @NotNull public final Function0 seekCloser;
    @NotNull public final Function0 onSeekCancel;
    @NotNull public final Function0 onSeekDrop;
    @NotNull public final Q1.l_2 logger;
    @NotNull public final Q1.l_2 retryBackoff;
    @NotNull public final Function0 positionSource;
    @Nullable public final RemoteServerManager blockStore;
    @Nullable public final Q1.l_2 readObserver;
    public final boolean useLanePlayLocks;
    public final int maxRetries;

    /**
     * Guards blockCache, pinnedBlocks, loadingLatches, loadErrors and cachedBytes; every access to
     * them in this class is inside this monitor.
     */
    public final Object cacheLock = new Object();
    /**
     * Access order (third argument true) makes iteration run from least to most recently used,
     * which is what evictExcess relies on; get calls also refresh recency.
     */
    public final LinkedHashMap<Long, byte[]> blockCache = new LinkedHashMap<>(32, 0.75f, true);
    /**
     * Blocks loaded or read with cacheOnly set; evictExcess skips them, so they can keep
     * cachedBytes above maxCacheBytes.
     */
    public final HashSet<Long> pinnedBlocks = new HashSet<>();
    /**
     * One latch per block being loaded; waiters block on it until completeLoad removes it and
     * counts it down.
     */
    public final HashMap<Long, CountDownLatch> loadingLatches = new HashMap<>();
    /**
     * Last failure per block, read by waiters after their latch opens and cleared when a new load
     * of that block starts.
     */
    public final HashMap<Long, Exception> loadErrors = new HashMap<>();
    public long cachedBytes;
    public final ReentrantLock playLock = new ReentrantLock();
    public final ReentrantLock seekLock = new ReentrantLock();
    public final ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory(5));
    public final Object playMonitor = new Object();
    public final Object seekMonitor = new Object();
    /**
     * Bumped by read on a non-sequential jump and captured by each prefetch task when it is
     * scheduled.
     */
    public final AtomicInteger seekGeneration = new AtomicInteger(0);
    /**
     * Cancellation generation; a load records it as its token and gives up when it changes (see
     * currentRequest for which lane this applies to).
     */
    public final AtomicInteger requestCounter = new AtomicInteger(0);
    /**
     * The pending, token and position fields for each lane are written under that lane's monitor
     * and read by cancelStaleSeek.
     */
    public volatile boolean playFetchPending;
    public volatile boolean seekFetchPending;
    public volatile int playFetchToken;
    public volatile int seekFetchToken;
    public volatile long playFetchPosition = 0;
    public volatile long seekFetchPosition = 0;
    /**
     * Counts queued prefetch tasks; schedulePrefetch stops adding non-cacheOnly tasks once it
     * reaches the read-ahead block count.
     */
    public final AtomicInteger pendingLoads = new AtomicInteger();
    /**
     * 524288 * 8 = 4 MiB, which is 8 blocks of read-ahead.
     */
    public volatile long readAheadBytes = 524288 * 8L;
    /**
     * Cursor for read and seek; lastBlockIndex is the block served by the previous read, -1 before
     * any read.
     */
    public long readPosition;
    public long lastBlockIndex = -1;
    public volatile boolean closed;

    /**
     * Running totals of upstream loads, blockStore hits and the last read error text.
     */
    public final AtomicLong bytesLoaded = new AtomicLong();
    public final AtomicInteger loadCount = new AtomicInteger();
    public final AtomicLong loadMillis = new AtomicLong();
    public final AtomicInteger hitCount = new AtomicInteger();
    public volatile String lastError = null;

    public BlockCacheSource(
            @NotNull RandomReader upstream,
            long totalLength,
            @NotNull CheckChangeListener onTimeline,
            @NotNull CheckChangeListener onStatus,
            @NotNull Function0 playCloser,
            @NotNull Function0 seekCloser,
            @Nullable LazyRemoteReader seekSource,
            @Nullable ShutdownTask onSeekCancel,
            @Nullable ShutdownTask onSeekDrop,
            @Nullable Q1.l_2 onLaneLog,
            int maxRetries,
            @Nullable RemoteServerManager blockStore,
            @Nullable ItemMap readObserver,
            @Nullable org.apache.commons.net.imap.a_2 onNetworkPrefetch,
            int defaultsMask
    ) {
        // defaultsMask 中置位的参数改用默认值
        Function0 seekCancel = (defaultsMask & 0x400) != 0 ? new ConstantSupplier(10) : onSeekCancel;
        Function0 seekDrop = (defaultsMask & 0x800) != 0 ? new ConstantSupplier(10) : onSeekDrop;
        Q1.l_2 laneLog = (defaultsMask & 0x1000) != 0 ? new BlockCallbacks(1) : onLaneLog;
        org.apache.commons.net.imap.a_2 networkPrefetch = (defaultsMask & 0x40000) != 0
                ? new org.apache.commons.net.imap.a_2(4) : onNetworkPrefetch;

        this.upstream = upstream;
        this.totalLength = totalLength;
        // Fixed geometry: 67108864 / 524288 allows 128 full blocks before eviction starts.
        this.blockSize = 524288;
        this.maxCacheBytes = 67108864L;
        this.useLanePlayLocks = true;
        this.onTimeline = onTimeline;
        this.onStatus = onStatus;
        this.playCloser = playCloser;
        this.seekCloser = seekCloser;
        this.seekSource = (defaultsMask & 0x200) != 0 ? null : seekSource;
        this.onSeekCancel = seekCancel;
        this.onSeekDrop = seekDrop;
        this.logger = laneLog;
        this.maxRetries = (defaultsMask & 0x2000) != 0 ? 3 : maxRetries;
        this.retryBackoff = new BlockCallbacks(2);
        this.positionSource = new ConstantSupplier(11);
        this.blockStore = blockStore;
        this.readObserver = readObserver;
    }

    /**
     * Picks the largest unit the value reaches, e.g. 1048576 gives "1.0 MB" and 1536 gives "2 KB"
     * because %.0f rounds 1.5 up.
     */
    public static String formatSize(long v) {
        if (v >= 1073741824L) return String.format("%.2f GB", v / 1073741824.0);
        if (v >= 1048576L) return String.format("%.1f MB", v / 1048576.0);
        if (v >= 1024L) return String.format("%.0f KB", v / 1024.0);
        return v + " B";
    }

    public final boolean hasSeekSource() {
        return seekSource != null;
    }

    /**
     * SEEK only gets its own monitor when there is a separate seek reader; otherwise both lanes
     * share the play monitor and flags.
     */
    public final Object laneMonitor(@NotNull PlayMode lane) {
        return (lane == PlayMode.SEEK && hasSeekSource()) ? seekMonitor : playMonitor;
    }

    public final ReentrantLock laneLock(@NotNull PlayMode lane) {
        return (lane == PlayMode.SEEK && hasSeekSource()) ? seekLock : playLock;
    }

    // 有独立 seek 源时，play 通道不受代际取消影响
    public final int currentRequest(@NotNull PlayMode lane) {
        // A constant 0 means the play-lane token never differs, so play loads ignore
        // requestCounter while a seek reader exists.
        return (lane != PlayMode.SEEK && hasSeekSource()) ? 0 : requestCounter.get();
    }

    /**
     * Loads every block covering [startOffset, endOffset) synchronously, e.g. 600000..1200000
     * gives last byte 1199999 and blocks 1 to 2; a failed block throws and stops the loop.
     */
    public final void fetchRange(long startOffset, long endOffset, boolean cacheOnly, @NotNull PlayMode lane) {
        if (endOffset <= startOffset) return;
        long safeStart = AppUtils.maxLong(startOffset, 0L);
        long last = AppUtils.minLong(endOffset - 1L, totalLength - 1L);
        long firstBlock = safeStart / blockSize;
        long lastBlock = last / blockSize;
        for (long gb = firstBlock; gb <= lastBlock; gb++) {
            getBlock(gb, cacheOnly, lane);
        }
    }

    /**
     * Same block range as fetchRange, but each block is queued with cacheOnly set, so the
     * read-ahead cap is bypassed and the loaded blocks are pinned.
     */
    public final void prefetchRange(long startOffset, long endOffset, @NotNull PlayMode lane) {
        if (endOffset <= startOffset) return;
        long safeStart = AppUtils.maxLong(startOffset, 0L);
        long last = AppUtils.minLong(endOffset - 1L, totalLength - 1L);
        long firstBlock = safeStart / blockSize;
        long lastBlock = last / blockSize;
        for (long gb = firstBlock; gb <= lastBlock; gb++) {
            schedulePrefetch(gb, true, lane);
        }
    }

    /**
     * Returns null unless every byte of the range is already cached; it never starts a load or
     * waits on one.
     */
    public final byte[] readCached(int len, long offset) {
        if (offset < 0 || len < 0 || offset + len > totalLength) return null;
        byte[] result = new byte[len];
        int produced = 0;
        while (produced < len) {
            long absOff = offset + produced;
            long blockIdx = absOff / blockSize;
            byte[] block;
            synchronized (cacheLock) {
                block = blockCache.get(blockIdx);
            }
            if (block == null) return null;
            // Offset within the block, e.g. offset 600000 is block 1 at 600000 - 524288 = 75712.
            int blockStart = (int)(absOff - blockIdx * blockSize);
            int take = Math.min(len - produced, block.length - blockStart);
            // A cached block shorter than expected counts as a miss.
            if (take <= 0) return null;
            System.arraycopy(block, blockStart, result, produced, take);
            produced += take;
        }
        return result;
    }

    /**
     * A lane is stale when a fetch is in flight under a token older than requestCounter, meaning
     * logSeekCancel or close has run since it started.
     */
    public final void cancelStaleSeek() {
        if (hasSeekSource()) {
            boolean stale;
            synchronized (seekMonitor) {
                stale = seekFetchPending && seekFetchToken != requestCounter.get();
            }
            if (stale) {
                try { onSeekCancel.invoke(); } catch (Throwable t) {}
                logger.invoke("块读 · 连接=seek · 打断在飞读");
            }
        } else {
            boolean stale;
            synchronized (playMonitor) {
                stale = playFetchPending && playFetchToken != requestCounter.get();
            }
            if (stale) {
                try { seekCloser.invoke(); } catch (Throwable t) {}
            }
        }
    }

    /**
     * Incrementing first makes every in-flight load whose lane uses requestCounter see a token
     * mismatch at its next check.
     */
    public final void logSeekCancel() {
        requestCounter.incrementAndGet();
        logger.invoke("块读 · 连接=seek · 代际取消 " + requestCounter.get());
    }

    @Override
    public final void close() {
        // Repeated calls return here, so the callbacks run once.
        if (closed) return;
        closed = true;
        // Bumps the generation so running loads abandon their retry loops.
        requestCounter.incrementAndGet();
        executor.shutdownNow();
        synchronized (cacheLock) {
            // Opens every latch so threads in getBlock stop waiting; with closed set they then
            // fall out of the loop and throw.
            for (CountDownLatch latch : loadingLatches.values()) latch.countDown();
            blockCache.clear();
            pinnedBlocks.clear();
            cachedBytes = 0;
        }
        try { onSeekDrop.invoke(); } catch (Throwable t) {}
        try { playCloser.invoke(); } catch (Throwable t) {}
    }

    /**
     * Returns the block, loading it on this thread if no other load is running, or waiting for the
     * running one and retrying the lookup.
     */
    public final byte[] getBlock(long blockIndex, boolean cacheOnly, @NotNull PlayMode lane) {
        try {
            while (!closed) {
                CountDownLatch latch;
                synchronized (cacheLock) {
                    byte[] cached = blockCache.get(blockIndex);
                    if (cached != null) {
                        if (cacheOnly) pinnedBlocks.add(blockIndex);
                        return cached;
                    }
                    latch = loadingLatches.get(blockIndex);
                    // The map holds a count-1 latch for other callers, while this thread keeps a
                    // count-0 latch as the marker that it owns the load.
                    if (latch == null) {
                        loadErrors.remove(blockIndex);
                        loadingLatches.put(blockIndex, new CountDownLatch(1));
                        // 计数为 0 表示由当前线程负责加载
                        latch = new CountDownLatch(0);
                    }
                }

                if (latch.getCount() <= 0) {
                    return loadBlock(blockIndex, cacheOnly, lane);
                }

                // Waits at most 60 seconds for another thread's load before failing this call.
                if (!latch.await(60, TimeUnit.SECONDS))
                    throw new IOException("等待读取超时");
                Exception failedError;
                synchronized (cacheLock) {
                    failedError = loadErrors.get(blockIndex);
                }
                // A load that ended without data and without an error (for example after close) is
                // not thrown; the loop checks closed and looks again.
                if (failedError != null) throw failedError;
            }
            throw new IOException("已关闭");
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Runs from completeLoad under cacheLock; drops least recently used unpinned blocks until
     * cachedBytes is back within maxCacheBytes or only pinned blocks remain.
     */
    public final void evictExcess() {
        if (cachedBytes <= maxCacheBytes) return;
        Iterator<Map.Entry<Long, byte[]>> it = blockCache.entrySet().iterator();
        while (cachedBytes > maxCacheBytes && it.hasNext()) {
            Map.Entry<Long, byte[]> entry = it.next();
            if (pinnedBlocks.contains(entry.getKey())) continue;
            cachedBytes -= entry.getValue().length;
            it.remove();
        }
    }

    /**
     * Fills one block, then always calls completeLoad so waiters are released whether it succeeded
     * or not.
     */
    public final byte[] loadBlock(long blockIndex, boolean cacheOnly, @NotNull PlayMode lane) {
        try {
            long blockStart = blockIndex * blockSize;
            // The final block is shorter, e.g. with totalLength 1000000 block 1 starts at 524288
            // and has 475712 bytes.
            int len = (int) Math.min(blockSize, totalLength - blockStart);

            byte[] data;
            try {
                data = blockStore != null ? blockStore.readBlock(len, blockIndex) : null;
            } catch (Exception e) {
                data = null;
            }
            // A blockStore result is used only if it has exactly the expected length; anything
            // else falls through to the network path.
            if (data != null && data.length == len) {
                hitCount.incrementAndGet();
                try { readObserver.invoke(blockStart); } catch (Throwable t) {}
                completeLoad(blockIndex, data, cacheOnly, null);
                return data;
            }
            data = null;

            Exception loadException = null;
            Exception attemptError = null;
            // Total attempts, at least one; with maxRetries 3 the status callback and 300 backoff
            // run before attempts 2 and 3.
            int attempts = Math.max(1, maxRetries);

            PlayMode effectiveLane = (lane == PlayMode.SEEK && seekSource != null) ? PlayMode.SEEK : PlayMode.PLAY;
            // Token taken once; any later change means this load was cancelled.
            int requestToken = currentRequest(effectiveLane);

            String lockTag = (effectiveLane == PlayMode.SEEK) ? "seek" : "播放";

            for (int attempt = 1; ; attempt++) {
                if (closed || currentRequest(effectiveLane) != requestToken) {
                    loadException = new IOException(closed ? "已关闭" : "读取已取消");
                    break;
                }
                try {
                    if (attempt > 1) {
                        String retryReason = (attemptError != null) ? attemptError.getMessage() : null;
                        if (retryReason == null) retryReason = (attemptError != null) ? attemptError.getClass().getSimpleName() : "";
                        try { onStatus.invoke(blockStart, attempt, retryReason); } catch (Throwable t) {}
                        try { retryBackoff.invoke(300L); } catch (Throwable t) {}
                    }
                    // Serializes upstream reads per lane, so a play read and a seek read with a
                    // separate seekSource can run at the same time.
                    if (useLanePlayLocks) laneLock(effectiveLane).lockInterruptibly();
                    try {
                        boolean started;
                        synchronized (laneMonitor(effectiveLane)) {
                            // Rechecked under the monitor so cancelStaleSeek sees a consistent
                            // pending flag and token.
                            if (!closed && currentRequest(effectiveLane) == requestToken) {
                                if (effectiveLane == PlayMode.SEEK && hasSeekSource()) {
                                    seekFetchToken = requestToken;
                                } else {
                                    playFetchToken = requestToken;
                                }
                                long now = ((Number) positionSource.invoke()).longValue();
                                if (effectiveLane == PlayMode.SEEK && hasSeekSource()) {
                                    seekFetchPosition = now;
                                } else {
                                    playFetchPosition = now;
                                }
                                if (effectiveLane == PlayMode.SEEK && hasSeekSource()) {
                                    seekFetchPending = true;
                                } else {
                                    playFetchPending = true;
                                }
                                started = true;
                            } else {
                                started = false;
                            }
                        }
                        if (!started) {
                            loadException = new IOException(closed ? "已关闭" : "读取已取消");
                            break;
                        }
                        try {
                            byte[] buffer = new byte[len];
                            // elapsed is the difference between two positionSource values and is
                            // logged as milliseconds; over 2000 also triggers onTimeline.
                            long startedAt = ((Number) positionSource.invoke()).longValue();
                            RandomReader reader = (effectiveLane == PlayMode.SEEK && seekSource != null) ? seekSource : upstream;
                            int read = reader.readAt(blockStart, len, buffer);
                            long elapsed = ((Number) positionSource.invoke()).longValue() - startedAt;
                            bytesLoaded.addAndGet(read);
                            loadCount.incrementAndGet();
                            loadMillis.addAndGet(elapsed);
                            if (elapsed > 2000L || effectiveLane == PlayMode.SEEK) {
                                logger.invoke("块读 · 连接=" + lockTag + " · 偏移 " + formatSize(blockStart) + " "
                                        + formatSize(read) + "/" + elapsed + "ms");
                            }
                            if (elapsed > 2000L) {
                                try { onTimeline.invoke(blockStart, read, elapsed); } catch (Throwable t) {}
                            }
                            // Only a full-length read is accepted, so a short block is never cached
                            // or written to blockStore.
                            if (read == len) {
                                data = buffer;
                                synchronized (laneMonitor(effectiveLane)) {
                                    if (effectiveLane == PlayMode.SEEK && hasSeekSource()) {
                                        seekFetchPending = false;
                                    } else {
                                        playFetchPending = false;
                                    }
                                    if (effectiveLane == PlayMode.SEEK && hasSeekSource()) {
                                        seekFetchPosition = 0L;
                                    } else {
                                        playFetchPosition = 0L;
                                    }
                                }
                                break;
                            }
                            // A short or empty read counts as a failed attempt and goes through the
                            // retry path.
                            throw new IOException("读到 " + read + " 字节（偏移 " + blockStart + "）");
                        } catch (Throwable t) {
                            // Clears the pending state before rethrowing so cancelStaleSeek does
                            // not act on a fetch that already ended.
                            synchronized (laneMonitor(effectiveLane)) {
                                if (effectiveLane == PlayMode.SEEK && hasSeekSource()) {
                                    seekFetchPending = false;
                                } else {
                                    playFetchPending = false;
                                }
                                if (effectiveLane == PlayMode.SEEK && hasSeekSource()) {
                                    seekFetchPosition = 0L;
                                } else {
                                    playFetchPosition = 0L;
                                }
                            }
                            throw t;
                        }
                    } finally {
                        ReentrantLock lock = laneLock(effectiveLane);
                        // lockInterruptibly may throw before acquiring the lock, so unlock only if
                        // this thread actually holds it.
                        if (useLanePlayLocks && lock.isHeldByCurrentThread()) lock.unlock();
                    }
                } catch (Exception e) {
                    attemptError = e;
                }
                logger.invoke("块读 · 连接=" + lockTag + " · 失败 偏移 " + formatSize(blockStart) + " · "
                        + attemptError.getClass().getSimpleName());
                // Stops after a cancellation or the last attempt, keeping the latest error as the
                // failure.
                if (currentRequest(effectiveLane) != requestToken || attempt == attempts) {
                    loadException = attemptError;
                    break;
                }
            }

            // Only complete blocks are written back to blockStore, and not after close.
            if (data != null && data.length == len && !closed) {
                try {
                    if (blockStore != null) blockStore.writeBlock(blockIndex, data);
                } catch (Throwable t) {}
            }
            completeLoad(blockIndex, data, cacheOnly, loadException);
            if (loadException != null) throw loadException;
            return data;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Queues a background load unless the index is outside the file, the block is already cached
     * or loading, or the read-ahead queue is full.
     */
    public final void schedulePrefetch(long blockIndex, boolean cacheOnly, @NotNull PlayMode lane) {
        if (closed || blockIndex < 0) return;
        // Ceiling division, e.g. totalLength 1000000 gives 2 blocks, so indexes 0 and 1 are valid.
        long maxBlocks = totalLength > 0 ? (totalLength + blockSize - 1) / blockSize : 0;
        if (blockIndex >= maxBlocks) return;
        synchronized (cacheLock) {
            if (blockCache.containsKey(blockIndex) || loadingLatches.containsKey(blockIndex)) return;
        }
        if (!cacheOnly) {
            // With the default 4 MiB readAheadBytes this is 8 pending tasks; the result is clamped
            // to 1..32.
            int maxPending = AppUtils.coerceInt((int)((AppUtils.maxLong(readAheadBytes, blockSize) + blockSize - 1) / blockSize), 1, 32);
            if (pendingLoads.get() >= maxPending) return;
        }
        pendingLoads.incrementAndGet();
        int gen = seekGeneration.get();
        try {
            executor.execute(new SubBoxTask(this, gen, blockIndex, lane));
        } catch (Exception e) {
            // If the executor rejects the task (for example after shutdownNow), the counter taken
            // above is given back.
            pendingLoads.decrementAndGet();
        }
    }

    /**
     * Removing the latch before counting down means a waiter that loops finds either the cached
     * block or a recorded error, not a stale latch.
     */
    public final void completeLoad(long blockIndex, byte[] data, boolean cacheOnly, @Nullable Exception error) {
        synchronized (cacheLock) {
            CountDownLatch latch = loadingLatches.remove(blockIndex);
            // Data arriving after close is dropped so the cleared cache stays empty.
            if (data != null && !closed) {
                blockCache.put(blockIndex, data);
                cachedBytes += data.length;
                if (cacheOnly) pinnedBlocks.add(blockIndex);
                evictExcess();
            } else if (error != null) {
                loadErrors.put(blockIndex, error);
            }
            if (latch != null) latch.countDown();
        }
    }

    @Override
    public final int read(@NotNull byte[] buffer, int len) {
        if (closed) return -1;
        if (readPosition >= totalLength) return 0;
        long blockIndex = readPosition / blockSize;

        // 非顺序读取视为跳转
        if (lastBlockIndex >= 0 && blockIndex != lastBlockIndex && blockIndex != lastBlockIndex + 1) {
            seekGeneration.incrementAndGet();
        }

        PlayMode currentLane = PlayMode.PLAY;
        byte[] data;
        try {
            data = getBlock(blockIndex, false, currentLane);
        } catch (Exception e) {
            // Cancellations are not recorded in lastError; other failures keep up to 200
            // characters of class name and message.
            boolean cancelled = e.getMessage() != null && e.getMessage().contains("已取消");
            if (!closed && !cancelled) {
                String message = e.getMessage();
                String detail = trimWhitespace(e.getClass().getSimpleName() + ": " + (message == null ? "" : message));
                lastError = detail.substring(0, Math.min(200, detail.length()));
            }
            return -1;
        }

        int dataOffset = (int)(readPosition - blockIndex * blockSize);
        // Limited by the block's remaining bytes, so a read crossing a block boundary returns
        // short and the next call continues in the next block.
        int available = Math.min(len, Math.min(buffer.length, data.length - dataOffset));
        if (available <= 0) return 0;

        System.arraycopy(data, dataOffset, buffer, 0, available);
        readPosition += available;

        // Read-ahead is queued only on sequential access; from a fresh start, block 0 counts as
        // lastBlockIndex + 1.
        if (blockIndex == lastBlockIndex || blockIndex == lastBlockIndex + 1) {
            int ahead = AppUtils.coerceInt((int)((AppUtils.maxLong(readAheadBytes, blockSize) + blockSize - 1) / blockSize), 1, 32);
            for (int i = 1; i <= ahead; i++) {
                schedulePrefetch(blockIndex + i, false, currentLane);
            }
        }

        lastBlockIndex = blockIndex;
        return available;
    }

    @Override
    public final long seek(long pos) {
        if (closed || pos < 0) return -1;
        readPosition = pos;
        return pos;
    }

    // 去掉首尾空白（含 Unicode 空格字符）
    private static String trimWhitespace(String text) {
        int start = 0;
        int end = text.length();
        // isSpaceChar also catches no-break spaces, which isWhitespace does not report.
        while (start < end && (Character.isWhitespace(text.charAt(start)) || Character.isSpaceChar(text.charAt(start)))) {
            start++;
        }
        while (end > start && (Character.isWhitespace(text.charAt(end - 1)) || Character.isSpaceChar(text.charAt(end - 1)))) {
            end--;
        }
        return text.substring(start, end);
    }

    // 不声明受检异常而原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
