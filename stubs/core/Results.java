// Stand-in: kotlin.Result's statics under the readable alias core.Results; the same statics as result.Result.
package core;

public final class Results extends result.Result {
    private Results() {
    }
}
