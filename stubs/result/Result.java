// Stand-in: kotlin.Result's statics under the readable alias result.Result (also the base of the other readable Result aliases).
package result;

public class Result {
    protected Result() {
    }

    /** Result.exceptionOrNull-impl: the Throwable of a failure (readable or shrunk D1.c_2), else null. */
    public static Throwable exceptionOrNull(Object value) {
        if (value instanceof Failure) {
            return ((Failure) value).exception;
        }
        return D1.d_2.a(value);
    }
}
