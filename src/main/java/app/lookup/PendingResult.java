package app.lookup;

/** The server is still searching for the subtitle (status pending/queued/processing/running). */
public final class PendingResult extends LookupResult {
    public static final PendingResult INSTANCE = new PendingResult();

    private PendingResult() {
    }

    @Override
    public final String toString() {
        return "Searching";
    }
}
