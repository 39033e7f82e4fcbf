// Stand-in: kotlin.text.StringsKt under the readable alias text.StringJvmUtils; the same statics as text.StringUtils.
package text;

public final class StringJvmUtils extends text.StringUtils {
    private StringJvmUtils() {
    }
}
