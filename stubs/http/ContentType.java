// Stand-in: okhttp3.MediaType under the readable name http.ContentType (base of the MediaType names); hands on to OkHttp.
package http;

public class ContentType {
    /** MediaType's TYPE_SUBTYPE pattern. */
    public static final java.util.regex.Pattern PATTERN =
            java.util.regex.Pattern.compile("([a-zA-Z0-9-!#$%&'*+.^_`{|}~]+)/([a-zA-Z0-9-!#$%&'*+.^_`{|}~]+)");

    public final okhttp3.MediaType real;

    public ContentType(okhttp3.MediaType real) {
        this.real = real;
    }

    /** charset(default): the charset parameter, or the default when there is none or it is unknown. */
    public java.nio.charset.Charset charset(java.nio.charset.Charset defaultValue) {
        return real.charset(defaultValue);
    }

    @Override
    public String toString() {
        return real.toString();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ContentType && ((ContentType) other).real.equals(real);
    }

    @Override
    public int hashCode() {
        return real.hashCode();
    }
}
