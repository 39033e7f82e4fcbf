// Stand-in: kotlin.text.StringsKt under the readable alias text.StringOps; the same statics as text.StringUtils.
package text;

public final class StringOps extends text.StringUtils {
    private StringOps() {
    }
}
