// Stand-in: kotlin.text.Charsets under the readable alias text.Charsets; hands on to kotlin-stdlib.
package text;

import java.nio.charset.Charset;

public final class Charsets {
    public static final Charset UTF_8 = kotlin.text.Charsets.UTF_8;

    private Charsets() {
    }
}
