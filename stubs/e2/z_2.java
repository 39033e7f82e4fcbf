// Stand-in: okhttp3.ResponseBody under its shrunk name e2.z_2 (base of the ResponseBody names); hands on to OkHttp.
package e2;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class z_2 implements Closeable {
    public final okhttp3.ResponseBody real;

    public z_2(okhttp3.ResponseBody real) {
        this.real = real;
    }

    /** The most specific ResponseBody name, so every name can hold it. */
    public static http.ResponsePayload wrap(okhttp3.ResponseBody real) {
        return real == null ? null : new http.ResponsePayload(real);
    }

    /** string(). */
    public String z() throws IOException {
        return real.string();
    }

    public String string() throws IOException {
        return real.string();
    }

    public String text() throws IOException {
        return real.string();
    }

    /** bytes(). */
    public byte[] w() throws IOException {
        return real.bytes();
    }

    public byte[] bytes() throws IOException {
        return real.bytes();
    }

    /** contentLength(). */
    public long x() {
        return real.contentLength();
    }

    public long contentLength() {
        return real.contentLength();
    }

    /** source(): only its inputStream() (u()) is read. */
    public Source y() {
        return new Source(real.source());
    }

    public okio.BufferedSource source() {
        return real.source();
    }

    @Override
    public void close() {
        real.close();
    }

    /** okio.BufferedSource as the body's source(). */
    public static final class Source {
        public final okio.BufferedSource real;

        public Source(okio.BufferedSource real) {
            this.real = real;
        }

        /** inputStream(). */
        public InputStream u() {
            return real.inputStream();
        }
    }
}
