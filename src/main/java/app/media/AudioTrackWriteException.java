/*
 * Reports a failed AudioTrack write with its error code, the format being written and whether the
 * failure is recoverable. The message comes from Counts.join, given the code and a fixed prefix.
 */
package app.media;

import app.common.Format;

import app.common.Counts;

/**
 * Exception thrown when AudioTrack write() fails.
 */
public final class AudioTrackWriteException extends Exception {
    public final boolean recoverable;
    public final int errorCode;
    public final Format format;

    public AudioTrackWriteException(int errorCode, Format format, boolean recoverable) {
        super(Counts.join(errorCode, "AudioTrack write failed: "));
        this.recoverable = recoverable;
        this.errorCode = errorCode;
        this.format = format;
    }
}
