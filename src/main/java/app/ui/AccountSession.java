/*
 * Holds one account's state. Persistent fields live in the PlayerPrefs held in store: token, id,
 * name, masked email, avatar URLs, admin flag and the install's user_id. Server-side status,
 * counters and the AccountSummary stay in memory. applyMeJson and applyAccountJson merge server
 * replies, and clear wipes the account on sign-out. Each public mutator here, except
 * applyAccountJson, finishes with notifyListeners, and applyMeJson calls it once after its merge.
 * The store field must hold a PlayerPrefs and listeners an ArrayList of Function0 before use,
 * because every method casts them.
 */
package app.ui;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.cover.PlayerPrefs;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ui2.AppUtils;

/** 账户会话：持久字段存在 SharedPreferences，/me 返回的状态、统计和摘要留在内存。 */
public final class AccountSession {
    /**
     * Typed as Object; every method here casts it to PlayerPrefs.
     */
    public Object store;
    /**
     * An ArrayList of Function0 callbacks run by notifyListeners.
     */
    public Object listeners;
    public Object summary;
    public Object nameChangesLeft;
    public Object devicesCount;
    public String status;
    /**
     * -1 after the one-argument constructor; clear and a null delete_at set it to 0.
     */
    public long deleteAt;
    public Object publicFavorites;

    public AccountSession(String status) {
        this.status = status;
        deleteAt = -1L;
        publicFavorites = null;
    }

    /** 没有或为空白时生成一个随机 UUID 并存下；永远不为空。 */
    public String getUserId() {
        // The id is generated once and then reused on later calls. clear does not remove user_id,
        // so the id survives sign-out.
        PlayerPrefs store = (PlayerPrefs) this.store;
        String id = store.prefs.getString("user_id", null);
        if (id == null || Z1.i.u0(id)) {
            id = UUID.randomUUID().toString();
            store.saveString("user_id", id);
        }
        return id;
    }

    /**
     * This install's id as sent with sign-in (both anon_user_id and device_id) and the message
     * requests: the user id.
     */
    public String deviceId() {
        return getUserId();
    }

    public AccountInfo getAccount() {
        // Without a token there is no account and the stored account fields are ignored.
        String token = getToken();
        if (token == null) return null;
        PlayerPrefs store = (PlayerPrefs) this.store;
        String id = store.prefs.getString("accountId", null);
        if (id == null) id = "";
        SharedPreferences prefs = store.prefs;
        String name = prefs.getString("accountName", null);
        if (name == null) name = "";
        // An unset or empty stored name shows as "你"; id and email fall back to "".
        if (name.length() == 0) name = "你";
        String email = prefs.getString("accountEmailMasked", null);
        if (email == null) email = "";
        return new AccountInfo(id, name, email);
    }

    public String getToken() {
        String token = ((PlayerPrefs) store).prefs.getString("accountToken", null);
        // Callers get null or a token that Z1.i.u0 rejected, and never the absent case as a
        // string.
        if (token == null || Z1.i.u0(token)) return null;
        return token;
    }

    /**
     * The admin flag counts only while a token exists, so a leftover "1" is ignored once signed
     * out.
     */
    public boolean isAdmin() { return getToken() != null && "1".equals(((PlayerPrefs) store).prefs.getString("accountIsAdmin", null)); }

    public boolean isSignedIn() { return getToken() != null; }

    /**
     * status is the in-memory value from the last /me or account reply, or from the constructor.
     */
    public boolean isPendingDelete() { return isSignedIn() && "pending_delete".equals(status); }

    public void notifyListeners() {
        for (Object l : E1.i.h0((ArrayList) listeners)) ((kotlin.jvm.functions.Function0) l).invoke();
    }

    /** null 时只清掉已同步的头像；否则同时写同步值和远端值。 */
    public void updateAvatar(String url) {
        PlayerPrefs store = (PlayerPrefs) this.store;
        if (url == null) {
            // Only the synced value is removed; accountAvatarRemote keeps its last value.
            store.removeKey("accountAvatarSynced");
        } else {
            store.saveString("accountAvatarSynced", url);
            store.saveString("accountAvatarRemote", url);
        }
        notifyListeners();
    }

    public void clear() {
        // The seven account keys are removed, but user_id is not, so getUserId and deviceId return
        // the same id after sign-out.
        for (String k : (List<String>) E1.j_2.K(new String[]{
                "accountToken", "accountId", "accountName",
                "accountEmailMasked", "accountAvatarRemote",
                "accountAvatarSynced", "accountIsAdmin",
        })) ((PlayerPrefs) store).removeKey(k);
        status = "active";
        deleteAt = 0;
        nameChangesLeft = null;
        devicesCount = null;
        publicFavorites = null;
        summary = null;
        notifyListeners();
    }

    /** 后端返回的账户 JSON 合进本地字段。 */
    public void applyAccountJson(JSONObject account) {
        // Only fields present in the JSON change. A missing key keeps the current value, which
        // makes partial replies safe to merge. This method does not notify listeners.
        if (account == null) return;
        if (account.has("status")) status = account.optString("status", "active");
        // A present but null delete_at becomes 0, the same value clear uses.
        if (account.has("delete_at")) deleteAt = account.isNull("delete_at") ? 0 : account.optLong("delete_at");
        if (account.has("name_changes_left")) nameChangesLeft = account.optInt("name_changes_left");
        if (account.has("devices_count")) devicesCount = account.optInt("devices_count");
        final JSONObject privacy = account.optJSONObject("privacy");
        // publicFavorites is set only from privacy.public_favorites and is never cleared here.
        if (privacy != null && privacy.has("public_favorites"))
            publicFavorites = privacy.optBoolean("public_favorites");
        PlayerPrefs store = (PlayerPrefs) this.store;
        String name = account.optString("name");
        // Empty names and emails are not written, so an empty string cannot wipe the stored value.
        if (name != null && name.length() > 0) store.saveString("accountName", name);
        String email = account.optString("email_masked");
        if (email != null && email.length() > 0) store.saveString("accountEmailMasked", email);
        if (account.has("avatar_url")) {
            // A null avatar_url is stored as "", which marks the remote avatar as removed rather
            // than unknown.
            String url = account.isNull("avatar_url") ? "" : account.optString("avatar_url");
            store.saveString("accountAvatarRemote", url != null ? url : "");
        }
    }

    /** /me 返回时把账户、统计、摘要一起吃进来。 */
    public void applyMeJson(JSONObject me) {
        // me must not be null. A missing or non-object "account" passes null, which
        // applyAccountJson ignores.
        applyAccountJson(me.optJSONObject("account"));
        PlayerPrefs store = (PlayerPrefs) this.store;
        // The admin flag is rewritten on every /me: stored as "1" when true, removed when false or
        // missing.
        if (me.optBoolean("is_admin", false)) store.saveString("accountIsAdmin", "1");
        else store.removeKey("accountIsAdmin");

        final JSONObject stats = me.optJSONObject("stats");
        // A missing stats object becomes an empty one, so each count defaults to 0.
        final JSONObject s = stats != null ? stats : new JSONObject();
        final JSONObject acct = me.optJSONObject("account");
        final JSONObject account = acct != null ? acct : new JSONObject();

        final JSONArray votesObj = me.optJSONArray("my_votes");
        int favorites = s.optInt("favorites");
        int likes = s.optInt("likes");
        int votes = s.optInt("votes");
        int hits = s.optInt("hits");
        List recentFavorites = AppUtils.parseStringList("recent_favorites", "video_id", me);

        // video_id -> 去掉 # 片段的 http(s) 视频页地址
        JSONArray favoritesArray = me.optJSONArray("recent_favorites");
        Map favoriteUrls;
        if (favoritesArray == null) {
            favoriteUrls = E1.s_2.a;
        } else {
            favoriteUrls = new LinkedHashMap<>();
            int length = favoritesArray.length();
            for (int i = 0; i < length; i++) {
                // Entries that are not objects, have an empty video_id, a null page_url or a
                // scheme other than http/https are left out of the map.
                JSONObject item = favoritesArray.optJSONObject(i);
                if (item == null) continue;
                String videoId = item.optString("video_id");
                if (videoId.length() <= 0) continue;
                String url = null;
                if (!item.isNull("page_url")) {
                    String pageUrl = item.optString("page_url");
                    if (Z1.q_2.l0(pageUrl, "http://", false) || Z1.q_2.l0(pageUrl, "https://", false)) {
                        url = Z1.i.J0(pageUrl, '#');
                    }
                }
                if (url != null) favoriteUrls.put(videoId, url);
            }
        }

        // A missing recent_likes key stays null, so AccountSummary can tell "not sent" apart from
        // an empty list.
        List recentLikes = me.has("recent_likes") ? AppUtils.parseStringList("recent_likes", "video_id", me) : null;
        List hitsByLabel = AppUtils.parseStringList("my_hits", "label", me);
        // Labels are preferred; subtitle ids are used only when no label was found.
        List myHits = hitsByLabel.isEmpty()
                ? AppUtils.parseStringList("my_hits", "subtitle_id", me)
                : hitsByLabel;

        List myVotes;
        if (votesObj == null) {
            myVotes = CollectionsKt.emptyList();
        } else {
            W1.a_2 range = app.util.AppUtils.rangeUntil(0, votesObj.length());
            ArrayList votePairs = new ArrayList<>();
            Iterator iterator = range.iterator();
            while (((W1.b_2) iterator).c) {
                JSONObject vote = votesObj.optJSONObject(((W1.b_2) iterator).a());
                Pair pair;
                if (vote == null) {
                    pair = null;
                } else {
                    // A null or empty title falls back to subtitle_id. For example,
                    // {"title":null,"subtitle_id":"s9","label":"up"} gives the Pair ("s9", "up").
                    // Non-object entries are skipped.
                    String title = vote.isNull("title") ? "" : vote.optString("title");
                    if (title.length() == 0) title = vote.optString("subtitle_id");
                    String label = vote.optString("label");
                    pair = new Pair(title, label);
                }
                if (pair != null) votePairs.add(pair);
            }
            myVotes = votePairs;
        }

        // The whole summary is replaced, not merged, so fields missing from this /me reply end up
        // empty, zero or null.
        summary = new AccountSummary(
                favorites,
                likes,
                votes,
                hits,
                recentFavorites,
                favoriteUrls,
                recentLikes,
                myHits,
                myVotes
        );
        notifyListeners();
    }

    public AccountSession() {}
}
