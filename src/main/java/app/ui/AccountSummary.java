/*
 * Immutable value holder for one /me reply: four counts plus the recent favorites, likes, hits and
 * votes lists, and a video_id-to-URL map. equals and hashCode compare all nine fields, so two
 * summaries built from the same reply are equal.
 */
package app.ui;

import java.util.List;
import java.util.Map;
import java.util.Objects;

/** /me 返回的账户统计摘要。 */
public final class AccountSummary {
    /**
     * Counts come from the stats object and are 0 when a key is missing.
     */
    public final int favorites;
    public final int likes;
    public final int votes;
    public final int hits;
    public final List recentFavorites;
    /** video_id -> 视频页 URL（没有有效 URL 的不收录） */
    public final Map recentFavoriteUrls;
    /** 服务端可以不发这个字段；null 表示"没拿到"，和"真的 0 条"要区分 */
    public final List recentLikes;
    /**
     * Labels when the server sent any, otherwise subtitle ids.
     */
    public final List myHits;
    /**
     * Each element is a Pair of display title and label.
     */
    public final List myVotes;

    public AccountSummary(int favorites, int likes, int votes, int hits,
                          List recentFavorites,
                          Map recentFavoriteUrls,
                          List recentLikes,
                          List myHits, List myVotes) {
        this.favorites = favorites;
        this.likes = likes;
        this.votes = votes;
        this.hits = hits;
        this.recentFavorites = recentFavorites;
        this.recentFavoriteUrls = recentFavoriteUrls;
        this.recentLikes = recentLikes;
        this.myHits = myHits;
        this.myVotes = myVotes;
    }

    @Override
    public final boolean equals(Object o) {
        // Same-reference check first; then all nine fields are compared, with Objects.equals
        // handling nullable references.
        if (this == o) return true;
        if (!(o instanceof AccountSummary)) return false;
        AccountSummary other = (AccountSummary) o;
        return favorites == other.favorites &&
                likes == other.likes &&
                votes == other.votes &&
                hits == other.hits &&
                Objects.equals(recentFavorites, other.recentFavorites) &&
                Objects.equals(recentFavoriteUrls, other.recentFavoriteUrls) &&
                Objects.equals(recentLikes, other.recentLikes) &&
                Objects.equals(myHits, other.myHits) &&
                Objects.equals(myVotes, other.myVotes);
    }

    @Override
    public final int hashCode() {
        // Uses the usual 31-multiplier fold over fields in declaration order. Only recentLikes may
        // be null here. A null in any of the other reference fields makes this throw, so they must
        // be non-null.
        int hash = Integer.hashCode(favorites);
        hash = 31 * hash + Integer.hashCode(likes);
        hash = 31 * hash + Integer.hashCode(votes);
        hash = 31 * hash + Integer.hashCode(hits);
        hash = 31 * hash + recentFavorites.hashCode();
        hash = 31 * hash + recentFavoriteUrls.hashCode();
        hash = 31 * hash + (recentLikes == null ? 0 : recentLikes.hashCode());
        hash = 31 * hash + myHits.hashCode();
        hash = 31 * hash + myVotes.hashCode();
        return hash;
    }

    @Override
    public final String toString() {
        // Lists every field by name, in declaration order, recentLikes printing as null when
        // absent.
        return "AccountSummary(" +
                "favorites=" + favorites + ", " +
                "likes=" + likes + ", " +
                "votes=" + votes + ", " +
                "hits=" + hits + ", " +
                "recentFavorites=" + recentFavorites + ", " +
                "recentFavoriteUrls=" + recentFavoriteUrls + ", " +
                "recentLikes=" + recentLikes + ", " +
                "myHits=" + myHits + ", " +
                "myVotes=" + myVotes + ")";
    }
}
