// Stand-in: okio.ByteString under the readable name app.stream.PublicKeyPin (data is the byte array); is-a ByteSequence,
// so it hands on to Okio where the callers need Okio's ByteString.
package app.stream;

import java.util.Arrays;

public class PublicKeyPin extends bytes.ByteSequence {
    public static final PublicKeyPin EMPTY = new PublicKeyPin(new byte[0]);
    /** The companion's shared instance (ByteString.EMPTY). */
    public static final PublicKeyPin DEFAULT = EMPTY;

    public final byte[] data;

    public PublicKeyPin(byte[] data) {
        super(okio.ByteString.of(data));
        this.data = data;
    }

    public int size() {
        return data.length;
    }

    public int length() {
        return data.length;
    }

    /** getByte(index). */
    public byte byteAt(int index) {
        return data[index];
    }

    public String base64() {
        return real.base64();
    }

    public String utf8() {
        return real.utf8();
    }

    /** toAsciiLowercase(). */
    public PublicKeyPin normalized() {
        byte[] lower = null;
        for (int i = 0; i < data.length; i++) {
            byte c = data[i];
            if (c >= 'A' && c <= 'Z') {
                if (lower == null) {
                    lower = data.clone();
                }
                lower[i] = (byte) (c - ('A' - 'a'));
            }
        }
        return lower == null ? this : new PublicKeyPin(lower);
    }

    /** rangeEquals(0, prefix, 0, byteCount): whether this starts with prefix's first byteCount bytes. */
    public boolean startsWith(PublicKeyPin prefix, int byteCount) {
        if (byteCount < 0 || byteCount > data.length || byteCount > prefix.data.length) {
            return false;
        }
        for (int i = 0; i < byteCount; i++) {
            if (data[i] != prefix.data[i]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof PublicKeyPin && Arrays.equals(((PublicKeyPin) other).data, data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }
}
