// Stand-in: kotlin.Result's statics under the readable alias app.core.Result; the same statics as result.Result.
package app.core;

public final class Result extends result.Result {
    private Result() {
    }
}
