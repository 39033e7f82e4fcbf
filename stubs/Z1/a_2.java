// Stand-in: kotlin.text.Charsets under its shrunk name Z1.a_2; hands on to kotlin-stdlib.
package Z1;

import java.nio.charset.Charset;
import kotlin.text.Charsets;

public final class a_2 {
    public static final Charset a = Charsets.UTF_8;
    public static final Charset b = Charsets.UTF_16BE;
    public static final Charset c = Charsets.UTF_16LE;
    public static final Charset d = Charsets.US_ASCII;
    public static final Charset e = Charsets.ISO_8859_1;

    private a_2() {
    }
}
