/*
 * Result wrapper for a subtitle load that failed with one SubtitleError.
 */
package app.subtitle;

public final class Failure {
    public final SubtitleError error;

    public Failure(SubtitleError error) {
        this.error = error;
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Failure)) return false;
        Failure that = (Failure) o;
        // Enum constants are singletons, so reference comparison suffices.
        if (this.error != that.error) return false;
        return true;
    }

    @Override public int hashCode() { return error.hashCode(); }

    @Override public String toString() { return "Failed(error=" + error + ")"; }
}
