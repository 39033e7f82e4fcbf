// Stand-in: kotlin.Result.Failure under the readable alias app.lang.Failure; the same type as result.Failure.
package app.lang;

public final class Failure extends result.Failure {
    public Failure(Throwable exception) {
        super(exception);
    }
}
