/*
 * Player event carrying an error message; equals compares messages with Intrinsics.areEqual, so
 * two Failed events with the same text are equal, and the hash is the message's hash.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;

/** 播放报错。 */
public final class Failed extends PlayerEvent {
    public final String message;
    public Failed(String message) {
        this.message = message;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Failed)) return false;
        Failed that = (Failed) other;
        return Intrinsics.areEqual(message, that.message);
    }

    @Override
    public int hashCode() { return message.hashCode(); }

    @Override
    public String toString() { return "Failed(message=" + message + ")"; }
}
