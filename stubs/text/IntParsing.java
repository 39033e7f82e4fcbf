// Stand-in: kotlin.text.StringsKt under the readable alias text.IntParsing; the same statics as text.StringUtils.
package text;

public final class IntParsing extends text.StringUtils {
    private IntParsing() {
    }
}
