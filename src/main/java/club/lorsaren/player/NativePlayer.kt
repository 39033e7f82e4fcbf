/*
 * Wraps a native media player behind an opaque Long handle: the constructor creates the native
 * instance, open takes either a URL or a caller-supplied ByteSource, and play, pause and seek
 * drive it. Each of open, play, pause and seek turns a nonzero native return into an
 * IllegalStateException carrying lastError(). Callbacks reach a Listener with status codes and PCM
 * blocks, and reportAudioPlayed passes played-audio counts back to native code. close destroys the
 * instance and zeroes the handle; only some methods check for that zero handle, while the others
 * still pass it to native code.
 */
package club.lorsaren.player

import android.view.Surface
import java.io.InterruptedIOException

class NativePlayer {
    /**
     * Handed to native code by open(source, fileSize), so its read, seek and close are invoked
     * from the native side.
     */
    interface ByteSource {
        @Throws(InterruptedIOException::class)
        fun read(buffer: ByteArray, length: Int): Int
        fun seek(position: Long): Long
        fun close()
    }

    interface Listener {
        @Throws(InterruptedException::class)
        fun onStatus(status: Int, message: String?)
        fun onPcm(samples: ShortArray, frames: Int, channels: Int, sampleRate: Int, playedUs: Long)
    }

    /**
     * Zero means closed; only methods that first copy and test this value skip native calls after
     * close.
     */
    private var handle = nativeCreate()

    fun open(url: String) {
        if (nativeOpen(handle, url) != 0) throw IllegalStateException(lastError())
    }

    fun open(source: ByteSource, fileSize: Long) {
        if (nativeOpenSource(handle, source, fileSize) != 0) throw IllegalStateException(lastError())
    }

    fun close() {
        val value = handle
        // Clearing the field before nativeDestroy makes a second close return here instead of
        // destroying the same instance twice.
        if (value == 0L) return
        handle = 0L
        nativeDestroy(value)
    }

    fun durationMs(): Long = nativeDuration(handle)

    fun positionMs(): Long = nativePosition(handle)

    fun setProbeBudget(bytes: Long) {
        val value = handle
        if (value != 0L) nativeSetProbeBudget(value, bytes)
    }

    fun setListener(listener: Listener?) {
        nativeSetListener(handle, listener)
    }

    fun setSurface(surface: Surface?) {
        nativeSetSurface(handle, surface)
    }

    fun videoSize(): Pair<Int, Int>? {
        val value = handle
        if (value == 0L) return null
        val raw = nativeVideoSize(value) ?: return null
        // Needs at least two entries, both positive: [1920, 1080] yields 1920 to 1080, while [0,
        // 1080] or a one-element array yields null.
        if (raw.size < 2 || raw[0] <= 0 || raw[1] <= 0) return null
        return raw[0] to raw[1]
    }

    fun play() {
        if (nativePlay(handle) != 0) throw IllegalStateException(lastError())
    }

    fun pause() {
        if (nativePause(handle) != 0) throw IllegalStateException(lastError())
    }

    fun reportAudioPlayed(samples: Long) {
        val value = handle
        if (value != 0L) nativeReportAudioPlayed(value, samples)
    }

    fun interrupt() {
        val value = handle
        if (value != 0L) nativeInterrupt(value)
    }

    fun lastError(): String? = nativeLastError(handle)

    fun playbackStats(): LongArray? {
        val value = handle
        if (value == 0L) return null
        // Any Throwable from the native call, errors included, becomes null.
        return try {
            nativePlaybackStats(value)
        } catch (_: Throwable) {
            null
        }
    }

    fun openStats(): LongArray {
        val value = handle
        if (value == 0L) return LongArray(0)
        // Both a null native result and a thrown Throwable collapse to an empty array, so callers
        // never receive null.
        return try {
            nativeOpenStats(value) ?: LongArray(0)
        } catch (_: Throwable) {
            LongArray(0)
        }
    }

    fun seek(position: Long, keyFrame: Boolean = false) {
        // position is forwarded as the native positionMs argument, so it is in milliseconds.
        if (nativeSeek(handle, position, keyFrame) != 0) throw IllegalStateException(lastError())
    }

    companion object {
        const val PCM_CHANNELS = 2
        const val PCM_RATE = 48_000
        const val STATUS_OPENED = 1
        const val STATUS_BUFFERING = 2
        const val STATUS_PLAYABLE = 3
        const val STATUS_ENDED = 4
        const val STATUS_FAILED = 5
        const val STATUS_VIDEO_SIZE = 6

        @JvmField
        @Volatile
        var loaded: Boolean = false

        @JvmField
        @Volatile
        var unavailable: Boolean = false

        @JvmStatic
        external fun nativeRecentLog(): ByteArray
    }

    private external fun nativeCreate(): Long
    private external fun nativeDestroy(handle: Long)
    private external fun nativeOpen(handle: Long, url: String): Int
    private external fun nativeOpenSource(handle: Long, source: ByteSource, size: Long): Int
    private external fun nativeDuration(handle: Long): Long
    private external fun nativePosition(handle: Long): Long
    private external fun nativeSetProbeBudget(handle: Long, bytes: Long)
    private external fun nativeSetListener(handle: Long, listener: Listener?)
    private external fun nativeSetSurface(handle: Long, surface: Surface?)
    private external fun nativeVideoSize(handle: Long): IntArray?
    private external fun nativePlay(handle: Long): Int
    private external fun nativePause(handle: Long): Int
    private external fun nativeSeek(handle: Long, positionMs: Long, keyFrame: Boolean): Int
    private external fun nativeReportAudioPlayed(handle: Long, samples: Long)
    private external fun nativeInterrupt(handle: Long)
    private external fun nativeLastError(handle: Long): String?
    private external fun nativePlaybackStats(handle: Long): LongArray?
    private external fun nativeOpenStats(handle: Long): LongArray?
}
