// Stand-in: kotlin.text.StringsKt under the readable alias app.text.TextChecks; the same statics as text.StringUtils.
package app.text;

public final class TextChecks extends text.StringUtils {
    private TextChecks() {
    }
}
