// Stand-in: kotlin.Result.Failure under the readable alias result.Failure (also the base of the other readable Failure aliases).
package result;

import java.io.Serializable;

public class Failure implements Serializable {
    public final Throwable exception;

    public Failure(Throwable exception) {
        this.exception = exception;
    }

    @Override
    public String toString() {
        return "Failure(" + exception + ")";
    }
}
