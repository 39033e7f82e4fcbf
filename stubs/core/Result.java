// Stand-in: kotlin.Result's statics under the readable alias core.Result; the same statics as result.Result.
package core;

public final class Result extends result.Result {
    private Result() {
    }
}
