package app.lookup;

/** The server has no subtitle for the media (status none). */
public final class NoneResult extends LookupResult {
    public static final NoneResult INSTANCE = new NoneResult();

    private NoneResult() {
    }

    @Override
    public final String toString() {
        return "None";
    }
}
