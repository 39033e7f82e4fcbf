// Stand-in: kotlin.text.StringsKt under the readable alias strings.StringUtils; the same statics as text.StringUtils.
package strings;

public final class StringUtils extends text.StringUtils {
    private StringUtils() {
    }
}
