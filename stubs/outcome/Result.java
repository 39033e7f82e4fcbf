// Stand-in: kotlin.Result's statics under the readable alias outcome.Result; the same statics as result.Result.
package outcome;

public final class Result extends result.Result {
    private Result() {
    }
}
