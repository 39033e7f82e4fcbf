// Stand-in: kotlin.Result.Failure under the readable alias core.ResultFailure; the same type as result.Failure.
package core;

public final class ResultFailure extends result.Failure {
    public ResultFailure(Throwable exception) {
        super(exception);
    }
}
