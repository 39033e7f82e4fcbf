// Stand-in: kotlin.text.Regex under its shrunk name Z1.g_2 (shrunk and real member names); hands on to kotlin-stdlib.
package Z1;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import kotlin.text.Regex;

public class g_2 implements Serializable {
    private final Regex regex;

    public g_2(String pattern) {
        this.regex = new Regex(pattern);
    }

    /** replace(input, transform): each match handed to transform as a Z1.d_2. */
    public final String f(CharSequence input, Q1.l_2 transform) {
        d_2 match = b(input, 0);
        if (match == null) {
            return input.toString();
        }
        int lastStart = 0;
        int length = input.length();
        StringBuilder sb = new StringBuilder(length);
        do {
            sb.append(input, lastStart, match.start());
            sb.append((CharSequence) transform.a(match));
            lastStart = match.end();
            match = match.next();
        } while (lastStart < length && match != null);
        if (lastStart < length) {
            sb.append(input, lastStart, length);
        }
        return sb.toString();
    }

    /** matches */
    public final boolean e(CharSequence input) {
        return regex.matches(input);
    }

    /** find(input, startIndex) */
    public final d_2 b(CharSequence input, int startIndex) {
        Matcher matcher = regex.toPattern().matcher(input);
        return matcher.find(startIndex) ? new d_2(matcher, input) : null;
    }

    /** containsMatchIn */
    public final boolean a(CharSequence input) {
        return regex.containsMatchIn(input);
    }

    public final boolean matches(CharSequence input) {
        return e(input);
    }

    public final String replace(CharSequence input, String replacement) {
        return regex.replace(input, replacement);
    }

    public final d_2 find(CharSequence input) {
        return b(input, 0);
    }

    public final d_2 find(CharSequence input, int startIndex) {
        return b(input, startIndex);
    }

    public final Pattern toPattern() {
        return regex.toPattern();
    }

    @Override
    public String toString() {
        return regex.toString();
    }
}
