package club.alreto.subbox;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import server.ApiServer;

/** Test helper: MainActivity started with its settings pointed at the local stand-ins. */
final class AppRun {
    private AppRun() {
    }

    static MainActivity start(ApiServer server) {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("sub-box", 0).edit().putString("apiBase", server.base()).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Waits for the bridge's answer to requestId, evaluated in the page as window.__subBox.complete(...). */
    static JSONObject reply(MainActivity activity, String requestId) throws Exception {
        String prefix = "window.__subBox&&window.__subBox.complete(";
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            String js = shadowOf(activity.webView).getLastEvaluatedJavascript();
            if (js != null && js.startsWith(prefix)) {
                JSONObject payload = new JSONObject(js.substring(prefix.length(), js.length() - 1));
                if (requestId.equals(payload.optString("requestId"))) {
                    return payload;
                }
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no reply to " + requestId);
    }
}
