/*
 * Pairs a numeric id with a ShareQuery; two requests are equal only when both the id and the query
 * match.
 */
package app.remote2;

import java.util.Objects;

public final class ShareRequest {
    public final int id;
    public final ShareQuery query;

    public ShareRequest(int id, ShareQuery query) {
        this.id = id;
        this.query = query;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ShareRequest)) {
            return false;
        }
        ShareRequest shareRequest = (ShareRequest) other;
        if (this.id != shareRequest.id) {
            return false;
        }
        return Objects.equals(this.query, shareRequest.query);
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode(id) is the id itself, so id 2 adds 62 to the query's hash.
        return this.query.hashCode() + (Integer.hashCode(this.id) * 31);
    }

    @Override
    public final String toString() {
        return "ShareRequest(id=" + this.id + ", query=" + this.query + ")";
    }
}
