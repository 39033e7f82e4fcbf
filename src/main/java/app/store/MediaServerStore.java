package app.store;

import android.content.SharedPreferences;

import app.media2.MediaServerConfig;
import app.media2.MediaSession;
import app.remote2.SecretStore;
import app.ui2.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 媒体服务器列表与登录信息：列表存在偏好设置 mediaServers 里（JSON 数组），密码和登录会话存在
 * SecretStore 里，键由服务器编号得出。
 */
public final class MediaServerStore {
    public final SharedPreferences prefs;
    public final SecretStore secrets;

    public MediaServerStore(SharedPreferences prefs, SecretStore secrets) {
        this.prefs = prefs;
        this.secrets = secrets;
    }

    /** SecretStore key of a server's password (a Plex server's token). */
    public static String secretKey(String id) {
        return "media." + id + ".password";
    }

    /** SecretStore key of a server's saved login session. */
    public static String sessionKey(String id) {
        return "media." + id + ".session";
    }

    /** Entries that fail to parse are skipped; no stored value or a broken array gives an empty list. */
    public List loadServers() {
        ArrayList servers = new ArrayList();
        String json = prefs.getString("mediaServers", null);
        if (json == null) {
            return servers;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                MediaServerConfig config = object == null ? null : AppUtils.parseServerConfig(object);
                if (config != null) {
                    servers.add(config);
                }
            }
        } catch (Exception e) {
            return new ArrayList();
        }
        return servers;
    }

    /** Replaces the stored list as a whole. */
    public void saveServers(List servers) {
        try {
            JSONArray array = new JSONArray();
            for (Object item : servers) {
                MediaServerConfig server = (MediaServerConfig) item;
                array.put(new JSONObject()
                        .put("id", server.serverId)
                        .put("type", server.type.name())
                        .put("name", server.name)
                        .put("host", server.host)
                        .put("port", server.port == null ? JSONObject.NULL : server.port)
                        .put("secure", server.secure)
                        .put("trust_self_signed", server.trustSelfSigned)
                        .put("username", server.username));
            }
            prefs.edit().putString("mediaServers", array.toString()).apply();
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public MediaServerConfig findServer(String id) {
        for (Object item : loadServers()) {
            if (((MediaServerConfig) item).serverId.equals(id)) {
                return (MediaServerConfig) item;
            }
        }
        return null;
    }

    /** The saved session as the JSON a login answers with (UserId, AccessToken), or null. */
    public String loadSession(String id) {
        return secrets.getSecret(sessionKey(id));
    }

    /** The saved session, or null when there is none or it can't be read. */
    public MediaSession findSession(String id) {
        String json = loadSession(id);
        if (json == null) {
            return null;
        }
        try {
            return R.CommonUtils.parseUserSession(json);
        } catch (Exception e) {
            return null;
        }
    }

    public void saveSession(String id, MediaSession session) {
        try {
            String json = new JSONObject().put("UserId", session.userId).put("AccessToken", session.accessToken).toString();
            secrets.putSecret(sessionKey(id), json);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Forgets the saved session; with a session given, only when it is still the saved one. */
    public void clearSession(String id, MediaSession expected) {
        if (expected != null && !expected.equals(findSession(id))) {
            return;
        }
        secrets.removeSecret(sessionKey(id));
    }
}
