// Stand-in: kotlin.Result.Failure under the readable alias values.FailureResult; the same type as result.Failure.
package values;

public final class FailureResult extends result.Failure {
    public FailureResult(Throwable exception) {
        super(exception);
    }
}
