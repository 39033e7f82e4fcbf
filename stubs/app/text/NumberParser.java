// Stand-in: kotlin.text.StringsKt under the readable alias app.text.NumberParser; the same statics as text.StringUtils.
package app.text;

public final class NumberParser extends text.StringUtils {
    private NumberParser() {
    }
}
