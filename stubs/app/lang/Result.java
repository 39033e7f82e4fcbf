// Stand-in: kotlin.Result's statics under the readable alias app.lang.Result; the same statics as result.Result.
package app.lang;

public final class Result extends result.Result {
    private Result() {
    }
}
