package app.playback;

import kotlin.jvm.internal.Intrinsics;

/**
 * Value type compared by text alone. Like Buffering, hashCode dereferences text, so text is
 * expected non-null.
 */
public final class Debug extends PlaybackAction {
    public final String text;

    public Debug(String str) {
        this.text = str;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Debug)) {
            return false;
        }
        Debug debug = (Debug) obj;
        return Intrinsics.areEqual(this.text, debug.text);
    }

    @Override
    public final int hashCode() {
        return this.text.hashCode();
    }

    @Override
    public final String toString() {
        return org.bouncycastle.jcajce.provider.digest.a_2.g(new StringBuilder("Debug(text="), this.text, ")");
    }
}
