// Stand-in: kotlin.Result.Failure under the readable alias app.core.Failure; the same type as result.Failure.
package app.core;

public final class Failure extends result.Failure {
    public Failure(Throwable exception) {
        super(exception);
    }
}
