/*
 * Copies a CommentItem, replacing its likes and mine counts with the "likes" and "mine" ints of a
 * JSON object; a key that is missing or not an int falls back to the matching default given at
 * construction.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;
import org.json.JSONObject;

public final class CommentCountsFromJson implements Q1.l_2 {
    public final JSONObject json;
    public final int defaultLikes;
    public final int defaultMine;

    public CommentCountsFromJson(JSONObject json, int defaultLikes, int defaultMine) {
        this.json = json;
        this.defaultLikes = defaultLikes;
        this.defaultMine = defaultMine;
    }

    @Override
    public final Object a(Object obj) {
        CommentItem it = (CommentItem) obj;
        Intrinsics.checkNotNullParameter(it, "it");
        JSONObject json = this.json;
        // Mask 261951 clears only bits 64 and 128, so only likes and mine take new values, and the
        // null text and null replies arguments are never used.
        return CommentItem.copy$default(it, null, json.optInt("likes", this.defaultLikes), json.optInt("mine", this.defaultMine), false, null, 261951);
    }
}
