// Stand-in: kotlin.Result.Failure under the readable alias lang.ResultFailure; the same type as result.Failure.
package lang;

public final class ResultFailure extends result.Failure {
    public ResultFailure(Throwable exception) {
        super(exception);
    }
}
