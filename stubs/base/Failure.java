// Stand-in: kotlin.Result.Failure under the readable alias base.Failure; the same type as result.Failure.
package base;

public final class Failure extends result.Failure {
    public Failure(Throwable exception) {
        super(exception);
    }
}
