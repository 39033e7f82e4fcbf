// Stand-in: okhttp3.MediaType under its shrunk name e2.q_2 (every MediaType name is-a q_2's supertype); hands on to OkHttp.
package e2;

import java.util.regex.Pattern;

public class q_2 extends http.ApiLog {
    private static final String TOKEN = "([a-zA-Z0-9-!#$%&'*+.^_`{|}~]+)";
    private static final String QUOTED = "\"([^\"]*)\"";
    /** MediaType's TYPE_SUBTYPE pattern. */
    public static final Pattern d = PATTERN;
    /** MediaType's PARAMETER pattern. */
    public static final Pattern e = Pattern.compile(";\\s*(?:" + TOKEN + "=(?:" + TOKEN + "|" + QUOTED + "))?");

    /** The parsed form: the full text, the lowercased type and the parameter name/value pairs. */
    public q_2(String mediaType, String type, String[] parameterNamesAndValues) {
        super(okhttp3.MediaType.get(mediaType));
    }

    public q_2(okhttp3.MediaType real) {
        super(real);
    }

    /** MediaType.Companion.get (toMediaType). */
    public static q_2 get(String mediaType) {
        return new q_2(okhttp3.MediaType.get(mediaType));
    }

    public static q_2 of(okhttp3.MediaType real) {
        return real == null ? null : new q_2(real);
    }
}
