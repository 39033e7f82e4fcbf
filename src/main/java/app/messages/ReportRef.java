/*
 * Holds the feedback report a reply message refers to and converts it to and from JSON. fromJson
 * and toJson use the same keys, so an object written by toJson can be read back by fromJson.
 */
package app.messages;

import org.json.JSONObject;

/** The user's own feedback report that a "reply" message answers. */
public final class ReportRef {
    public final String id;
    public final Long createdAt;
    public final String description;
    public final boolean handled;

    public ReportRef(String id, Long createdAt, String description, boolean handled) {
        this.id = id;
        this.createdAt = createdAt;
        this.description = description;
        this.handled = handled;
    }

    public static ReportRef fromJson(JSONObject json) {
        if (json == null) return null;
        // A missing or JSON-null created_at gives null rather than the 0 that optLong would
        // return.
        Long createdAt = json.has("created_at") && !json.isNull("created_at") ? json.optLong("created_at") : null;
        // isNull is true for a missing key as well as an explicit null, so both give a null
        // description.
        String description = json.isNull("description") ? null : json.optString("description", null);
        return new ReportRef(json.optString("id", ""), createdAt, description, json.optBoolean("handled", false));
    }

    public JSONObject toJson() throws org.json.JSONException {
        JSONObject json = new JSONObject().put("id", id).put("handled", handled);
        // Null fields are left out rather than written as JSON null, and fromJson reads a missing
        // key back as null.
        if (createdAt != null) json.put("created_at", createdAt.longValue());
        if (description != null) json.put("description", description);
        return json;
    }
}
