// Stand-in: kotlin.text.StringsKt (StringsKt__IndentKt) under its shrunk name Z1.j_2; hands on to kotlin-stdlib.
package Z1;

import kotlin.text.StringsKt;

public final class j_2 {
    private j_2() {
    }

    /** trimMargin(marginPrefix = "|") */
    public static String a0(String text) {
        return StringsKt.trimMargin(text, "|");
    }
}
