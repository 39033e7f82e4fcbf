package app.ui2;

import app.cover.PlayerPrefs;
import app.data.SError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Keeps the API server addresses chosen in settings (pref "savedApiBases", newest first) and makes
 * a chosen one the address every request goes to (pref "apiBase", read by PlayerPrefs.apiBase).
 */
public final class ServerListListener {
    public final PlayerPrefs prefs;

    public ServerListListener(PlayerPrefs prefs) {
        this.prefs = prefs;
    }

    public final List<SError> getSavedUrls() {
        List<SError> saved = new ArrayList<>();
        String raw = prefs.prefs.getString("savedApiBases", null);
        if (raw == null) {
            return saved;
        }
        try {
            JSONArray array = new JSONArray(raw);
            for (int i = 0; i < array.length(); i++) {
                saved.add(new SError(array.getString(i)));
            }
        } catch (Exception e) {
            // An unreadable list counts as empty.
        }
        return saved;
    }

    public final void select(String url) {
        SError chosen = new SError(url);
        List<SError> saved = getSavedUrls();
        saved.remove(chosen);
        saved.add(0, chosen);
        JSONArray array = new JSONArray();
        for (SError entry : saved) {
            array.put(entry.url);
        }
        prefs.prefs.edit().putString("apiBase", url).putString("savedApiBases", array.toString()).apply();
    }
}
