package app.data;

import app.cover.PlayerPrefs;

import java.util.Collections;
import java.util.List;

/**
 * An API server address offered by the settings' server picker. Two entries with the same address
 * are equal, so a saved address that is also built in is listed once.
 */
public final class SError {
    /** The built-in addresses, listed after the saved ones. */
    public static final List<SError> entries = Collections.singletonList(new SError(PlayerPrefs.DEFAULT_API_BASE));

    public final String url;

    public SError(String url) {
        this.url = url;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof SError && ((SError) other).url.equals(this.url);
    }

    @Override
    public int hashCode() {
        return this.url.hashCode();
    }

    @Override
    public String toString() {
        return this.url;
    }
}
