// Stand-in: kotlin.text.StringsKt (StringsKt__StringsJVMKt) under its shrunk name Z1.q_2; hands on to kotlin-stdlib.
package Z1;

import kotlin.text.StringsKt;

public final class q_2 {
    private q_2() {
    }

    /** startsWith(prefix, ignoreCase) */
    public static boolean l0(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }

    /** replace(oldValue, newValue, ignoreCase = false) */
    public static String j0(String text, String oldValue, String newValue) {
        return StringsKt.replace(text, oldValue, newValue, false);
    }

    /** endsWith(suffix, ignoreCase = false) */
    public static boolean f0(String text, String suffix) {
        return StringsKt.endsWith(text, suffix, false);
    }

    /** equals(other, ignoreCase = true) */
    public static boolean g0(String text, String other) {
        return StringsKt.equals(text, other, true);
    }

    /** replace(oldChar, newChar, ignoreCase = false) */
    public static String i0(String text, char oldChar, char newChar) {
        return StringsKt.replace(text, oldChar, newChar, false);
    }
}
