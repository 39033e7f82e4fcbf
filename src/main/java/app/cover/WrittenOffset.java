package app.cover;

/** The offset (ms) an admin write-back sent, shown in the toast once the page applied the result. */
public final class WrittenOffset {
    public final long value;

    public WrittenOffset(long value) {
        this.value = value;
    }
}
