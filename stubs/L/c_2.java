// Stand-in: androidx.exifinterface.media.ExifInterface.ExifAttribute under its shrunk name L.c_2 (e = getIntValue); reads the value the real ExifInterface gives.
package L;

import java.nio.ByteOrder;

public final class c_2 {
    private final String value;

    c_2(String value) {
        this.value = value;
    }

    /** getIntValue(byteOrder); throws NumberFormatException for a value that is not a number. */
    public int e(ByteOrder byteOrder) {
        return Integer.parseInt(value.trim());
    }
}
