// Stand-in: kotlin.Result.Failure under the readable alias outcome.Failure; the same type as result.Failure.
package outcome;

public final class Failure extends result.Failure {
    public Failure(Throwable exception) {
        super(exception);
    }
}
