// Stand-in: kotlin.Result's statics under the readable alias lang.ResultValues; the same statics as result.Result.
package lang;

public final class ResultValues extends result.Result {
    private ResultValues() {
    }
}
