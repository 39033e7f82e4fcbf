package club.alreto.subbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import java.util.Collections;
import java.util.Map;

import app.cover.ScriptInjectCallback;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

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
        JSONObject lookup = reply("r1");
        assertTrue(lookup.getBoolean("ok"));
        assertEquals("ready", lookup.getJSONObject("data").getString("status"));
        assertEquals(id, lookup.getJSONObject("data").getString("id"));

        activity.bridge.request(new JSONObject().put("requestId", "r2").put("type", "fetchVtt").put("subtitleId", id).toString());
        JSONObject vtt = reply("r2");
        assertTrue(vtt.getString("data").contains("你好"));
    }

    /**
     * Waits for the bridge's answer to requestId. Runs the main looper one task at a time, as the
     * danmaku bar's page-state poll may evaluate its own script right after the answer.
     */
    private JSONObject reply(String requestId) throws Exception {
        String prefix = "window.__subBox&&window.__subBox.complete(";
        String js = waitForScript(prefix, "\"requestId\":" + JSONObject.quote(requestId));
        return new JSONObject(js.substring(prefix.length(), js.length() - 1));
    }

    /** Waits for the app to evaluate a script in the page that starts with prefix and contains part. */
    private String waitForScript(String prefix, String part) throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 200; i++) {
            while (true) {
                String js = shadowOf(activity.webView).getLastEvaluatedJavascript();
                if (js != null && js.startsWith(prefix) && js.contains(part)) return js;
                if (looper.isIdle()) break;
                looper.runOneTask();
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no script " + prefix + " with " + part);
    }

    /** Looks up page's subtitle through the bridge, as the page script does, and returns its id. */
    private String lookUp(String page, String code) throws Exception {
        activity.bridge.onMainFrameStarted(page);
        activity.bridge.request(new JSONObject().put("requestId", "look").put("type", "lookup")
                .put("body", new JSONObject().put("page_url", page).put("code", code)).toString());
        return reply("look").getJSONObject("data").getString("id");
    }

    @Test
    public void pageReportsItsOffset() throws Exception {
        String id = server.addSubtitle("ABC-124", "标题", "WEBVTT\n\n00:00:01.000 --> 00:00:02.000\n你好\n");
        String page = "https://video.test/v/abc-124";
        assertEquals(id, lookUp(page, "ABC-124"));
        activity.bridge.request(new JSONObject().put("requestId", "o1").put("type", "submitOffset").put("subtitleId", id)
                .put("offsetMs", 1500).put("durationMs", 600000).put("playedMs", 30000).toString());
        assertTrue(reply("o1").getBoolean("ok"));
        JSONObject sent = server.offsetReports.get(server.offsetReports.size() - 1);
        assertEquals(id, sent.getString("subtitle_id"));
        assertEquals(1500, sent.getLong("offset_ms"));
    }

    @Test
    public void pageSendsFeedback() throws Exception {
        String id = server.addSubtitle("ABC-125", "标题", "WEBVTT\n\n00:00:01.000 --> 00:00:02.000\n你好\n");
        String page = "https://video.test/v/abc-125";
        assertEquals(id, lookUp(page, "ABC-125"));
        activity.bridge.request(new JSONObject().put("requestId", "f1").put("type", "submitFeedback").put("subtitleId", id)
                .put("feedback", new JSONObject().put("kind", "out_of_sync").put("sync", "late").put("note", "慢了")
                        .put("playback_ms", 12000).put("offset_ms", 800)).toString());
        assertTrue(reply("f1").getBoolean("ok"));
        JSONObject sent = server.feedback.get(0);
        assertEquals("out_of_sync", sent.getString("kind"));
        assertEquals("慢了", sent.getString("note"));
        assertEquals(800, sent.getLong("offset_ms"));
        assertEquals("late", server.offsetReports.get(0).getString("kind"));
    }

    @Test
    public void unknownSubtitleIdAndForeignPageAreRefused() throws Exception {
        String id = server.addSubtitle("ABC-126", "标题", "WEBVTT\n\n00:00:01.000 --> 00:00:02.000\n你好\n");
        activity.bridge.onMainFrameStarted("https://video.test/v/abc-126");
        activity.bridge.request(new JSONObject().put("requestId", "x1").put("type", "fetchVtt").put("subtitleId", id).toString());
        assertFalse(reply("x1").getBoolean("ok"));
        // A lookup for another page than the one shown is refused too.
        activity.bridge.request(new JSONObject().put("requestId", "x2").put("type", "lookup")
                .put("body", new JSONObject().put("page_url", "https://other.test/v/abc-126").put("code", "ABC-126")).toString());
        assertEquals("页面不匹配", reply("x2").getString("error"));
    }

    @Test
    public void pageRequestsASubtitle() throws Exception {
        activity.bridge.onMainFrameStarted("https://video.test/v/xyz-001");
        activity.bridge.request(new JSONObject().put("requestId", "q1").put("type", "requestSubtitle")
                .put("body", new JSONObject().put("title", "片名").put("code", "XYZ-001").put("duration_ms", 5400000)).toString());
        assertTrue(reply("q1").getBoolean("ok"));
        assertEquals(1, server.requests.get("XYZ-001").size());
        ShadowLooper.idleMainLooper();
        assertEquals("已提交。登录邮箱后可在「消息」里查看结果", ShadowToast.getTextOfLatestToast());
        // The same user asking again is told so.
        activity.bridge.request(new JSONObject().put("requestId", "q2").put("type", "requestSubtitle")
                .put("body", new JSONObject().put("code", "XYZ-001")).toString());
        assertTrue(reply("q2").getBoolean("ok"));
        ShadowLooper.idleMainLooper();
        assertEquals(1, server.requests.get("XYZ-001").size());
        assertEquals("已经求过了。登录邮箱后可在「消息」里查看结果", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageReportsAView() throws Exception {
        activity.bridge.onMainFrameStarted("https://video.test/v/xyz-002");
        activity.bridge.request(new JSONObject().put("requestId", "v1").put("type", "mediaViewed").put("code", "XYZ-002").toString());
        assertTrue(reply("v1").getBoolean("ok"));
        assertEquals(Integer.valueOf(1), server.views.get("XYZ-002"));
    }

    @Test
    public void pageSavesAndReadsSubtitlePrefs() throws Exception {
        activity.bridge.onMainFrameStarted("https://video.test/v/xyz-003");
        activity.bridge.request(new JSONObject().put("requestId", "p1").put("type", "setPrefs")
                .put("prefs", new JSONObject().put("fontSizePx", 30).put("cueBottomPx", 100).put("enabled", false)).toString());
        assertTrue(reply("p1").getBoolean("ok"));
        activity.bridge.request(new JSONObject().put("requestId", "p2").put("type", "getPrefs").toString());
        JSONObject prefs = reply("p2").getJSONObject("data");
        assertEquals(30, prefs.getInt("fontSizePx"));
        assertEquals(100, prefs.getInt("cueBottomPx"));
        assertFalse(prefs.getBoolean("enabled"));
    }

    @Test
    public void toolbarGoesBackForwardReloadsAndOpensTheMoreSheet() {
        ViewGroup bar = (ViewGroup) activity.toolbar;
        bar.getChildAt(0).performClick();
        assertEquals(0, shadowOf(activity.webView).getGoBackInvocations());
        // The page history the engine keeps as pages load.
        shadowOf(activity.webView).pushEntryToHistory("https://127.0.0.1:9/a.html");
        shadowOf(activity.webView).pushEntryToHistory("https://127.0.0.1:9/b.html");
        bar.getChildAt(0).performClick();
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        assertEquals("https://127.0.0.1:9/a.html", activity.webView.getUrl());
        bar.getChildAt(1).performClick();
        assertEquals(1, shadowOf(activity.webView).getGoForwardInvocations());
        assertEquals("https://127.0.0.1:9/b.html", activity.webView.getUrl());
        bar.getChildAt(2).performClick();
        assertEquals(1, shadowOf(activity.webView).getReloadInvocations());

        bar.getChildAt(bar.getChildCount() - 1).performClick();
        assertEquals(View.VISIBLE, activity.moreSheet.getVisibility());
        activity.moreMask.performClick();
        assertEquals(View.GONE, activity.moreSheet.getVisibility());
    }

    @Test
    public void loadedPageGetsItsScriptAndTheVideoStreamUrl() throws Exception {
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        String page = "https://video.test/v/abc-127";
        String stream = "https://cdn.test/abc-127/index.m3u8";
        client.onPageStarted(activity.webView, page, null);
        assertNull(client.shouldInterceptRequest(activity.webView, subRequest(stream)));
        client.onPageFinished(activity.webView, page);
        String script = shadowOf(activity.webView).getLastEvaluatedJavascript();
        assertTrue(script.contains("__subBox") && script.contains("SubBoxNative"));
        // The engine reports that the injected script has run.
        new ScriptInjectCallback(activity, activity.bridge.generation()).onReceiveValue("null");
        waitForScript("window.__subBox&&window.__subBox.noteMediaUrl(", JSONObject.quote(stream));
    }

    private static WebResourceRequest subRequest(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void homeShowsTheHotCodes() throws Exception {
        server.views.put("ABC-200", 3);
        server.pageMeta.put("ABC-200", new JSONObject().put("page_url", "https://video.test/v/abc-200"));
        activity.moreSheet.setVisibility(View.VISIBLE);
        ((ViewGroup) activity.paneMenu).getChildAt(0).performClick();
        assertEquals(View.GONE, activity.moreSheet.getVisibility());
        waitForScript("window.renderHome", "ABC-200");
    }

    @Test
    public void visitedPageIsInHistoryAndOpensFromIt() {
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        String page = "https://video.test/v/abc-128";
        client.onPageStarted(activity.webView, page, null);
        client.onPageFinished(activity.webView, page);
        ((ViewGroup) activity.paneMenu).getChildAt(1).performClick();
        assertEquals(View.VISIBLE, activity.paneHist.getVisibility());
        assertEquals(1, activity.histList.getChildCount());
        TextView row = (TextView) activity.histList.getChildAt(0);
        assertEquals("video.test", row.getText().toString());
        row.performClick();
        assertEquals(page, shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void pageVideoGoesFullscreenAndBack() {
        activity.bridge.setFullscreen(true, false);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, activity.toolbar.getVisibility());
        assertEquals(View.GONE, activity.tabBar.getVisibility());
        activity.bridge.setFullscreen(false, false);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.toolbar.getVisibility());
    }

    @Test
    public void jablePageCommentsAreImported() throws Exception {
        server.addSubtitle("ABC-129", "标题", "WEBVTT\n\n00:00:01.000 --> 00:00:02.000\n你好\n");
        String page = "https://jable.tv/videos/abc-129/";
        activity.webView.loadUrl(page);
        shadowOf(activity.webView).getWebViewClient().onPageStarted(activity.webView, page, null);
        lookUp(page, "ABC-129");
        activity.bridge.importJableComments(new JSONObject().put("ready", true).put("duration_ms", 120)
                .put("items", new JSONArray().put(new JSONObject().put("source_id", "9001").put("user_name", "路人")
                        .put("text", "好看").put("ago", "1 天前"))).toString());
        for (int i = 0; i < 200 && server.comments.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        JSONObject comment = server.comments.values().iterator().next().get(0);
        assertEquals("9001", comment.getString("source_id"));
        assertEquals("好看", comment.getString("text"));
    }

    @Test
    public void pageSubtitleStyleShowsInTheStylePopup() throws Exception {
        activity.bridge.onMainFrameStarted("https://video.test/v/abc-130");
        activity.bridge.subtitleStyle(new JSONObject().put("gen", String.valueOf(activity.bridge.generation())).put("show", true)
                .put("canRequest", true).put("requestCount", 3).put("font", 24).put("cue", 60).put("offsetMs", 500)
                .put("enabled", true).put("feedback", true).toString());
        ShadowLooper.idleMainLooper();
        assertEquals(24, activity.styleFontSize);
        assertEquals(60, activity.styleOpacity);
        assertEquals(3, activity.subtitleRequesters);
        ((ViewGroup) activity.paneMenu).getChildAt(2).performClick();
        assertTrue(activity.browserStylePopup.isShowing());
        assertEquals("24", activity.browserStylePopup.sizeValue.getText().toString());
        assertEquals("已上移 8dp", activity.browserStylePopup.offsetValue.getText().toString());
        ((ViewGroup) activity.paneMenu).getChildAt(2).performClick();
        assertFalse(activity.browserStylePopup.isShowing());
    }
}
