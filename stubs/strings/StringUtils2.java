// Stand-in: kotlin.text.StringsKt under the readable alias strings.StringUtils2; the same statics as text.StringUtils.
package strings;

public final class StringUtils2 extends text.StringUtils {
    private StringUtils2() {
    }
}
