package app.cover;

/** The offset (ms) an admin write-back sent, shown in the toast once the page applied the result. */
public final class Account {
    public final long value;

    public Account(long value) {
        this.value = value;
    }
}
