package club.alreto.subbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import server.ApiServer;

/** The browser tab's jobs, from the running app, against the web API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BrowserJobsTest {
    private ApiServer server;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        server = ApiServer.start(0);
        activity = AppRun.start(server);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void typedAddressIsLoaded() {
        activity.hostLabel.setText("127.0.0.1:9/page.html");
        activity.hostLabel.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("https://127.0.0.1:9/page.html", shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals(0, activity.currentTab);
    }

    @Test
    public void pageLooksUpAndFetchesItsSubtitle() throws Exception {
        String id = server.addSubtitle("ABC-123", "标题", "WEBVTT\n\n00:00:01.000 --> 00:00:02.000\n你好\n");
        String page = "https://video.test/v/abc-123";
        activity.bridge.onMainFrameStarted(page);
        activity.bridge.request(new JSONObject().put("requestId", "r1").put("type", "lookup")
                .put("body", new JSONObject().put("page_url", page).put("code", "ABC-123")).toString());
        JSONObject lookup = AppRun.reply(activity, "r1");
        assertTrue(lookup.getBoolean("ok"));
        assertEquals("ready", lookup.getJSONObject("data").getString("status"));
        assertEquals(id, lookup.getJSONObject("data").getString("id"));

        activity.bridge.request(new JSONObject().put("requestId", "r2").put("type", "fetchVtt").put("subtitleId", id).toString());
        JSONObject vtt = AppRun.reply(activity, "r2");
        assertTrue(vtt.getString("data").contains("你好"));
    }
}
