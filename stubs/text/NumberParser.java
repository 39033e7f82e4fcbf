// Stand-in: kotlin.text.StringsKt under the readable alias text.NumberParser; the same statics as text.StringUtils.
package text;

public final class NumberParser extends text.StringUtils {
    private NumberParser() {
    }
}
