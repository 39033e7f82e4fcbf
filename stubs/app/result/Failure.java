// Stand-in: kotlin.Result.Failure under the readable alias app.result.Failure; the same type as result.Failure.
package app.result;

public final class Failure extends result.Failure {
    public Failure(Throwable exception) {
        super(exception);
    }
}
