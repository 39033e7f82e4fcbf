package app.util;

/** Build flags. */
public final class DataApi {
    /** False: this is a release build. */
    public static final boolean debug = false;
}
