// Stand-in: kotlin.text.StringsKt under the readable alias text.Strings; the same statics as text.StringUtils.
package text;

public final class Strings extends text.StringUtils {
    private Strings() {
    }
}
