/*
 * Signals a failed AudioTrack setup. The message carries the sample rate, channel config,
 * encoding, buffer size and format, and is tagged " (recoverable)" when the flag is set. The cause
 * and the recoverable flag stay available to callers.
 */
package app.media;

import app.common.Format;

/**
 * Exception thrown when AudioTrack initialization fails.
 * Use AudioTrackWriteException for write-specific failures.
 */
public final class AudioTrackInitException extends Exception {
    public final boolean recoverable;

    public AudioTrackInitException(int sampleRate, int channelConfig, int encoding,
                                   int bufferSize, Format format,
                                   boolean recoverable, Exception cause) {
        super("AudioTrack init failed 0 Config("
                + sampleRate + ", " + channelConfig + ", " + encoding
                + ", " + bufferSize + ") "
                + format + (recoverable ? " (recoverable)" : ""), cause);
        this.recoverable = recoverable;
    }
}
