/*
 * Finds a file's container type and, for MP4, where its moov box lies, loading the needed byte
 * ranges into a BlockCacheSource as it goes. analyze() fetches the first block and sniffs the
 * format. For MP4 it walks boxes from the head, then tries a box walk near the tail, and finally a
 * raw search of the last bytes. Each fetch goes through advancePlayback or advanceSeek, which add
 * the not-yet-cached byte count and the clock difference to separate totals. finish() wraps these
 * totals into a ProbeResult.
 */
package app.playback;

import kotlin.Pair;
import app.cover.ConstantSupplier;
import app.util.AppUtils;
import club.lorsaren.player.BlockCacheSource;

public final class PlaybackTracker {
    public final Q1.a_2 clock;
    public final BlockCacheSource player;
    /**
     * Totals for reads from the head (played) and reads elsewhere (seeked). They are summed across
     * every call and never reset in this class.
     */
    public long playedBytes;
    public long playedMs;
    public long seekedBytes;
    public long seekedMs;

    public PlaybackTracker(BlockCacheSource player) {
        ConstantSupplier constantSupplier = new ConstantSupplier(13);
        this.player = player;
        this.clock = constantSupplier;
    }

    /** Counts the bytes of [offset, until) whose blocks are not cached yet. */
    public final Pair countCachedBytes(long offset, long until) {
        long missing = 0L;
        Long zero = 0L;
        // An empty or reversed range counts nothing and returns (0, 0).
        if (until <= offset) {
            return new Pair(zero, zero);
        }
        BlockCacheSource blockCacheSource = this.player;
        long block = offset / blockCacheSource.blockSize;
        // The end is clamped to the file's last byte. Example: blockSize 65536, totalLength 100000
        // and range [0, 200000) give lastBlock = min(199999, 99999) / 65536 = 1, so blocks 0 and 1
        // are checked.
        long lastBlock = AppUtils.minLong(until - 1L, blockCacheSource.totalLength - 1L) / blockCacheSource.blockSize;
        if (block <= lastBlock) {
            while (true) {
                byte[] cached;
                // The lock is held for one lookup at a time, so the cache can change between
                // blocks of a single walk.
                synchronized (blockCacheSource.cacheLock) {
                    cached = blockCacheSource.blockCache.get(block);
                }
                if (cached == null) {
                    long blockSize = blockCacheSource.blockSize;
                    // An uncached block counts whole, cut only at the file end and not at the
                    // range edges. In the example, block 1 adds min(65536, 100000 - 65536) =
                    // 34464.
                    missing = Math.min(blockSize, blockCacheSource.totalLength - block * blockSize) + missing;
                }
                if (block == lastBlock) {
                    break;
                }
                block += 1L;
            }
        }
        Long missingBytes = missing;
        return new Pair(zero, missingBytes);
    }

    /**
     * Missing bytes are counted before fetchRange loads them, since afterwards they could already
     * be cached and count as 0. base is always 0, so the whole missing count goes to playedBytes,
     * and the clock difference across count and fetch goes to playedMs.
     */
    public final void advancePlayback(long from, long until, boolean populate) {
        Q1.a_2 clock = this.clock;
        long start = ((Number) clock.invoke()).longValue();
        Pair pair = this.countCachedBytes(from, until);
        long base = ((Number) pair.getFirst()).longValue();
        long missing = ((Number) pair.getSecond()).longValue();
        this.player.fetchRange(from, until, populate, PlayMode.PLAY);
        this.playedBytes = missing - base + this.playedBytes;
        long playedMs = this.playedMs;
        this.playedMs = ((Number) clock.invoke()).longValue() - start + playedMs;
    }

    /**
     * Works like advancePlayback, but always populates and adds to the seeked totals instead.
     */
    public final void advanceSeek(long from, long until) {
        Q1.a_2 clock = this.clock;
        long start = ((Number) clock.invoke()).longValue();
        Pair pair = this.countCachedBytes(from, until);
        long base = ((Number) pair.getFirst()).longValue();
        long missing = ((Number) pair.getSecond()).longValue();
        this.player.fetchRange(from, until, true, PlayMode.PLAY);
        this.seekedBytes = missing - base + this.seekedBytes;
        long seekedMs = this.seekedMs;
        this.seekedMs = ((Number) clock.invoke()).longValue() - start + seekedMs;
    }

    public final ProbeResult finish(ContainerFormat container, MoovPosition moov, Mp4Box moovBox) {
        // For a tail moov, the head window is queued for prefetch, using the same window formula
        // as analyze.
        if (moov == MoovPosition.TAIL) {
            BlockCacheSource blockCacheSource = this.player;
            long total = blockCacheSource.totalLength;
            blockCacheSource.prefetchRange(0L, AppUtils.maxLong(AppUtils.minLong(AppUtils.coerceLong((long) (total * 0.005), 262144L, 16777216L), total), 0L), PlayMode.PLAY);
        }
        return new ProbeResult(container, moov, moovBox, this.playedBytes, this.playedMs, this.seekedBytes, this.seekedMs);
    }

    public final ProbeResult analyze() {
        BlockCacheSource blockCacheSource = this.player;
        long total = blockCacheSource.totalLength;
        // The head window is 0.5% of the file, bounded by coerceLong to 262144..16777216 and then
        // capped at the file size. Example: 1 GiB gives 5368709 bytes, 10 MiB gives 262144, and a
        // 102400-byte file gives 102400.
        long window = AppUtils.maxLong(AppUtils.minLong(AppUtils.coerceLong((long) (total * 0.005), 262144L, 16777216L), total), 0L);
        // The first block, or the whole file if shorter, is loaded and counted as playback before
        // anything is sniffed.
        this.advancePlayback(0L, Math.min(total, blockCacheSource.blockSize), true);
        ContainerFormat containerFormat = ContainerFormat.sniff(blockCacheSource.readCached((int) Math.min(16L, total), 0L));
        ContainerFormat zeros = ContainerFormat.ZEROS;
        MoovPosition moovPosition = MoovPosition.NOT_MP4;
        // ZEROS, NONE and RMF skip all further reads and end as NOT_MP4.
        if (containerFormat != zeros && containerFormat != ContainerFormat.NONE && containerFormat != ContainerFormat.RMF) {
            // Other non-MP4 formats prefetch the head window plus a tail of at most 2 MiB that
            // never starts before the window ends. Example: a 104857600-byte file with window
            // 524288 prefetches [104333312, 104857600).
            if (containerFormat != ContainerFormat.MP4) {
                PlayMode mode = PlayMode.PLAY;
                blockCacheSource.prefetchRange(0L, window, mode);
                blockCacheSource.prefetchRange(AppUtils.maxLong(total - Math.min(window, 2097152L), window), total, mode);
                return this.finish(containerFormat, moovPosition, null);
            }
            // The box walk reads only through the peek function, so it sees just what is cached.
            Mp4Scan scan = AppUtils.parseMp4Boxes(new PeekFunction(2, blockCacheSource, BlockCacheSource.class, "peek", "peek(JI)[B", 0, 2), total, 0L);
            ScanResult unavailable;
            ScanResult stop;
            // keep pulling in the head until the box scan stops for a reason other than missing data
            while (true) {
                unavailable = ScanResult.UNAVAILABLE;
                stop = scan.stop;
                if (stop != unavailable) {
                    break;
                }
                long stoppedAt = scan.stoppedAt;
                // The head scan gives up at the window edge. Otherwise 16 bytes at the stop point
                // are loaded, enough for a box header with a 64-bit size, and the scan restarts
                // from offset 0.
                if (stoppedAt >= window) {
                    break;
                }
                this.advancePlayback(stoppedAt, Math.min(total, 16 + stoppedAt), true);
                scan = AppUtils.parseMp4Boxes(new PeekFunction(2, blockCacheSource, BlockCacheSource.class, "peek", "peek(JI)[B", 0, 0), total, 0L);
            }
            MoovPosition missing = MoovPosition.MISSING;
            Mp4Box moov = scan.moov;
            if (moov != null) {
                long size = moov.size;
                // A moov over 32 MiB is not loaded and is reported as MISSING with its box
                // attached.
                if (size > 33554432L) {
                    return this.finish(containerFormat, missing, moov);
                }
                long offset = moov.offset;
                this.advancePlayback(offset, offset + size, true);
                long end = moov.offset + size;
                // After a head moov, up to 1 MiB following it is also read, without populate, and
                // counted as playback.
                long readAhead = Math.min(total, 1048576L + end);
                if (readAhead > end) {
                    this.advancePlayback(end, readAhead, false);
                }
                return this.finish(containerFormat, MoovPosition.HEAD, moov);
            }
            MoovPosition tail = MoovPosition.TAIL;
            if (stop == unavailable) {
                long stoppedAt = scan.stoppedAt;
                // The walk continues from the stop point only if the rest of the file fits within
                // the larger of the window and 32 MiB. One retry is allowed if that walk also
                // stops on missing data within 32 MiB of the end.
                if (total - stoppedAt <= Math.max(window, 33554432L)) {
                    long step = 16;
                    this.advanceSeek(stoppedAt, Math.min(total, stoppedAt + step));
                    Mp4Scan tailScan = AppUtils.parseMp4Boxes(new PeekFunction(2, blockCacheSource, BlockCacheSource.class, "peek", "peek(JI)[B", 0, 3),
                            total, stoppedAt);
                    Mp4Box tailMoov = tailScan.moov;
                    if (tailMoov == null && tailScan.stop == unavailable) {
                        long tailStoppedAt = tailScan.stoppedAt;
                        if (total - tailStoppedAt <= 33554432L) {
                            this.advanceSeek(tailStoppedAt, Math.min(total, tailStoppedAt + step));
                            tailMoov = AppUtils.parseMp4Boxes(new PeekFunction(2, blockCacheSource, BlockCacheSource.class, "peek", "peek(JI)[B", 0, 1),
                                    total, tailStoppedAt).moov;
                        }
                    }
                    if (tailMoov != null) {
                        long tailSize = tailMoov.size;
                        if (tailSize <= 33554432L) {
                            long tailOffset = tailMoov.offset;
                            long tailEnd = tailSize + tailOffset;
                            // The tail moov is loaded only if it is at most 32 MiB and ends inside
                            // the file.
                            if (tailEnd <= total) {
                                this.advanceSeek(tailOffset, tailEnd);
                                return this.finish(containerFormat, tail, tailMoov);
                            }
                        }
                    }
                }
            }
            // Last resort: the final window, or the whole file if it is smaller, is loaded as a
            // seek read.
            long scanStart = AppUtils.maxLong(total - window, 0L);
            this.advanceSeek(scanStart, total);
            byte[] bytes = blockCacheSource.readCached((int) (total - scanStart), scanStart);
            if (bytes != null) {
                // search the tail bytes for a "moov" box header
                int i = 4;
                while (true) {
                    Mp4Box mp4Box;
                    if (i + 4 <= bytes.length) {
                        if (bytes[i] != 109 || bytes[i + 1] != 111 || bytes[i + 2] != 111 || bytes[i + 3] != 118) {
                            i++;
                            continue;
                        }
                        long high = (bytes[i - 4] & 0xffL) << 24;
                        // The size is the big-endian 32-bit value in front of the type; bytes 00
                        // 00 10 00 give 4096. A size under 8, or a box that runs past the file
                        // end, is a false match, and the search moves on one byte.
                        long boxSize = (bytes[i - 3] & 0xffL) << 16 | high | (bytes[i - 2] & 0xffL) << 8 | bytes[i - 1] & 0xffL;
                        long boxOffset = i + scanStart - 4;
                        if (boxSize < 8L || boxOffset + boxSize > total) {
                            i++;
                            continue;
                        }
                        mp4Box = new Mp4Box(boxOffset, boxSize, "moov");
                    } else {
                        mp4Box = null;
                    }
                    if (mp4Box == null) {
                        // The first valid match always returns; with no match left, the result is
                        // MISSING.
                        break;
                    }
                    long size = mp4Box.size;
                    if (size > 33554432L) {
                        return this.finish(containerFormat, missing, mp4Box);
                    }
                    long offset = mp4Box.offset;
                    this.advanceSeek(offset, size + offset);
                    return this.finish(containerFormat, tail, mp4Box);
                }
            }
            return this.finish(containerFormat, missing, null);
        }
        return this.finish(containerFormat, moovPosition, null);
    }
}
