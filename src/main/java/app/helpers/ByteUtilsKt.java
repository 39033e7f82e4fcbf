/*
 * Opens a media-server client. openMediaApi parses a saved session JSON, if there is one, and
 * passes it to createMediaApi. createMediaApi sets the timeouts and, for a server marked both
 * secure and self-signed, its own TLS setup. It then builds either a PlexClient that uses the
 * password as its token, or a MediaServerClient2 that reuses the session or gets a new one from
 * login. login posts the credentials and turns the reply into a MediaSession, throwing an
 * IOException on 401, on any other failed status, or when no session can be read.
 */
package app.helpers;

import app.media2.EmbyAuthInterceptor;
import app.media2.MediaApi;
import app.media2.MediaServerClient2;
import app.media2.MediaServerConfig;
import app.media2.MediaSession;
import app.media2.PlexClient;
import app.media2.ServerType;
import app.media2.TrustAllHostnameVerifier;
import app.remote2.TrustAllManager;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/** 打开媒体服务器客户端：沿用保存的登录会话，没有时用用户名和密码登录。 */
public final class ByteUtilsKt {

    private ByteUtilsKt() {
    }

    /** sessionJson is the saved login answer (UserId, AccessToken) or null. */
    public static MediaApi openMediaApi(MediaServerConfig config, String password, String sessionJson) throws IOException, JSONException {
        // A null sessionJson skips parsing, so createMediaApi gets a null session and logs in.
        MediaSession session = sessionJson == null ? null : R.CommonUtils.parseUserSession(sessionJson);
        return createMediaApi(config, password, session);
    }

    /**
     * A Plex client uses the password as its token. A Jellyfin or Emby client reuses the given
     * session, or else logs in (POST /Users/AuthenticateByName) with the username and password.
     */
    public static MediaApi createMediaApi(MediaServerConfig config, String password, MediaSession session) throws IOException, JSONException {
        // The id depends only on the server id, so serverId abc gives "subbox-abc" on every call;
        // the Plex client, the interceptor and MediaServerClient2 all get this same id.
        String deviceId = "subbox-" + config.serverId;
        e2.t_2 builder = new e2.t_2();
        builder.connectTimeout(10L, TimeUnit.SECONDS);
        builder.readTimeout(30L, TimeUnit.SECONDS);
        if (config.secure && config.trustSelfSigned) {
            try {
                TrustAllManager trustAllManager = new TrustAllManager();
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, new TrustManager[]{trustAllManager}, new SecureRandom());
                builder.sslSocketFactory(sslContext.getSocketFactory(), trustAllManager);
                builder.hostnameVerifier = new TrustAllHostnameVerifier();
            } catch (java.security.GeneralSecurityException e) {
                throw new IOException("自签名 TLS 配置失败：" + e.getClass().getSimpleName(), e);
            }
        }
        // Plex returns here, before the interceptor is added, and never calls login; a null
        // password becomes an empty token.
        if (config.type == ServerType.PLEX) {
            return new PlexClient(config, new e2.u_2(builder).real, password == null ? "" : password, deviceId);
        }
        // Added before the client is built from the builder, so the client that login uses below
        // is built with it.
        builder.c.add(new EmbyAuthInterceptor(config, deviceId));
        e2.u_2 client = new e2.u_2(builder);
        // Only a missing session causes a network login; a saved session is used as given and is
        // not checked here.
        if (session == null) {
            session = login(client.real, config, password == null ? "" : password);
        }
        return new MediaServerClient2(config, client, session, deviceId);
    }

    public static MediaSession login(okhttp3.OkHttpClient client, MediaServerConfig config, String password) throws IOException, JSONException {
        // org.json's put removes a key whose value is null, so a null username leaves "Username"
        // out of the body.
        String json = new JSONObject().put("Username", config.username).put("Pw", password).toString();
        Request request = new Request.Builder()
                .url(config.baseUrl() + "/Users/AuthenticateByName")
                .post(RequestBody.create(json, MediaType.get("application/json; charset=utf-8")))
                .build();
        // try-with-resources closes the response on every path, including the three throws below.
        try (Response response = client.newCall(request).execute()) {
            // 401 is checked before isSuccessful so that wrong credentials get their own message;
            // any other failing code, e.g. 500, gives "HTTP 500".
            if (response.code() == 401) {
                throw new IOException("401 用户名或密码不对");
            }
            if (!response.isSuccessful()) {
                throw new IOException("登录失败：HTTP " + response.code());
            }
            ResponseBody body = response.body();
            // A missing body is parsed as "{}"; a reply without a usable session yields null and
            // the error below.
            MediaSession session = R.CommonUtils.parseUserSession(body != null ? body.string() : "{}");
            if (session == null) {
                throw new IOException("登录失败：服务器没有返回令牌");
            }
            return session;
        }
    }
}
