/*
 * Holds one fetched inbox, its message list and counts, without changing it after construction.
 * markRead builds a new Inbox with messages replaced by read copies from Message2.asRead. fromJson
 * and toJson use the keys items, unread and retention_days, and 90 days is the default retention.
 */
package app.messages;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/** The message list as last fetched: items (newest first), unread count and retention days. */
public final class Inbox {
    /**
     * Zero unread and 90 days, the same default that fromJson uses.
     */
    public static final Inbox EMPTY = new Inbox(Collections.<Message2>emptyList(), 0, 90);

    public final List<Message2> items;
    public final int unread;
    public final int retentionDays;

    public Inbox(List<Message2> items, int unread, int retentionDays) {
        this.items = items;
        this.unread = unread;
        this.retentionDays = retentionDays;
    }

    /** The items of one kind; a null kind means all of them. */
    public List<Message2> filterByKind(String kind) {
        // A null kind returns the list object itself, not a copy. Other kinds get a new list in
        // the original order.
        if (kind == null) return items;
        ArrayList<Message2> out = new ArrayList<>();
        for (Message2 message : items) {
            if (kind.equals(message.kind)) out.add(message);
        }
        return out;
    }

    /** A copy with the given ids (all when null) marked read and the unread count recomputed. */
    public Inbox markRead(Collection ids) {
        ArrayList<Message2> out = new ArrayList<>(items.size());
        int unreadLeft = 0;
        for (Message2 message : items) {
            // Ids are matched with contains against Long ids, so the collection must hold Longs;
            // an Integer 5 does not equal a Long 5.
            Message2 next = ids == null || ids.contains(message.id) ? message.asRead() : message;
            // The count is taken over the result. With three unread messages, marking one gives 2,
            // and messages outside ids still count.
            if (!next.read) unreadLeft++;
            out.add(next);
        }
        return new Inbox(out, unreadLeft, retentionDays);
    }

    public static Inbox fromJson(JSONObject json) {
        ArrayList<Message2> items = new ArrayList<>();
        JSONArray array = json.optJSONArray("items");
        int unread = 0;
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Entries that are not objects are skipped.
                if (item == null) continue;
                Message2 message = Message2.fromJson(item);
                if (!message.read) unread++;
                items.add(message);
            }
        }
        // A server "unread" value wins over the count of unread items. For example, two unread
        // items with "unread": 5 give 5, and the count is used only when the key is missing.
        return new Inbox(items, json.optInt("unread", unread), json.optInt("retention_days", 90));
    }

    public JSONObject toJson() throws JSONException {
        JSONArray array = new JSONArray();
        for (Message2 message : items) array.put(message.toJson());
        return new JSONObject().put("items", array).put("unread", unread).put("retention_days", retentionDays);
    }
}
