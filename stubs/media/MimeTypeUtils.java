// Stand-in: androidx.media3.common.MimeTypes under the renamed name media.MimeTypeUtils; hands on to the real one.
package media;

import androidx.media3.common.MimeTypes;

public final class MimeTypeUtils {
    /** normalizeMimeType(mimeType) */
    public static String normalize(String mimeType) {
        return MimeTypes.normalizeMimeType(mimeType);
    }
}
