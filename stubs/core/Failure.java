// Stand-in: kotlin.Result.Failure under the readable alias core.Failure; the same type as result.Failure.
package core;

public final class Failure extends result.Failure {
    public Failure(Throwable exception) {
        super(exception);
    }
}
