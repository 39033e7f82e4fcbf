// Stand-in: kotlin.text.StringsKt (StringNumberConversions) under its shrunk name Z1.p_2; hands on to kotlin-stdlib.
package Z1;

import kotlin.text.StringsKt;

public final class p_2 {
    private p_2() {
    }

    /** toIntOrNull */
    public static Integer c0(String text) {
        return StringsKt.toIntOrNull(text);
    }

    /** toLongOrNull */
    public static Long d0(String text) {
        return StringsKt.toLongOrNull(text);
    }
}
