/*
 * Immutable playback action carrying one text message, with value equality: two Buffering actions
 * with the same text compare equal and hash alike.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;

public final class Buffering extends PlaybackAction {
    public final String text;

    public Buffering(String str) {
        this.text = str;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Buffering)) {
            return false;
        }
        Buffering buffering = (Buffering) obj;
        return Intrinsics.areEqual(this.text, buffering.text);
    }

    @Override
    public final int hashCode() {
        // text must be non-null here, because a null text throws from hashCode even though equals
        // tolerates it.
        return this.text.hashCode();
    }

    @Override
    public final String toString() {
        return org.bouncycastle.jcajce.provider.digest.a_2.g(new StringBuilder("Buffering(text="), this.text, ")");
    }
}
