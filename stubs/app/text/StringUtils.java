// Stand-in: kotlin.text.StringsKt under the readable alias app.text.StringUtils; the same statics as text.StringUtils.
package app.text;

public final class StringUtils extends text.StringUtils {
    private StringUtils() {
    }
}
