package club.alreto.subbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

    /** Looks up page's subtitle through the bridge, as the page script does, and returns its id. */
    private String lookUp(String page, String code) throws Exception {
        activity.bridge.onMainFrameStarted(page);
        activity.bridge.request(new JSONObject().put("requestId", "look").put("type", "lookup")
                .put("body", new JSONObject().put("page_url", page).put("code", code)).toString());
        return AppRun.reply(activity, "look").getJSONObject("data").getString("id");
    }

    @Test
    public void pageReportsItsOffset() throws Exception {
        String id = server.addSubtitle("ABC-124", "标题", "WEBVTT\n\n00:00:01.000 --> 00:00:02.000\n你好\n");
        String page = "https://video.test/v/abc-124";
        assertEquals(id, lookUp(page, "ABC-124"));
        activity.bridge.request(new JSONObject().put("requestId", "o1").put("type", "submitOffset").put("subtitleId", id)
                .put("offsetMs", 1500).put("durationMs", 600000).put("playedMs", 30000).toString());
        assertTrue(AppRun.reply(activity, "o1").getBoolean("ok"));
        JSONObject sent = server.offsetReports.get(server.offsetReports.size() - 1);
        assertEquals(id, sent.getString("subtitle_id"));
        assertEquals(1500, sent.getLong("offset_ms"));
        assertEquals(page, sent.getString("page_url"));
    }

    @Test
    public void pageSendsFeedback() throws Exception {
        String id = server.addSubtitle("ABC-125", "标题", "WEBVTT\n\n00:00:01.000 --> 00:00:02.000\n你好\n");
        String page = "https://video.test/v/abc-125";
        assertEquals(id, lookUp(page, "ABC-125"));
        activity.bridge.request(new JSONObject().put("requestId", "f1").put("type", "submitFeedback").put("subtitleId", id)
                .put("feedback", new JSONObject().put("kind", "out_of_sync").put("sync", "late").put("note", "慢了")
                        .put("playback_ms", 12000).put("offset_ms", 800)).toString());
        assertTrue(AppRun.reply(activity, "f1").getBoolean("ok"));
        JSONObject sent = server.feedback.get(0);
        assertEquals("out_of_sync", sent.getString("kind"));
        assertEquals("慢了", sent.getString("note"));
        assertEquals(800, sent.getLong("offset_ms"));
        assertEquals("late", server.offsetReports.get(0).getString("kind"));
    }

    @Test
    public void unknownSubtitleIdIsRefused() throws Exception {
        String id = server.addSubtitle("ABC-126", "标题", "WEBVTT\n\n00:00:01.000 --> 00:00:02.000\n你好\n");
        activity.bridge.onMainFrameStarted("https://video.test/v/abc-126");
        activity.bridge.request(new JSONObject().put("requestId", "x1").put("type", "fetchVtt").put("subtitleId", id).toString());
        assertFalse(AppRun.reply(activity, "x1").getBoolean("ok"));
    }

    @Test
    public void pageRequestsASubtitle() throws Exception {
        activity.bridge.onMainFrameStarted("https://video.test/v/xyz-001");
        activity.bridge.request(new JSONObject().put("requestId", "q1").put("type", "requestSubtitle")
                .put("body", new JSONObject().put("title", "片名").put("code", "XYZ-001").put("duration_ms", 5400000)).toString());
        assertTrue(AppRun.reply(activity, "q1").getBoolean("ok"));
        assertEquals(1, server.requests.get("XYZ-001").size());
    }

    @Test
    public void pageReportsAView() throws Exception {
        activity.bridge.onMainFrameStarted("https://video.test/v/xyz-002");
        activity.bridge.request(new JSONObject().put("requestId", "v1").put("type", "mediaViewed").put("code", "XYZ-002").toString());
        assertTrue(AppRun.reply(activity, "v1").getBoolean("ok"));
        assertEquals(Integer.valueOf(1), server.views.get("XYZ-002"));
    }

    @Test
    public void pageSavesAndReadsSubtitlePrefs() throws Exception {
        activity.bridge.onMainFrameStarted("https://video.test/v/xyz-003");
        activity.bridge.request(new JSONObject().put("requestId", "p1").put("type", "setPrefs")
                .put("prefs", new JSONObject().put("fontSizePx", 30).put("cueBottomPx", 100).put("enabled", false)).toString());
        assertTrue(AppRun.reply(activity, "p1").getBoolean("ok"));
        activity.bridge.request(new JSONObject().put("requestId", "p2").put("type", "getPrefs").toString());
        JSONObject prefs = AppRun.reply(activity, "p2").getJSONObject("data");
        assertEquals(30, prefs.getInt("fontSizePx"));
        assertEquals(100, prefs.getInt("cueBottomPx"));
        assertFalse(prefs.getBoolean("enabled"));
    }
}
