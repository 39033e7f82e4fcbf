// Stand-in: androidx.exifinterface.media.ExifInterface under its shrunk name L.g_2 (c = getExifAttribute, f = byte order); hands on to the real one.
package L;

import androidx.exifinterface.media.ExifInterface;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;

public final class g_2 {
    private final ExifInterface exif;
    /** mExifByteOrder */
    public ByteOrder f = ByteOrder.BIG_ENDIAN;

    public g_2(InputStream stream) throws IOException {
        this.exif = new ExifInterface(stream);
    }

    /** getExifAttribute(tag): null when the tag is absent. */
    public c_2 c(String tag) {
        String value = exif.getAttribute(tag);
        return value == null ? null : new c_2(value);
    }
}
