package app.media;

import app.common.Format;

/**
 * Exception that carries the format it was raised for.
 */
public final class AudioFormatException extends Exception {
    /**
     * Kept on the exception, so catch sites can read the format without parsing the message.
     */
    public final Format format;

    public AudioFormatException(Exception cause, Format format) {
        super(cause);
        this.format = format;
    }

    public AudioFormatException(String message, Format format) {
        super(message);
        this.format = format;
    }
}
