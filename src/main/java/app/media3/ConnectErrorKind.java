package app.media3;

/** Category of a connection failure. */
public enum ConnectErrorKind {
    TIMEOUT,
    UNREACHABLE,
    AUTH,
    NO_SHARE,
    PROTOCOL,
    PATH,
    /**
     * Catch-all for failures that fit none of the other kinds.
     */
    OTHER
}
