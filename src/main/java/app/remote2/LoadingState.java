/*
 * In-progress variant of the load state. LoadController.nextRequest creates one with each newly
 * incremented request id, so equality and hash by requestId tell successive requests apart.
 */
package app.remote2;

public final class LoadingState extends common.ByteUtilsKt {
    public final int requestId;

    public LoadingState(final int requestId) {
        super(0);
        // Ids that come from nextRequest start at 1, because the counter starts at 0 and is
        // pre-incremented.
        this.requestId = requestId;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LoadingState)) {
            return false;
        }
        final LoadingState that = (LoadingState) other;
        return this.requestId == that.requestId;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(this.requestId);
    }

    @Override
    public String toString() {
        return G.h_2.l(new StringBuilder("Loading(requestId="), this.requestId, ")");
    }
}
