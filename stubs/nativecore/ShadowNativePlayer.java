// Stand-in: the native decoder library ("player", FFmpeg) behind club.lorsaren.player.NativePlayer's external functions, which can't load on the JVM.
// A Robolectric shadow (registered for every run in robolectric.properties) that decodes no picture or sound: it reads the byte
// source (or local file) it is handed, finds the MP4 boxes (Mp4Boxes: duration, picture size, frames, the mdat span), and while
// "playing" keeps a clock on the host's SystemClock, reads the mdat through the source as far as the clock has got, and reports
// the statuses the Kotlin side reads: 1 opened, 6 "WxH" before the first frame, 3 playable, 4 end, 5 failure (read error).
// Its stats are what it counted: frames the clock reached, bytes read, the position, and the time its source reads took.
package nativecore;

import android.os.SystemClock;
import android.view.Surface;

import club.lorsaren.player.NativePlayer;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Time here comes from host uptime alone, with no decoding behind it; each handle's Core is kept
 * in a static map that every NativePlayer in the JVM shares, until nativeDestroy removes it.
 */
@Implements(value = NativePlayer.class, isInAndroidSdk = false)
public class ShadowNativePlayer {
    private static final AtomicLong HANDLES = new AtomicLong();
    private static final Map<Long, Core> CORES = new ConcurrentHashMap<>();
    private static final StringBuilder LOG = new StringBuilder();

    private static void log(String line) {
        synchronized (LOG) {
            LOG.append(line).append('\n');
            if (LOG.length() > 4000) {
                LOG.delete(0, LOG.length() - 4000);
            }
        }
    }

    private static Core core(long handle) {
        Core core = CORES.get(handle);
        if (core == null) {
            throw new IllegalStateException("native handle " + handle + " is closed");
        }
        return core;
    }

    @Implementation
    protected static byte[] nativeRecentLog() {
        synchronized (LOG) {
            return LOG.toString().getBytes(StandardCharsets.UTF_8);
        }
    }

    @Implementation
    protected long nativeCreate() {
        long handle = HANDLES.incrementAndGet();
        CORES.put(handle, new Core());
        return handle;
    }

    @Implementation
    protected void nativeDestroy(long handle) {
        Core core = CORES.remove(handle);
        if (core != null) {
            core.destroy();
        }
    }

    @Implementation
    protected int nativeOpen(long handle, String url) {
        Core core = core(handle);
        if (url.contains("://")) {
            core.lastError = "不支持的地址：" + url;
            return -1;
        }
        try {
            final RandomAccessFile file = new RandomAccessFile(url, "r");
            return core.open(new FileSource(file), file.length());
        } catch (IOException e) {
            core.lastError = "打不开文件：" + e.getMessage();
            return -1;
        }
    }

    @Implementation
    protected int nativeOpenSource(long handle, NativePlayer.ByteSource source, long size) {
        return core(handle).open(source, size);
    }

    @Implementation
    protected long nativeDuration(long handle) {
        return core(handle).durationMs;
    }

    @Implementation
    protected long nativePosition(long handle) {
        return core(handle).position();
    }

    @Implementation
    protected void nativeSetProbeBudget(long handle, long bytes) {
        core(handle).probeBudget = bytes;
    }

    @Implementation
    protected void nativeSetListener(long handle, NativePlayer.Listener listener) {
        core(handle).listener = listener;
    }

    @Implementation
    protected void nativeSetSurface(long handle, Surface surface) {
        // The surface is only stored and no picture is ever drawn to it, while the native decoder
        // renders its frames there.
        core(handle).surface = surface;
    }

    @Implementation
    protected int[] nativeVideoSize(long handle) {
        Core core = core(handle);
        return core.width > 0 && core.height > 0 ? new int[] {core.width, core.height} : null;
    }

    @Implementation
    protected int nativePlay(long handle) {
        return core(handle).play();
    }

    @Implementation
    protected int nativePause(long handle) {
        return core(handle).pause();
    }

    @Implementation
    protected int nativeSeek(long handle, long positionMs, boolean keyFrame) {
        // keyFrame is ignored here: the clock jumps to the exact time, clamped to 0..durationMs,
        // whatever value is passed.
        return core(handle).seek(positionMs);
    }

    @Implementation
    protected void nativeReportAudioPlayed(long handle, long samples) {
        // No sound is decoded, so there is no audio clock to follow.
    }

    @Implementation
    protected void nativeInterrupt(long handle) {
        Core core = CORES.get(handle);
        if (core != null) {
            core.interrupted = true;
        }
    }

    @Implementation
    protected String nativeLastError(long handle) {
        Core core = CORES.get(handle);
        return core == null ? null : core.lastError;
    }

    @Implementation
    protected long[] nativePlaybackStats(long handle) {
        return core(handle).playbackStats();
    }

    @Implementation
    protected long[] nativeOpenStats(long handle) {
        return core(handle).coreStats();
    }

    /** A local file as a byte source (nativeOpen with a path). */
    private static final class FileSource implements NativePlayer.ByteSource {
        private final RandomAccessFile file;

        FileSource(RandomAccessFile file) {
            this.file = file;
        }

        @Override
        public int read(byte[] buffer, int length) {
            try {
                int n = file.read(buffer, 0, length);
                return n < 0 ? 0 : n;
            } catch (IOException e) {
                return -1;
            }
        }

        @Override
        public long seek(long position) {
            try {
                file.seek(position);
                return position;
            } catch (IOException e) {
                return -1L;
            }
        }

        @Override
        public void close() {
            try {
                file.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** One player instance: the opened source, what the probe found and the playback clock. */
    private static final class Core implements Mp4Boxes.Source {
        volatile NativePlayer.Listener listener;
        volatile Surface surface;
        volatile String lastError;
        volatile boolean interrupted;
        volatile long probeBudget = 16L << 20;
        volatile long bytesRead;
        NativePlayer.ByteSource source;
        long size;
        long position;
        long durationMs;
        int width;
        int height;
        long mdatStart = -1L;
        long mdatLength;
        long frames;
        long readPosition;
        // What the stats count: frames shown (the clock reaching the next frame), waits for it, media data read, and
        // the reads of the source (calls, total and longest time, reads over 2 s).
        long shownFrame = -1L;
        volatile long renderedFrames;
        volatile long waits;
        volatile long lastWaitEarlyMs;
        volatile long videoBytes;
        volatile long recvCalls;
        volatile long recvSumMs;
        volatile long recvMaxMs;
        volatile long recvSpikes;
        // Clock: the position at playingSince (host uptime) while playing.
        long basePositionMs;
        long playingSince = -1L;
        boolean ended;
        boolean firstFrame;
        boolean failed;
        Thread decoder;
        volatile boolean destroyed;

        int open(NativePlayer.ByteSource src, long fileSize) {
            source = src;
            size = fileSize;
            position = 0L;
            Mp4Boxes boxes = new Mp4Boxes();
            String error;
            try {
                error = boxes.read(this, size, probeBudget);
            } catch (InterruptedIOException e) {
                error = "已中断";
            } catch (IOException e) {
                error = e.getMessage() != null ? e.getMessage() : "读取失败";
            }
            if (error != null) {
                return fail(error);
            }
            durationMs = boxes.durationMs;
            width = boxes.width;
            height = boxes.height;
            frames = boxes.frames;
            mdatStart = boxes.mdatStart;
            mdatLength = boxes.mdatLength;
            readPosition = -1L;
            log("opened " + durationMs + " ms " + width + "x" + height);
            status(NativePlayer.STATUS_OPENED, null);
            return 0;
        }

        private int fail(String message) {
            lastError = message;
            log("open failed: " + message);
            return -1;
        }

        @Override
        public long offset() {
            return position;
        }

        @Override
        public long seekTo(long target) {
            long result = source.seek(target);
            if (result >= 0L) {
                position = result;
            }
            return result;
        }

        /** Reads n bytes; null at the end of the source; IOException on a read error. */
        @Override
        public byte[] readFully(int n) throws IOException {
            byte[] out = new byte[n];
            int done = 0;
            while (done < n) {
                if (interrupted || Thread.currentThread().isInterrupted()) {
                    throw new InterruptedIOException();
                }
                byte[] chunk = done == 0 ? out : new byte[n - done];
                int read = recv(chunk, n - done);
                if (read < 0) {
                    throw new IOException("读取失败");
                }
                if (read == 0) {
                    return null;
                }
                if (chunk != out) {
                    System.arraycopy(chunk, 0, out, done, read);
                }
                done += read;
                position += read;
                bytesRead += read;
            }
            return out;
        }

        /** One read of the source, timed for the receive counters. */
        private int recv(byte[] buffer, int length) throws InterruptedIOException {
            long start = System.nanoTime();
            try {
                return source.read(buffer, length);
            } finally {
                long ms = (System.nanoTime() - start) / 1000000L;
                recvCalls++;
                recvSumMs += ms;
                recvMaxMs = Math.max(recvMaxMs, ms);
                if (ms > 2000L) {
                    recvSpikes++;
                }
            }
        }

        /** The 23 playback counters in the order of app.playback.PlaybackSample; 0 for what nothing here counts. */
        synchronized long[] playbackStats() {
            long at = position();
            // Only the frames, video bytes, position, picture size, paused flag and bytes read
            // carry values; every other slot is a fixed 0 in this stub.
            return new long[] {renderedFrames, 0L, videoBytes, 0L, renderedFrames, 0L, 0L, 0L, at, at, 0L, width, height, 0L,
                    0L, 0L, 0L, 0L, playingSince < 0L ? 1L : 0L, bytesRead, 0L, 0L, 0L};
        }

        /** The core counters in the order of app.playback.CoreSnapshot; the clock is the wall clock (no sound is decoded). */
        synchronized long[] coreStats() {
            // Waits, frames, the early margin, the position and the receive counters are filled,
            // and the two other slots are always 0.
            return new long[] {waits, renderedFrames, 0L, lastWaitEarlyMs, 0L, position(), recvCalls, recvSumMs, recvMaxMs, recvSpikes};
        }

        synchronized long position() {
            if (playingSince < 0L) {
                return basePositionMs;
            }
            return Math.min(durationMs, basePositionMs + SystemClock.uptimeMillis() - playingSince);
        }

        synchronized int play() {
            if (source == null || failed) {
                lastError = "没有打开";
                return -1;
            }
            if (playingSince < 0L && !ended) {
                playingSince = SystemClock.uptimeMillis();
            }
            if (decoder == null) {
                decoder = new Thread(this::decode, "native-core");
                decoder.setDaemon(true);
                decoder.start();
            }
            notifyAll();
            return 0;
        }

        synchronized int pause() {
            basePositionMs = position();
            playingSince = -1L;
            return 0;
        }

        synchronized int seek(long positionMs) {
            if (source == null) {
                lastError = "没有打开";
                return -1;
            }
            boolean playing = playingSince >= 0L;
            basePositionMs = Math.max(0L, Math.min(durationMs, positionMs));
            playingSince = playing ? SystemClock.uptimeMillis() : -1L;
            ended = false;
            readPosition = -1L;
            notifyAll();
            return 0;
        }

        synchronized void destroy() {
            destroyed = true;
            playingSince = -1L;
            notifyAll();
        }

        /** The decode thread: first-frame size, then reads the media data as far as the clock has got, until the end. */
        private void decode() {
            byte[] buffer = new byte[64 * 1024];
            while (!destroyed) {
                long now;
                long target;
                synchronized (this) {
                    if (playingSince < 0L || ended) {
                        try {
                            wait(20L);
                        } catch (InterruptedException e) {
                            return;
                        }
                        continue;
                    }
                    now = position();
                    // Time maps linearly onto the mdat bytes, not through the sample tables a
                    // demuxer uses: a 1,000,000-byte mdat at 2,000 of 10,000 ms gives mdatStart +
                    // 200,000.
                    target = mdatStart < 0L ? -1L : mdatStart + mdatLength * now / durationMs;
                }
                if (!firstFrame) {
                    firstFrame = true;
                    if (width > 0 && height > 0 && !status(NativePlayer.STATUS_VIDEO_SIZE, width + "x" + height)) {
                        return;
                    }
                    status(NativePlayer.STATUS_PLAYABLE, null);
                    // The clock starts with the first frame shown, not while the picture waits for its surface.
                    synchronized (this) {
                        if (playingSince >= 0L) {
                            playingSince = SystemClock.uptimeMillis();
                        }
                    }
                    continue;
                }
                if (frames > 0L) {
                    // A frame counts as rendered when the clock enters it, with nothing decoded:
                    // 300 frames over 10,000 ms at 5,000 ms gives frame 150, and the last index is
                    // capped at 299.
                    long frame = Math.min(frames - 1L, frames * now / durationMs);
                    if (frame != shownFrame) {
                        shownFrame = frame;
                        renderedFrames++;
                    } else {
                        waits++;
                        lastWaitEarlyMs = (frame + 1L) * durationMs / frames - now;
                    }
                }
                if (target >= 0L) {
                    if (readPosition < 0L) {
                        long start = mdatStart + mdatLength * now / durationMs;
                        if (source.seek(start) < 0L) {
                            failPlayback("定位失败");
                            return;
                        }
                        readPosition = start;
                    }
                    while (readPosition < target && !destroyed) {
                        int want = (int) Math.min(buffer.length, target - readPosition);
                        int read;
                        try {
                            read = recv(buffer, want);
                        } catch (InterruptedIOException e) {
                            read = -1;
                        }
                        if (read < 0) {
                            failPlayback("读取失败");
                            return;
                        }
                        if (read == 0) {
                            break;
                        }
                        readPosition += read;
                        bytesRead += read;
                        videoBytes += read;
                    }
                }
                boolean atEnd;
                synchronized (this) {
                    atEnd = playingSince >= 0L && position() >= durationMs;
                    if (atEnd) {
                        basePositionMs = durationMs;
                        playingSince = -1L;
                        ended = true;
                    }
                }
                if (atEnd) {
                    log("end of stream");
                    status(NativePlayer.STATUS_ENDED, null);
                }
                try {
                    // The loop ticks every 20 ms, so frames shorter than that are missed in the
                    // count: at about 16.7 ms a frame (60 fps), some frame indices are never
                    // counted as rendered.
                    Thread.sleep(20L);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }

        private void failPlayback(String message) {
            synchronized (this) {
                failed = true;
                playingSince = -1L;
                lastError = message;
            }
            log("playback failed: " + message);
            status(NativePlayer.STATUS_FAILED, message);
        }

        /** Calls the listener as the core does, on the calling (core) thread; false when the wait was interrupted. */
        private boolean status(int status, String message) {
            NativePlayer.Listener l = listener;
            if (l == null || destroyed) {
                return true;
            }
            try {
                l.onStatus(status, message);
                return true;
            } catch (InterruptedException e) {
                return false;
            }
        }
    }
}
