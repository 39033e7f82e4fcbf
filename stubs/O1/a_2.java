// Stand-in: kotlin.io.ExposingBufferByteArrayOutputStream under its shrunk name O1.a_2 (w() = the buffer).
package O1;

import java.io.ByteArrayOutputStream;

public final class a_2 extends ByteArrayOutputStream {
    public a_2(int size) {
        super(size);
    }

    /** The internal buffer, valid up to size(). */
    public byte[] w() {
        return buf;
    }
}
