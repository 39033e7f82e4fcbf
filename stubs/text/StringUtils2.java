// Stand-in: kotlin.text.StringsKt under the readable alias text.StringUtils2; the same statics as text.StringUtils.
package text;

public final class StringUtils2 extends text.StringUtils {
    private StringUtils2() {
    }
}
