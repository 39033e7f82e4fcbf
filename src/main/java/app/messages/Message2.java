/*
 * Holds one inbox message as a value that is never changed. asRead returns a read copy, and Inbox
 * uses it when marking messages. fromJson fills defaults: kind "notice", empty title and body, and
 * read and important false. toJson writes the optional fields only when they are non-null, so a
 * round trip leaves absent fields absent. kindLabel looks the kind up in MessageJson.filters.
 */
package app.messages;

import kotlin.Pair;
import org.json.JSONException;
import org.json.JSONObject;

/** One message of the inbox (request results, updates, report results, replies, notices). */
public final class Message2 {
    /**
     * Boxed, but fromJson always sets it, because optLong gives 0 when the key is missing. toJson
     * unboxes it, so a hand-built message needs a non-null id.
     */
    public final Long id;
    public final String kind;
    public final String title;
    public final String body;
    public final long createdAt;
    public final boolean read;
    public final boolean important;
    public final String versionName;
    public final Integer versionCode;
    public final String buttonText;
    public final String buttonUrl;
    public final ReportRef report;

    public Message2(Long id, String kind, String title, String body, long createdAt, boolean read,
                    boolean important, String versionName, Integer versionCode, String buttonText,
                    String buttonUrl, ReportRef report) {
        this.id = id;
        this.kind = kind;
        this.title = title;
        this.body = body;
        this.createdAt = createdAt;
        this.read = read;
        this.important = important;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.buttonText = buttonText;
        this.buttonUrl = buttonUrl;
        this.report = report;
    }

    /** The same message marked read. */
    public Message2 asRead() {
        // An already-read message is returned as the same instance, so marking it again makes no
        // copy.
        if (read) return this;
        return new Message2(id, kind, title, body, createdAt, true, important, versionName, versionCode,
                buttonText, buttonUrl, report);
    }

    /** The label of this message's kind, as the filter chips name it. */
    public String kindLabel() {
        // Searches the five (kind, label) pairs in order. For example, "update" gives "更新", and
        // any unknown kind falls back to the notice label.
        for (Object filter : MessageJson.filters) {
            Pair entry = (Pair) filter;
            if (entry.getFirst().equals(kind)) return (String) entry.getSecond();
        }
        return "公告";
    }

    public static Message2 fromJson(JSONObject json) {
        String kind = json.optString("kind", "notice");
        // Null when the key is absent or JSON null, so a missing version stays apart from 0, which
        // optInt would return.
        Integer versionCode = json.has("version_code") && !json.isNull("version_code") ? json.optInt("version_code") : null;
        return new Message2(json.optLong("id"), kind, json.optString("title", ""), json.optString("body", ""),
                json.optLong("created_at"), json.optBoolean("read", false), json.optBoolean("important", false),
                optString(json, "version_name"), versionCode, optString(json, "button_text"),
                optString(json, "button_url"), ReportRef.fromJson(json.optJSONObject("report")));
    }

    public JSONObject toJson() throws JSONException {
        // These fields are always written. The optional fields below are added only when present,
        // matching how fromJson reads them back.
        JSONObject json = new JSONObject().put("id", id.longValue()).put("kind", kind).put("title", title)
                .put("body", body).put("created_at", createdAt).put("read", read).put("important", important);
        if (versionName != null) json.put("version_name", versionName);
        if (versionCode != null) json.put("version_code", versionCode.intValue());
        if (buttonText != null) json.put("button_text", buttonText);
        if (buttonUrl != null) json.put("button_url", buttonUrl);
        if (report != null) json.put("report", report.toJson());
        return json;
    }

    static String optString(JSONObject json, String key) {
        // A missing key, JSON null and "" all become null, so toJson later leaves them out.
        if (!json.has(key) || json.isNull(key)) return null;
        String value = json.optString(key, "");
        return value.isEmpty() ? null : value;
    }
}
