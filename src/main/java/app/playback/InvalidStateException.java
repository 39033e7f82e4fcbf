/*
 * IllegalStateException subtype that carries only a message.
 */
package app.playback;

public final class InvalidStateException extends IllegalStateException {
    public InvalidStateException(String str) {
        super(str);
    }
}
