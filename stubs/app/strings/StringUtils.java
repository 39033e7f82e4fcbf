// Stand-in: kotlin.text.StringsKt under the readable alias app.strings.StringUtils; the same statics as text.StringUtils.
package app.strings;

public final class StringUtils extends text.StringUtils {
    private StringUtils() {
    }
}
