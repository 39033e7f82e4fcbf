// Stand-in: kotlin.text.StringsKt under the readable alias text.StringNumbers; the same statics as text.StringUtils.
package text;

public final class StringNumbers extends text.StringUtils {
    private StringNumbers() {
    }
}
