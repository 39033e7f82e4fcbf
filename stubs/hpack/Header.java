// Stand-in: okhttp3.internal.http2.Header under the name hpack.Header (name, value, size = hpackSize).
package hpack;

import app.stream.PublicKeyPin;

public final class Header {
    /** PSEUDO_PREFIX (":"). */
    public static final PublicKeyPin pseudoPrefix = screens.LoginScreen.encode(":");
    /** TARGET_AUTHORITY, the pseudo header that is still indexed. */
    public static final PublicKeyPin exemptPseudoName = screens.LoginScreen.encode(":authority");

    public final PublicKeyPin name;
    public final PublicKeyPin value;
    public final int size;

    public Header(PublicKeyPin name, PublicKeyPin value) {
        this.name = name;
        this.value = value;
        this.size = 32 + name.size() + value.size();
    }

    public Header(String name, String value) {
        this(screens.LoginScreen.encode(name), screens.LoginScreen.encode(value));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Header && ((Header) other).name.equals(name) && ((Header) other).value.equals(value);
    }

    @Override
    public int hashCode() {
        return name.hashCode() * 31 + value.hashCode();
    }

    @Override
    public String toString() {
        return name.utf8() + ": " + value.utf8();
    }
}
