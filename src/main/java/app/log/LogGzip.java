/*
 * Compresses log bytes with gzip entirely in memory, and shrinks an upload to fit a size cap by
 * repeatedly discarding the older part of the text. compressToLimit calls gzip once per attempt,
 * so each cut recompresses the whole remaining body together with the notice.
 */
package app.log;

import kotlin.text.Charsets;
import E1.h_2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.zip.GZIPOutputStream;

// In-memory gzip helpers for the log upload.
public final class LogGzip {

    /**
     * UTF-8 bytes of the notice assigned in the static block. It goes in front of every body that
     * has been cut, and is sent on its own when cutting gives up.
     */
    public static final byte[] truncatedNotice;

    public static final byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        OutputStream gzip = new GZIPOutputStream(buffer);
        try {
            gzip.write(data);
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                android.support.v4.media.session.a_2.p(gzip, e);
            }
        }
        android.support.v4.media.session.a_2.p(gzip, null);
        byte[] byteArray = buffer.toByteArray();
        return byteArray;
    }

    // While the gzipped log exceeds 921600 bytes, drops its older half (cut after a line break)
    // and prefixes the notice; after 16 cuts only the notice is sent.
    public static final byte[] compressToLimit(byte[] raw) throws IOException {
        boolean truncated = false;
        int attempts = 0;
        byte[] body = raw;
        while (true) {
            byte[] out = LogGzip.truncatedNotice;
            // Each attempt recompresses the whole input. Stopping at 16 cuts bounds the work to 17
            // gzip passes: 16 full attempts and then the notice alone.
            if (attempts >= 16) {
                return gzip(out);
            }
            byte[] input;
            if (!truncated) {
                input = body;
            } else {
                // Builds the notice followed by the remaining body. copyOf sizes the array and
                // keeps the notice at the front, then arraycopy fills in the rest.
                input = Arrays.copyOf(out, out.length + body.length);
                System.arraycopy(body, 0, input, out.length, body.length);
            }
            byte[] gzipped = gzip(input);
            if (gzipped.length <= 921600) {
                return gzipped;
            }
            // An empty body that still compresses too large cannot be cut any further, so only the
            // notice is sent.
            if (body.length == 0) {
                return gzip(out);
            }
            // Searches forward from the midpoint for the first line feed (byte 10). Example: for a
            // 1000-byte body with a line feed at 530, the cut becomes 531. If there is no line
            // feed at or after 500, the cut stays at 500.
            int half = body.length / 2;
            int newline = half;
            int length = body.length;
            while (true) {
                if (newline >= length) {
                    newline = -1;
                    break;
                }
                if (body[newline] == 10) {
                    break;
                }
                newline++;
            }
            int cut = newline;
            // newline is -1 when no line feed was found, and the half <= cut test rules that case
            // out.
            if (half <= cut && cut < body.length) {
                half = cut + 1;
            }
            body = h_2.Z(body, half, body.length);
            // From this point on, every attempt puts the notice in front of the body.
            truncated = true;
            attempts++;
        }
    }

    static {
        String notice = "…（更早的日志因为大小限制没有上传）\n";
        byte[] bytes = notice.getBytes(Charsets.UTF_8);
        truncatedNotice = bytes;
    }
}
