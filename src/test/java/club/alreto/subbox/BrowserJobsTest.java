/*
 * Runs the app's browser tab end to end under Robolectric: each test starts an ApiServer and a
 * MainActivity from AppRun pointed at it, then acts as the page by calling the JavaScript bridge,
 * the WebViewClient and view clicks directly. Results are checked in two places: the scripts the
 * app evaluates in the WebView and the records the server keeps. Bridge answers come back as a
 * script evaluated in the page, so reply and waitForScript run the main looper until a script with
 * the wanted prefix appears. Work done off the main thread is awaited by bounded loops that idle
 * the main looper and sleep between checks. Static state shared by every test is reset in stop or
 * in finally blocks.
 */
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
    /**
     * Fresh for each test, so records such as offsetReports, feedback and comments start empty and
     * indexes like get(0) point at this test's entries.
     */
    private ApiServer server;
    /**
     * Reassigned by tests that restart the app, so helpers always read the activity in use.
     */
    private MainActivity activity;

    /**
     * Runs before each test: the server has to exist first, because the activity is built against
     * it.
     */
    @Before
    public void start() throws Exception {
        server = ApiServer.start(0);
        // The returned activity is the one whose bridge, WebView and views every test drives.
        activity = AppRun.start(server);
    }

    /**
     * Runs after each test, including failed ones.
     */
    @After
    public void stop() {
        // The sign-in sheet lives in statics: a later test starts without one, as a new process would.
        app.ui.AccountManager.overlay = null;
        app.ui.LoginSheet.pendingSession = null;
        // Stopped last, after the statics are cleared.
        server.stop();
    }

    @Test
    public void typedAddressIsLoaded() {
        // The home page's field, with its 前往.
        activity.startField.setText("127.0.0.1:9/home.html");
        ((ViewGroup) activity.startField.getParent()).getChildAt(1).performClick();
        assertEquals("https://127.0.0.1:9/home.html", shadowOf(activity.webView).getLastLoadedUrl());
        activity.hostLabel.setText("127.0.0.1:9/page.html");
        // The same editor action a keyboard's Go key sends.
        activity.hostLabel.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("https://127.0.0.1:9/page.html", shadowOf(activity.webView).getLastLoadedUrl());
        // Loading from the bar keeps tab 0, the browser tab, selected.
        assertEquals(0, activity.currentTab);
        // The bar then shows the page's host, and the next page's.
        openPage("https://127.0.0.1:9/page.html");
        // The host label is updated by work posted to the main looper, so the looper must run
        // before the label is read.
        ShadowLooper.idleMainLooper();
        assertEquals("127.0.0.1", activity.hostLabel.getText().toString());
        openPage("https://other.test/x");
        ShadowLooper.idleMainLooper();
        assertEquals("other.test", activity.hostLabel.getText().toString());
    }

    /**
     * A lookup answered "ready" gives the subtitle id, and fetchVtt with that id returns the VTT
     * text.
     */
    @Test
    public void pageLooksUpAndFetchesItsSubtitle() throws Exception {
        String id = server.addSubtitle("ABC-123", "标题", "WEBVTT\n\n00:00:01.000 --> 00:00:02.000\n你好\n");
        String page = "https://video.test/v/abc-123";
        // Sets the page the bridge treats as shown. Requests are checked against it, so this must
        // come before the first request.
        activity.bridge.onMainFrameStarted(page);
        activity.bridge.request(new JSONObject().put("requestId", "r1").put("type", "lookup")
                .put("body", new JSONObject().put("page_url", page).put("code", "ABC-123")).toString());
        // The answer is an envelope with "ok" and either "data" or "error".
        JSONObject lookup = reply("r1");
        assertTrue(lookup.getBoolean("ok"));
        assertEquals("ready", lookup.getJSONObject("data").getString("status"));
        assertEquals(id, lookup.getJSONObject("data").getString("id"));

        // fetchVtt sends the id at the top level, not inside a "body" object as lookup does.
        activity.bridge.request(new JSONObject().put("requestId", "r2").put("type", "fetchVtt").put("subtitleId", id).toString());
        JSONObject vtt = reply("r2");
        assertTrue(vtt.getString("data").contains("你好"));
    }

    /**
     * Waits for the bridge's answer to requestId. Runs the main looper one task at a time, as the
     * danmaku bar's page-state poll may evaluate its own script right after the answer.
     */
    private JSONObject reply(String requestId) throws Exception {
        // The answer script has the form prefix + JSON + ")"; the JSON holds the requestId, so
        // answers to other requests are skipped.
        String prefix = "window.__subBox&&window.__subBox.complete(";
        // JSONObject.quote gives the quoted form, for example "r1" with its quotes, so "r1" cannot
        // match inside a longer id such as "r10".
        String js = waitForScript(prefix, "\"requestId\":" + JSONObject.quote(requestId));
        // Removes the prefix and the final ")" so only the JSON object is parsed.
        return new JSONObject(js.substring(prefix.length(), js.length() - 1));
    }

    /** Waits for the app to evaluate a script in the page that starts with prefix and contains part. */
    private String waitForScript(String prefix, String part) throws Exception {
        // Tasks are run one by one instead of idling the looper, so the script is read after each
        // task, before a later evaluate can replace it as the last one.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // At most 200 rounds with a 25 ms sleep each, about 5 s, leave time for background threads
        // to post their answers.
        for (int i = 0; i < 200; i++) {
            while (true) {
                String js = shadowOf(activity.webView).getLastEvaluatedJavascript();
                // The last evaluated script is checked both before and after each task, so an
                // answer that is already there is found without running anything.
                if (js != null && js.startsWith(prefix) && js.contains(part)) return js;
                // An idle looper has nothing more to run; the outer loop then sleeps so background
                // work can post more.
                if (looper.isIdle()) break;
                looper.runOneTask();
            }
            Thread.sleep(25);
        }
        // The message names what was waited for, to show which answer never came.
        throw new AssertionError("no script " + prefix + " with " + part);
    }

    /** Looks up page's subtitle through the bridge, as the page script does, and returns its id. */
    private String lookUp(String page, String code) throws Exception {
        // The page must be set as shown first, or the lookup is refused as coming from another
        // page.
        activity.bridge.onMainFrameStarted(page);
        activity.bridge.request(new JSONObject().put("requestId", "look").put("type", "lookup")
                .put("body", new JSONObject().put("page_url", page).put("code", code)).toString());
        // A fixed requestId is fine, because each call waits for its own answer before returning.
        return reply("look").getJSONObject("data").getString("id");
    }

    /**
     * An offset sent from the page reaches the server as an offset report with subtitle_id and
     * offset_ms.
     */
    @Test
    public void pageReportsItsOffset() throws Exception {
        String id = server.addSubtitle("ABC-124", "标题", "WEBVTT\n\n00:00:01.000 --> 00:00:02.000\n你好\n");
        String page = "https://video.test/v/abc-124";
        assertEquals(id, lookUp(page, "ABC-124"));
        // durationMs and playedMs are sent too; only subtitle_id and offset_ms are checked on the
        // server's side.
        activity.bridge.request(new JSONObject().put("requestId", "o1").put("type", "submitOffset").put("subtitleId", id)
                .put("offsetMs", 1500).put("durationMs", 600000).put("playedMs", 30000).toString());
        assertTrue(reply("o1").getBoolean("ok"));
        // The newest report is read, as other reports may come earlier in the list.
        JSONObject sent = server.offsetReports.get(server.offsetReports.size() - 1);
        assertEquals(id, sent.getString("subtitle_id"));
        assertEquals(1500, sent.getLong("offset_ms"));
    }

    /**
     * A feedback report reaches the server with its fields, and its sync value also shows up as an
     * offset report.
     */
    @Test
    public void pageSendsFeedback() throws Exception {
        String id = server.addSubtitle("ABC-125", "标题", "WEBVTT\n\n00:00:01.000 --> 00:00:02.000\n你好\n");
        String page = "https://video.test/v/abc-125";
        assertEquals(id, lookUp(page, "ABC-125"));
        activity.bridge.request(new JSONObject().put("requestId", "f1").put("type", "submitFeedback").put("subtitleId", id)
                .put("feedback", new JSONObject().put("kind", "out_of_sync").put("sync", "late").put("note", "慢了")
                        .put("playback_ms", 12000).put("offset_ms", 800)).toString());
        // The "ok" answer alone does not show what reached the server, so the server's records are
        // checked next.
        assertTrue(reply("f1").getBoolean("ok"));
        JSONObject sent = server.feedback.get(0);
        assertEquals("out_of_sync", sent.getString("kind"));
        assertEquals("慢了", sent.getString("note"));
        assertEquals(800, sent.getLong("offset_ms"));
        // The sync value "late" from the feedback is sent as an offset report whose kind is
        // "late".
        assertEquals("late", server.offsetReports.get(0).getString("kind"));
    }

    /**
     * Requests the bridge cannot tie to the shown page are answered with ok false.
     */
    @Test
    public void unknownSubtitleIdAndForeignPageAreRefused() throws Exception {
        String id = server.addSubtitle("ABC-126", "标题", "WEBVTT\n\n00:00:01.000 --> 00:00:02.000\n你好\n");
        // No lookup is made on this page, so the id has not been issued to it.
        activity.bridge.onMainFrameStarted("https://video.test/v/abc-126");
        activity.bridge.request(new JSONObject().put("requestId", "x1").put("type", "fetchVtt").put("subtitleId", id).toString());
        // The subtitle exists on the server, yet fetchVtt is refused because this page never
        // looked it up.
        assertFalse(reply("x1").getBoolean("ok"));
        // A lookup for another page than the one shown is refused too.
        activity.bridge.request(new JSONObject().put("requestId", "x2").put("type", "lookup")
                .put("body", new JSONObject().put("page_url", "https://other.test/v/abc-126").put("code", "ABC-126")).toString());
        // The error text comes back to the page as it stands.
        assertEquals("页面不匹配", reply("x2").getString("error"));
    }

    /**
     * The subtitle request button follows the page's style reports, a tap asks the page script to
     * send, and a second request from the same user does not add a second entry.
     */
    @Test
    public void pageRequestsASubtitle() throws Exception {
        // No subtitle is added for this code, so the page has nothing to show and may ask for one.
        activity.bridge.onMainFrameStarted("https://video.test/v/xyz-001");
        // The page found none and may ask: the button shows; a tap has the page script send the request.
        requestState("idle", 2);
        // The button shows only after a report with canRequest true.
        assertEquals(View.VISIBLE, activity.requestButton.getVisibility());
        assertEquals("求字幕 · 2", activity.requestButton.getText().toString());
        activity.requestButton.performClick();
        // The tap runs a script in the page; the request itself then comes back through the
        // bridge.
        assertEquals("window.__subBox&&window.__subBox.requestSubtitle()", shadowOf(activity.webView).getLastEvaluatedJavascript());
        activity.bridge.request(new JSONObject().put("requestId", "q1").put("type", "requestSubtitle")
                .put("body", new JSONObject().put("title", "片名").put("code", "XYZ-001").put("duration_ms", 5400000)).toString());
        assertTrue(reply("q1").getBoolean("ok"));
        // The server keeps requests per code, and this is the first one.
        assertEquals(1, server.requests.get("XYZ-001").size());
        // The toast is posted after the answer, so the looper runs before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("已提交。登录邮箱后可在「消息」里查看结果", ShadowToast.getTextOfLatestToast());
        // The count and the "sent" state come from the page's report, not from the tap, so the
        // label changes only after this report.
        requestState("sent", 3);
        assertEquals("已求字幕 · 3", activity.requestButton.getText().toString());
        // The same user asking again is told so.
        activity.bridge.request(new JSONObject().put("requestId", "q2").put("type", "requestSubtitle")
                .put("body", new JSONObject().put("code", "XYZ-001")).toString());
        assertTrue(reply("q2").getBoolean("ok"));
        ShadowLooper.idleMainLooper();
        // Still one entry: the repeat reaches the server and is answered ok, but nothing is added.
        assertEquals(1, server.requests.get("XYZ-001").size());
        assertEquals("已经求过了。登录邮箱后可在「消息」里查看结果", ShadowToast.getTextOfLatestToast());
    }

    /** The page script's style report while it may request a subtitle. */
    private void requestState(String request, int count) throws Exception {
        // Reports carry the bridge's current generation as a string, the form the page script
        // sends.
        activity.bridge.subtitleStyle(new JSONObject().put("gen", String.valueOf(activity.bridge.generation()))
                .put("canRequest", true).put("request", request).put("requestCount", count).toString());
        // The button is updated by posted work, so the looper runs before the caller reads it.
        ShadowLooper.idleMainLooper();
    }

    /**
     * A mediaViewed request raises the server's view count for the code from nothing to 1.
     */
    @Test
    public void pageReportsAView() throws Exception {
        activity.bridge.onMainFrameStarted("https://video.test/v/xyz-002");
        activity.bridge.request(new JSONObject().put("requestId", "v1").put("type", "mediaViewed").put("code", "XYZ-002").toString());
        assertTrue(reply("v1").getBoolean("ok"));
        assertEquals(Integer.valueOf(1), server.views.get("XYZ-002"));
    }

    /**
     * Prefs saved with setPrefs come back the same from getPrefs, including the enabled flag set
     * to false.
     */
    @Test
    public void pageSavesAndReadsSubtitlePrefs() throws Exception {
        activity.bridge.onMainFrameStarted("https://video.test/v/xyz-003");
        // Three values are stored; each one, false included, must come back as it was set.
        activity.bridge.request(new JSONObject().put("requestId", "p1").put("type", "setPrefs")
                .put("prefs", new JSONObject().put("fontSizePx", 30).put("cueBottomPx", 100).put("enabled", false)).toString());
        assertTrue(reply("p1").getBoolean("ok"));
        activity.bridge.request(new JSONObject().put("requestId", "p2").put("type", "getPrefs").toString());
        JSONObject prefs = reply("p2").getJSONObject("data");
        assertEquals(30, prefs.getInt("fontSizePx"));
        assertEquals(100, prefs.getInt("cueBottomPx"));
        assertFalse(prefs.getBoolean("enabled"));
    }

    /**
     * The first three toolbar children act as back, forward and reload, and the last one opens the
     * more sheet.
     */
    @Test
    public void toolbarGoesBackForwardReloadsAndOpensTheMoreSheet() {
        ViewGroup bar = (ViewGroup) activity.toolbar;
        // With an empty history, back calls nothing on the WebView.
        bar.getChildAt(0).performClick();
        assertEquals(0, shadowOf(activity.webView).getGoBackInvocations());
        // The page history the engine keeps as pages load.
        shadowOf(activity.webView).pushEntryToHistory("https://127.0.0.1:9/a.html");
        shadowOf(activity.webView).pushEntryToHistory("https://127.0.0.1:9/b.html");
        bar.getChildAt(0).performClick();
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        // The shadow moves its current URL with goBack, so going back from b.html gives a.html.
        assertEquals("https://127.0.0.1:9/a.html", activity.webView.getUrl());
        bar.getChildAt(1).performClick();
        assertEquals(1, shadowOf(activity.webView).getGoForwardInvocations());
        assertEquals("https://127.0.0.1:9/b.html", activity.webView.getUrl());
        // Each reload is counted as one call.
        bar.getChildAt(2).performClick();
        assertEquals(1, shadowOf(activity.webView).getReloadInvocations());

        // The more button is the last child, found from the child count, not from a fixed index.
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        assertEquals(View.VISIBLE, activity.moreSheet.getVisibility());
        // The mask behind the sheet closes it.
        activity.moreMask.performClick();
        assertEquals(View.GONE, activity.moreSheet.getVisibility());
    }

    /**
     * A finished page gets the injected script, and a stream URL seen during loading is passed to
     * the page only after the engine reports that the script has run.
     */
    @Test
    public void loadedPageGetsItsScriptAndTheVideoStreamUrl() throws Exception {
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        String page = "https://video.test/v/abc-127";
        String stream = "https://cdn.test/abc-127/index.m3u8";
        // The start of the page moves the bridge to a new generation; the inject callback below
        // reads that generation.
        client.onPageStarted(activity.webView, page, null);
        // null lets the WebView fetch the sub-resource itself; the app only notes the stream URL.
        assertNull(client.shouldInterceptRequest(activity.webView, subRequest(stream)));
        client.onPageFinished(activity.webView, page);
        String script = shadowOf(activity.webView).getLastEvaluatedJavascript();
        // The injected script defines __subBox and uses the SubBoxNative bridge object.
        assertTrue(script.contains("__subBox") && script.contains("SubBoxNative"));
        // The engine reports that the injected script has run.
        new ScriptInjectCallback(activity, activity.bridge.generation()).onReceiveValue("null");
        // The ".m3u8" URL reaches the page in a noteMediaUrl call with the URL as a quoted JSON
        // string.
        waitForScript("window.__subBox&&window.__subBox.noteMediaUrl(", JSONObject.quote(stream));
    }

    /**
     * A sub-resource request that is not for the main frame, is not a redirect and has no gesture.
     */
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

    /**
     * Opening home from the more sheet closes the sheet and renders the hot codes the server
     * reports.
     */
    @Test
    public void homeShowsTheHotCodes() throws Exception {
        // A view count and page metadata let the server report ABC-200 as a hot code.
        server.views.put("ABC-200", 3);
        server.pageMeta.put("ABC-200", new JSONObject().put("page_url", "https://video.test/v/abc-200"));
        activity.moreSheet.setVisibility(View.VISIBLE);
        ((ViewGroup) activity.paneMenu).getChildAt(0).performClick();
        // Choosing an entry of the pane menu closes the more sheet.
        assertEquals(View.GONE, activity.moreSheet.getVisibility());
        // The home page is drawn by a renderHome script whose data names the code.
        waitForScript("window.renderHome", "ABC-200");
    }

    /**
     * After leaving a web page for home, the finished home page is drawn with the sites visited
     * before.
     */
    @Test
    public void homeDrawsVisitedSitesEachTimeItIsIn() {
        // The visit is recorded under its host, video.test.
        openPage("https://video.test/v/abc-141");
        // ⋯ → 首页 from a web page; the home page is in (whether or not the service's lists changed).
        ((ViewGroup) activity.paneMenu).getChildAt(0).performClick();
        // The home page is reported as finished at "about:blank", the point where renderHome is
        // evaluated.
        shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, "about:blank");
        String js = shadowOf(activity.webView).getLastEvaluatedJavascript();
        // The first site in the list is the host visited above.
        assertTrue(js, js.startsWith("window.renderHome") && js.contains("\"sites\":[{\"host\":\"video.test\""));
    }

    /**
     * A finished page is listed in the history pane under its host, and a tap on the row loads the
     * page's full URL.
     */
    @Test
    public void visitedPageIsInHistoryAndOpensFromIt() {
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        String page = "https://video.test/v/abc-128";
        client.onPageStarted(activity.webView, page, null);
        client.onPageFinished(activity.webView, page);
        ((ViewGroup) activity.paneMenu).getChildAt(1).performClick();
        assertEquals(View.VISIBLE, activity.paneHist.getVisibility());
        // One visit gives one row.
        assertEquals(1, activity.histList.getChildCount());
        TextView row = (TextView) activity.histList.getChildAt(0);
        assertEquals("video.test", row.getText().toString());
        // The row shows only the host, but loads the full URL.
        row.performClick();
        assertEquals(page, shadowOf(activity.webView).getLastLoadedUrl());
    }

    /**
     * A fullscreen request from the page hides the toolbar, the tab bar and the status bar, and a
     * request to leave brings the toolbar back.
     */
    @Test
    public void pageVideoGoesFullscreenAndBack() {
        // Both calls change views and are handled on the main looper, so it runs after each.
        activity.bridge.setFullscreen(true, false);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, activity.toolbar.getVisibility());
        assertEquals(View.GONE, activity.tabBar.getVisibility());
        android.view.WindowInsetsController bars = activity.getWindow().getInsetsController();
        // The status bar type bit is not set in the visible types the window requests.
        assertEquals(0, bars.getRequestedVisibleTypes() & android.view.WindowInsets.Type.statusBars());
        activity.bridge.setFullscreen(false, false);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.toolbar.getVisibility());
    }

    /**
     * Comments from the page are sent to the server once the page's video is followed, with the
     * duration the bar's state poll learns.
     */
    @Test
    public void jablePageCommentsAreImported() throws Exception {
        server.addSubtitle("ABC-129", "标题", "WEBVTT\n\n00:00:01.000 --> 00:00:02.000\n你好\n");
        String page = "https://jable.tv/videos/abc-129/";
        // The WebView's URL has to be the page, and onPageStarted sets the bridge's page.
        activity.webView.loadUrl(page);
        shadowOf(activity.webView).getWebViewClient().onPageStarted(activity.webView, page, null);
        lookUp(page, "ABC-129");
        // The pull has no duration; the one the bar's state poll knows goes with the import.
        pageVideo(app.ui2.WebResultCallback.class, 1000, 60000, false);
        // An import with ready true and one item, whose source_id and text the server must receive
        // as given.
        activity.bridge.importJableComments(new JSONObject().put("ready", true)
                .put("items", new JSONArray().put(new JSONObject().put("source_id", "9001").put("user_name", "路人")
                        .put("text", "好看").put("ago", "1 天前"))).toString());
        // The import is sent from another thread; about 5 s of polling at 25 ms steps waits for
        // it.
        for (int i = 0; i < 200 && server.comments.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        // The first comment under whatever video key the server filed it.
        JSONObject comment = server.comments.values().iterator().next().get(0);
        assertEquals("9001", comment.getString("source_id"));
        assertEquals("好看", comment.getString("text"));
    }

    /**
     * The style popup shows the saved style before the page reports, the page's style once it
     * reports, and the saved style again on the next page.
     */
    @Test
    public void pageSubtitleStyleShowsInTheStylePopup() throws Exception {
        // commit writes at once, so the activity made next reads enabled false.
        activity.getSharedPreferences("sub-box", 0).edit().putBoolean("enabled", false).commit();
        // A new activity, so its style comes from the prefs written just above.
        activity = AppRun.start(server);
        activity.bridge.onMainFrameStarted("https://video.test/v/abc-130");
        // Before the page reports, the popup (opened from the more sheet, which closes) shows the saved style and 字幕开关.
        activity.showMoreSheet();
        ((ViewGroup) activity.paneMenu).getChildAt(2).performClick();
        // Opening the popup from the pane menu closes the more sheet first.
        assertEquals(View.GONE, activity.moreSheet.getVisibility());
        // Before any report, the popup shows size 20, the offset as "默认" and the switch as off,
        // the value saved above.
        assertEquals("20", activity.browserStylePopup.sizeValue.getText().toString());
        assertEquals("默认", activity.browserStylePopup.offsetValue.getText().toString());
        assertFalse(activity.browserStylePopup.toggleSwitch.isChecked());
        // A tap outside closes it.
        activity.browserStyleScrim.performClick();
        assertFalse(activity.browserStylePopup.isShowing());
        // A report with font 24, cue 60 and offset 500 ms, using the current generation.
        activity.bridge.subtitleStyle(new JSONObject().put("gen", String.valueOf(activity.bridge.generation())).put("show", true)
                .put("canRequest", true).put("requestCount", 3).put("font", 24).put("cue", 60).put("offsetMs", 500)
                .put("enabled", true).put("feedback", true).toString());
        ShadowLooper.idleMainLooper();
        // The report's values land in the activity's fields: font 24 in styleFontSize, cue 60 in
        // styleOpacity, the count 3 in subtitleRequesters.
        assertEquals(24, activity.styleFontSize);
        assertEquals(60, activity.styleOpacity);
        assertEquals(3, activity.subtitleRequesters);
        ((ViewGroup) activity.paneMenu).getChildAt(2).performClick();
        assertTrue(activity.browserStylePopup.isShowing());
        assertEquals("24", activity.browserStylePopup.sizeValue.getText().toString());
        // The popup shows the cue value 60 as "已上移 8dp".
        assertEquals("已上移 8dp", activity.browserStylePopup.offsetValue.getText().toString());
        activity.browserStylePopup.toggleSwitch.performClick(); // 字幕开关 turns the page's subtitle off
        // The switch's tap clears autoSaveEnabled.
        assertFalse(activity.autoSaveEnabled);
        ((ViewGroup) activity.paneMenu).getChildAt(2).performClick();
        // A second tap on the same menu entry closes the popup.
        assertFalse(activity.browserStylePopup.isShowing());
        // On the next page, before it reports, the popup shows the saved style again, not the last page's.
        activity.bridge.onMainFrameStarted("https://video.test/v/abc-131");
        // The page change is handled through the main looper.
        ShadowLooper.idleMainLooper();
        ((ViewGroup) activity.paneMenu).getChildAt(2).performClick();
        // The last page's 24 and moved-up offset are gone; the saved values show again.
        assertEquals("20", activity.browserStylePopup.sizeValue.getText().toString());
        assertEquals("默认", activity.browserStylePopup.offsetValue.getText().toString());
    }

    /**
     * On a list page, links to videos are gathered, cut down to distinct codes and sent in one
     * batch lookup; codes with a final answer move to the submitted part of the queue.
     */
    @Test
    public void taskPageLinksAreLookedUpInOneBatch() throws Exception {
        String id = server.addSubtitle("ABC-301", "标题", "WEBVTT\n\n00:00:01.000 --> 00:00:02.000\n你好\n");
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        // On this list page, a finished load runs the task scan script, not the subtitle script.
        String page = "https://jable.tv/latest-updates/";
        activity.webView.loadUrl(page);
        client.onPageStarted(activity.webView, page, null);
        client.onPageFinished(activity.webView, page);
        // The scan is only asked for; its result comes back in reportTaskHrefs below.
        assertEquals("window.__subBoxTaskCollectScan&&window.__subBoxTaskCollectScan()",
                shadowOf(activity.webView).getLastEvaluatedJavascript());
        // The page script's scan reports the page's links.
        activity.bridge.reportTaskHrefs(new JSONObject().put("gen", String.valueOf(activity.bridge.generation())).put("pageUrl", page)
                .put("hrefs", new JSONArray().put("https://jable.tv/videos/abc-301/").put("/videos/abc-302/")
                        .put("https://jable.tv/videos/abc-301/").put("https://jable.tv/tags/drama/")).toString());
        // The batch is sent from another thread, so this waits up to about 5 s.
        for (int i = 0; i < 200 && server.lookupBatches.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        JSONArray sent = server.lookupBatches.get(0);
        // Four hrefs give two entries: the repeated link collapses into one, the tag link is
        // dropped and the relative link is resolved against the page.
        assertEquals(2, sent.length());
        assertEquals("ABC-301", sent.getJSONObject(0).getString("code"));
        // Codes are upper-cased from the links and keep the order of first appearance: abc-301
        // gives ABC-301.
        assertEquals("ABC-302", sent.getJSONObject(1).getString("code"));
        // Both have a final answer, so the queue holds them as submitted, none pending.
        for (int i = 0; i < 200 && !activity.secretStore.loadTaskQueue().pending.isEmpty(); i++) Thread.sleep(25);
        // The queue is saved by a background thread, so the loop above waits until pending is
        // empty before submitted is counted.
        assertEquals(2, activity.secretStore.loadTaskQueue().submitted.size());
    }

    /** Advances the main looper's clock in steps until the page is handed a script whose answer goes to a callback of type. */
    private android.webkit.ValueCallback<String> waitForCallback(Class<?> type) {
        // 100 steps of 100 ms of looper time, so timed work up to about 10 s ahead can run.
        for (int i = 0; i < 100; i++) {
            // Only the callback of the last evaluated script is checked; earlier ones replaced by
            // later scripts are not seen.
            android.webkit.ValueCallback<String> callback = shadowOf(activity.webView).getLastEvaluatedJavascriptCallback();
            if (type.isInstance(callback)) return callback;
            // Moving the looper clock runs delayed work, such as scripts scheduled after the page
            // finishes.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        throw new AssertionError("no script answered to " + type.getSimpleName());
    }

    /** A page of the browser tab, loaded and finished as the engine reports it. */
    private void openPage(String page) {
        // The client is read each time from the WebView's shadow, so it is whatever the activity
        // has set.
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        // loadUrl first, so the WebView's URL matches the page the client is told about.
        activity.webView.loadUrl(page);
        client.onPageStarted(activity.webView, page, null);
        client.onPageFinished(activity.webView, page);
    }

    /**
     * A video page's cover is read by a script in the page, and the image it answers with reaches
     * the server under the page's code.
     */
    @Test
    public void videoPageCoverIsSentForTheHomeList() throws Exception {
        String page = "https://video.test/v/abc-140";
        openPage(page);
        // Waits for the cover script's callback instead of the last script, which other timed
        // scripts may replace.
        android.webkit.ValueCallback<String> callback = waitForCallback(app.cover.CoverExtractCallback.class);
        // The cover script looks for the "plyr__poster" element.
        assertTrue(shadowOf(activity.webView).getLastEvaluatedJavascript().contains("plyr__poster"));
        // The cover script's answer: the poster drawn to a canvas, as JPEG in base64.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(160, 120, java.awt.image.BufferedImage.TYPE_INT_RGB);
        // A fixed seed makes the random pixels, and so the JPEG, the same on every run.
        java.util.Random random = new java.util.Random(7);
        // nextInt(0xFFFFFF) gives values below 0xFFFFFF, so each pixel is a valid RGB value.
        for (int y = 0; y < 120; y++) for (int x = 0; x < 160; x++) image.setRGB(x, y, random.nextInt(0xFFFFFF));
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        // ImageIO writes a JPEG with the JDK's encoder; no Android codec is needed.
        javax.imageio.ImageIO.write(image, "jpg", jpeg);
        String answer = new JSONObject().put("b", android.util.Base64.encodeToString(jpeg.toByteArray(), android.util.Base64.NO_WRAP))
                .put("k", "canvas").put("loc", page).put("rs", "complete").toString();
        // An evaluateJavascript callback gets its result JSON-encoded, so a string result arrives
        // quoted; quote gives that form.
        callback.onReceiveValue(JSONObject.quote(answer));
        // The cover is sent from another thread; the code ABC-140 comes from the page's URL.
        for (int i = 0; i < 200 && !server.covers.containsKey("ABC-140"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(server.covers.containsKey("ABC-140"));
    }

    /**
     * The label rows a video page shows are read by a page script, and the server gets them as
     * page metadata with the page's URL.
     */
    @Test
    public void videoPageDetailsAreSentForTheHomeList() throws Exception {
        String page = "https://missav.ws/cn/abc-141";
        openPage(page);
        // The metadata script is matched by its callback type, MetaExtractCallback.
        android.webkit.ValueCallback<String> callback = waitForCallback(app.cover.MetaExtractCallback.class);
        // The script looks for the "space-y-2" rows.
        assertTrue(shadowOf(activity.webView).getLastEvaluatedJavascript().contains("space-y-2"));
        // The page script's answer: the label rows of the page.
        String answer = new JSONObject().put("site", "missav").put("code", "ABC-141").put("title", "片名")
                .put("actors", new JSONArray().put("演员甲")).put("tags", new JSONArray().put("剧情")).toString();
        // Quoted, as the WebView hands over string results.
        callback.onReceiveValue(JSONObject.quote(answer));
        for (int i = 0; i < 200 && !server.pageMeta.containsKey("ABC-141"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        // The page_url on the server comes from the app, since the answer above leaves it out.
        JSONObject sent = server.pageMeta.get("ABC-141");
        assertEquals(page, sent.getString("page_url"));
        assertEquals("片名", sent.getString("title"));
        assertEquals("演员甲", sent.getJSONArray("actors").getString(0));
    }

    /**
     * The usual case: a redirect without a user gesture.
     */
    private static WebResourceRequest pageJump(String url) {
        return pageJump(url, true, false);
    }

    /** A main-frame navigation: a redirect, or a link followed with or without the user's tap. */
    private static WebResourceRequest pageJump(String url, boolean redirect, boolean tapped) {
        // Only the main-frame flag, the redirect flag and the gesture flag differ from subRequest.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return redirect; }
            public boolean hasGesture() { return tapped; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /**
     * A blocked jump writes an info line, and a crash on any thread writes one error entry even
     * when the activity is made twice in one process.
     */
    @Test
    public void logKeepsBlockedJumpsAndCrashes() throws Exception {
        openPage("https://video.test/v/abc-150");
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        // true means the WebView does not follow the jump to the other host.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, pageJump("https://ads.test/landing?token=abc")));
        // Clears any handler installed earlier in this process, so the app starts its own from
        // nothing.
        Thread.setDefaultUncaughtExceptionHandler(null); // what earlier tests' sandboxes installed goes
        AppRun.start(server);
        // A second start in the same process; the split count below shows the crash still appears
        // only once.
        AppRun.start(server); // the activity made again in the same process: a crash is still logged once
        // An uncaught throw ends the thread and reaches the default handler with the thread's
        // name.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("测试崩溃");
        }, "worker-x");
        worker.start();
        // Waits at most 5 s for the thread to end.
        worker.join(5000);
        assertFalse(worker.isAlive());
        // readLogTail returns the newest bytes of the log as UTF-8.
        String log = new String(app.log.Logger2.readLogTail(), java.nio.charset.StandardCharsets.UTF_8);
        // The line names the host and path of the blocked jump, without its query.
        assertTrue(log, log.contains("I/browser: blocked redirect ads.test/landing"));
        // A limit of -1 keeps trailing empty parts, so the pieces count one more than the matches:
        // 2 pieces mean exactly one entry.
        assertEquals(log, 2, log.split("E/crash: 未捕获异常（线程 worker-x）", -1).length);
        assertTrue(log, log.contains("java.lang.IllegalStateException: 测试崩溃"));
    }

    /** The first view under root that shows text. */
    private static TextView findText(View root, String text) {
        // Pre-order: a view is checked before its children, so the outermost match wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        // null when no view under root shows exactly text.
        return null;
    }

    /** The EditTexts under root, in order. */
    private static void editTexts(View root, java.util.List<android.widget.EditText> out) {
        // Pre-order, so out keeps layout order: an EditText before any nested in it, and earlier
        // siblings first.
        if (root instanceof android.widget.EditText) out.add((android.widget.EditText) root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) editTexts(((ViewGroup) root).getChildAt(i), out);
        }
    }

    /**
     * The problem report from the 我的 tab sends the description, the contact, device data as JSON
     * and the newest part of the log.
     */
    @Test
    public void problemReportIsSentWithDeviceAndLog() throws Exception {
        // Past a rotation of the log file, the newest lines are sent.
        app.log.Logger2.crashSink.append(new String(new char[1100000]).replace('\0', 'x') + "\n");
        // Written after the long line, so it is among the newest lines that must be sent.
        app.log.Logger2.info("browser", "报告前的一行");
        // Tab 3 holds the settings page with the 反馈问题 row.
        activity.selectTab(3);
        // The text view itself may not take clicks; the loop below climbs to the ancestor that
        // does.
        View row = findText(activity.getWindow().getDecorView(), "反馈问题");
        while (!row.isClickable()) row = (View) row.getParent();
        row.performClick();
        ShadowLooper.idleMainLooper();
        // The dialog opened by the row's click.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        java.util.List<android.widget.EditText> fields = new java.util.ArrayList<>();
        editTexts(dialog.getWindow().getDecorView(), fields);
        // The first field is the description and the second the contact, in layout order from
        // editTexts.
        fields.get(0).setText("网页里的视频找不到字幕");
        fields.get(1).setText("me@example.test");
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The report is sent from another thread; this waits up to about 5 s.
        for (int i = 0; i < 200 && server.reports.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        JSONObject report = server.reports.get(0);
        assertEquals("网页里的视频找不到字幕", report.getString("description"));
        assertEquals("me@example.test", report.getString("contact"));
        // The device data is itself a JSON string inside the report.
        JSONObject device = new JSONObject(report.getString("device"));
        assertEquals("android", device.getString("platform"));
        // api_base is the server's base address, so the report names the service it used.
        assertEquals(server.base(), device.getString("api_base"));
        // The line written before the report is in log_text even though the file was filled past
        // its rotation.
        assertTrue(report.getString("log_text").contains("I/browser: 报告前的一行"));
    }

    /**
     * The offline banner shows after the network is lost, shows at once on a restart while
     * offline, stays when a retry finds no network, and hides once the network is back.
     */
    @Test
    public void offlineBannerShowsWhileTheNetworkIsLost() throws Exception {
        // A network handle for the callbacks; the same handle is passed to onAvailable and onLost.
        android.net.Network network = org.robolectric.shadows.ShadowNetwork.newInstance(7);
        try {
            activity.networkCallback.onAvailable(network);
            // The first probe runs in the background; losing the network before it ends would
            // overlap it.
            await("first probe done", () -> !app.media3.NetworkMonitor.probing);
            activity.networkCallback.onLost(network);
            ShadowLooper.idleMainLooper();
            assertEquals(View.VISIBLE, activity.offlineBanner.getVisibility());
            // Started again while offline, it shows at once.
            activity.finish();
            // A new activity while NetworkMonitor is still offline shows the banner from the
            // start.
            activity = AppRun.start(server);
            assertEquals(View.VISIBLE, activity.offlineBanner.getVisibility());
            // The user taps the banner to retry: the service answers, but the phone has no network.
            activity.offlineBanner.performClick();
            // The service answers the retry, but the system reports no network, so the banner
            // stays and a toast says so.
            await("told", () -> "还是没有网络".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.VISIBLE, activity.offlineBanner.getVisibility());
            activity.networkCallback.onAvailable(network);
            // Both hold only after the probe started by onAvailable has ended.
            await("back online", () -> activity.offlineBanner.getVisibility() == View.GONE && !app.media3.NetworkMonitor.probing);
        } finally {
            // NetworkMonitor's state is shared by every test.
            app.media3.NetworkMonitor.systemOnline = true;
            // These statics keep their values across tests in one process, so each is set back to
            // the online state.
            app.media3.NetworkMonitor.probeResult = null;
            app.media3.NetworkMonitor.online = true;
            app.media3.NetworkMonitor.probing = false;
        }
    }

    /** Waits (bounded) for what to hold, running the main looper meanwhile. */
    private static void await(String what, java.util.function.BooleanSupplier done) throws Exception {
        // At most 200 checks about 25 ms apart, around 5 s, before the test fails with what.
        for (int i = 0; i < 200; i++) {
            // The looper runs before each check, so answers posted to it count.
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) return;
            Thread.sleep(25);
        }
        throw new AssertionError("timed out: " + what);
    }

    /** Signs in as email on the open sign-in sheet. */
    private void signInOnTheSheet(String email) throws Exception {
        // The sheet shown as the static overlay; a caller must have opened it first.
        app.ui.LoginSheet sheet = app.ui.AccountManager.overlay;
        sheet.emailInput.setText(email);
        // The server issues a code for the email; codeFor reads it on the server's side.
        sheet.sendButton.performClick();
        // The login button exists only once the sheet has moved to the code step.
        await("code sent", () -> server.codeFor(email) != null && sheet.loginButton != null);
        sheet.codeInput.setText(server.codeFor(email));
        // Entering the code alone finishes the sign-in; no further tap is made.
        await("signed in", () -> activity.session.isSignedIn());
    }

    /** Signs in from the 我的 tab as an administrator's account on the service. */
    private void signInAsAdmin() throws Exception {
        // The account has to exist on the server with is_admin true before sign-in, so the session
        // is an admin's.
        server.accounts.put("u-admin", new JSONObject().put("account_id", "u-admin").put("email", "admin@example.test")
                .put("name", "管理员").put("status", "active").put("is_admin", true));
        // The text view may not have a listener; the loop climbs to the view that does.
        View login = findText(activity.settingsPage.accountSection, "登录");
        while (!login.hasOnClickListeners()) login = (View) login.getParent();
        login.performClick();
        ShadowLooper.idleMainLooper();
        signInOnTheSheet("admin@example.test");
        // The admin flag may arrive after sign-in, so it is awaited on its own.
        await("admin signed in", () -> activity.session.isAdmin());
    }

    /**
     * An admin can write a page's offset back: the server stores a new subtitle with shifted
     * times, and once the page applies it the offset returns to zero.
     */
    @Test
    public void adminWritesThePageOffsetBack() throws Exception {
        String id = server.addSubtitle("ABC-160", "标题", "WEBVTT\n\n00:00:01.000 --> 00:00:02.000\n你好\n");
        String page = "https://video.test/v/abc-160";
        assertEquals(id, lookUp(page, "ABC-160"));
        // An offset of -1500 ms, the value the write-back turns into times.
        activity.bridge.subtitleStyle(new JSONObject().put("gen", String.valueOf(activity.bridge.generation())).put("show", true)
                .put("font", 20).put("cue", 52).put("offsetMs", -1500).put("enabled", true).put("feedback", true).toString());
        ShadowLooper.idleMainLooper();
        TextView writeback = activity.browserStylePopup.writebackButton;
        // Hidden while no admin is signed in.
        assertEquals(View.GONE, writeback.getVisibility());
        // An administrator's account on the service, signed in from the 我的 tab while the subtitle is shown.
        signInAsAdmin();
        // The button shows once the session is an admin's, with no new report from the page.
        await("write-back offered", () -> writeback.getVisibility() == View.VISIBLE);
        ((ViewGroup) activity.paneMenu).getChildAt(2).performClick();
        writeback.performClick();
        // The write-back first asks the page for its context through a script.
        assertTrue(shadowOf(activity.webView).getLastEvaluatedJavascript().contains("writebackContext"));
        // The page script's answer: its subtitle, the offset the user set and the video's length.
        shadowOf(activity.webView).getLastEvaluatedJavascriptCallback().onReceiveValue(JSONObject.quote(new JSONObject()
                .put("subtitle_id", id).put("offset_ms", -1500).put("duration_ms", 600000).put("page_url", page).toString()));
        // The script that applies the new subtitle comes only after the server has stored it.
        await("written back", () -> {
            String js = shadowOf(activity.webView).getLastEvaluatedJavascript();
            return js != null && js.contains("applyWriteback");
        });
        // The original stays; the shifted copy is a second subtitle.
        assertEquals(2, server.subtitles.size());
        // The shifted subtitle is the one whose id differs from the original.
        String shifted = server.subtitles.values().stream().filter(s -> !s.optString("id").equals(id)).findFirst().get().getString("vtt");
        // Each cue moves by minus the offset: 00:00:01.000 - (-1500 ms) = 00:00:02.500, and the
        // end 2.000 goes to 3.500.
        assertTrue(shifted, shifted.contains("00:00:02.500 --> 00:00:03.500"));
        // The page applied the new subtitle.
        shadowOf(activity.webView).getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        ShadowLooper.idleMainLooper();
        // The answer true is the page confirming it applied the subtitle; the toast starts with
        // "已回写 ".
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("已回写 "));
        // The new subtitle carries the shift, so the page's offset is set back to 0.
        assertEquals(0L, activity.styleOffset);
    }

    /**
     * While the server has no batch lookup, list-page links stay pending and the next try is put
     * off by about 15 minutes.
     */
    @Test
    public void missAvLinksWaitWhileBatchLookupIsUnavailable() throws Exception {
        // Makes the server answer the batch lookup as unavailable; the request is still recorded.
        server.lookupBatchGone = true;
        String page = "https://missav.ws/cn/new";
        openPage(page);
        // Four hrefs: two forms of one video's link, a relative link with a query and a genre
        // link.
        activity.bridge.reportTaskHrefs(new JSONObject().put("gen", String.valueOf(activity.bridge.generation())).put("pageUrl", page)
                .put("hrefs", new JSONArray().put("https://missav.ws/cn/abc-311").put("https://missav.ws/abc-311")
                        .put("/dm5/cn/xyz-312?ref=list").put("https://missav.ws/cn/genres/drama")).toString());
        for (int i = 0; i < 200 && server.lookupBatches.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        // The attempt is recorded even though the server turns it down.
        JSONArray sent = server.lookupBatches.get(0);
        assertEquals(sent.toString(), 2, sent.length());
        // Both forms of abc-311 give one entry with this page_url.
        assertEquals("https://missav.ws/abc-311", sent.getJSONObject(0).getString("page_url"));
        // The relative link is resolved against the site and its query is dropped.
        assertEquals("https://missav.ws/dm5/cn/xyz-312", sent.getJSONObject(1).getString("page_url"));
        // The service has no batch lookup: both stay queued and the next try waits 15 minutes.
        java.util.concurrent.ScheduledFuture<?> retry = null;
        // The retry is scheduled off the main thread, so this polls up to about 5 s for it.
        for (int i = 0; i < 200 && retry == null; i++) {
            retry = (java.util.concurrent.ScheduledFuture<?>) activity.scheduledTasks.get("task-collect-retry");
            Thread.sleep(25);
        }
        // At least 14 whole minutes left allows for the time taken since it was scheduled.
        assertTrue(retry.getDelay(java.util.concurrent.TimeUnit.MINUTES) >= 14);
        // Both codes stay pending and none is submitted.
        assertEquals(2, activity.secretStore.loadTaskQueue().pending.size());
        assertTrue(activity.secretStore.loadTaskQueue().submitted.isEmpty());
    }

    @Test
    public void homePageIsRefreshedFromTheService() throws Exception {
        // The file the first page is cached in under the app's files directory.
        java.io.File cached = new java.io.File(activity.getFilesDir(), "first_page.v0210k-usertype.html");
        // The activity fetches the home page once at start; the test waits for that before
        // changing it.
        await("first page fetched at start", cached::isFile);
        server.firstPage = "<!doctype html><html><head><title>SubBox</title></head><body><div id=\"hot\"></div><p>新版首页</p></body></html>";
        // The user pulls the home page down.
        java.lang.reflect.Field listener = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        // The listener field is private, so reflection reads it and calls what a pull-down would
        // call.
        listener.setAccessible(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(activity.homeSwipeRefresh)).onRefresh();
        // The new page is shown with loadDataWithBaseURL, not loadUrl.
        await("new home shown", () -> {
            org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL shown = shadowOf(activity.webView).getLastLoadDataWithBaseURL();
            return shown != null && shown.data.contains("新版首页");
        });
        assertEquals("sub://home", shadowOf(activity.webView).getLastLoadDataWithBaseURL().baseUrl);
        // The cached file holds the new page, so a later start would show it.
        assertTrue(new String(java.nio.file.Files.readAllBytes(cached.toPath()), java.nio.charset.StandardCharsets.UTF_8).contains("新版首页"));
    }

    /**
     * Redirects within a site are followed, while jumps to other hosts, links whose query names
     * another URL and intent links are blocked unless tapped, and new windows are refused.
     */
    @Test
    public void pageMovesWithinItsSiteButNotElsewhereUnasked() {
        openPage("https://video.test/v/abc-170");
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        // A redirect to the same host is followed: false lets the WebView load it.
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, pageJump("https://video.test/v/abc-171")));
        // An untapped, non-redirect jump to another host is blocked.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, pageJump("https://ads.test/win", false, false)));
        // A same-host redirect is still blocked when its query carries an encoded URL of another
        // host.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, pageJump("https://video.test/pop?id=1&url=https%3A%2F%2Fads.test%2F")));
        // An intent: link is blocked even with a tap.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, pageJump("intent://scan/#Intent;scheme=app;end", false, true)));
        // A link the user taps may lead to another site.
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, pageJump("https://other.test/", false, true)));
        // A www. site's redirect to its mobile pages stays within the site.
        openPage("https://www.video.test/v/abc-172");
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, pageJump("https://m.video.test/v/abc-172")));
        // Pages get no new windows.
        assertFalse(shadowOf(activity.webView).getWebChromeClient().onCreateWindow(activity.webView, false, true, null));
    }

    /**
     * A lookup answered after the page moved in-page is not applied, so the bar does not follow a
     * video on the new page.
     */
    @Test
    public void lookupAnsweredAfterAnInPageMoveLeavesTheNewPageAlone() throws Exception {
        server.addSubtitle("ABC-180", "标题", "WEBVTT\n\n00:00:01.000 --> 00:00:02.000\n你好\n");
        String page = "https://spa.test/v/abc-180";
        openPage(page);
        // Both reports use the generation of the loaded page; an in-page move does not change it.
        String gen = String.valueOf(activity.bridge.generation());
        // Tells the bridge the page is at its own URL within the current generation.
        activity.bridge.pageChanged(page, gen);
        // Holding the server's monitor stops its handler before it answers; the lookup waits
        // there.
        synchronized (server) {
            activity.bridge.request(new JSONObject().put("requestId", "look").put("type", "lookup")
                    .put("body", new JSONObject().put("page_url", page).put("code", "ABC-180")).toString());
            // Waits until some thread is BLOCKED with a method named handle on its stack, so the
            // lookup is known to be at the server before the page moves.
            await("lookup held at the service", () -> Thread.getAllStackTraces().entrySet().stream().anyMatch(t -> t.getKey().getState() == Thread.State.BLOCKED
                    && java.util.Arrays.stream(t.getValue()).anyMatch(f -> f.getMethodName().equals("handle"))));
            // The site moves to its list page in-page (pushState); the page script reports it.
            activity.bridge.pageChanged("https://spa.test/list", gen);
        }
        // The answer arrives only after the lock is released, so it comes after the move.
        reply("look");
        ShadowLooper.idleMainLooper();
        // The bar ignores the answer for the old page: no video is followed and the bar stays
        // hidden.
        assertNull(activity.browserSocial.videoKey);
        assertEquals(View.GONE, activity.browserSocial.barWrapper.getVisibility());
    }

    /** The page of video code plays it: the page script looks its subtitle up and the bar follows the video. */
    private void follow(String code) throws Exception {
        // A code's subtitle on the server, with the page URL built from the lower-cased code.
        server.addSubtitle(code, "标题", "WEBVTT\n\n00:00:01.000 --> 00:00:02.000\n你好\n");
        lookUp("https://video.test/v/" + code.toLowerCase(), code);
        // videoKey is set when the bar starts following the page's video.
        await("video followed", () -> code.equals(activity.browserSocial.videoKey));
    }

    /** The callback of the page script answered last (each is answered once). */
    private android.webkit.ValueCallback<String> answered;

    /**
     * Answers the app's next page script whose callback is of type with the page's video state: at t of d ms. The
     * answer leaves out the page's width (the host's WebView has no size here), so the video box is taken as is.
     */
    private void pageVideo(Class<?> type, long t, long d, boolean paused) throws Exception {
        // One task at a time: the bar's 250 ms state poll would soon put its own script over the one looked for.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // 10 s of wall time, so the loop ends even though looper time also advances.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            // Only the last evaluated script's callback is read; the answered check below skips
            // one already used.
            android.webkit.ValueCallback<String> callback = shadowOf(activity.webView).getLastEvaluatedJavascriptCallback();
            if (type.isInstance(callback) && callback != answered) {
                // Recorded before answering, so the next call waits for a new script.
                answered = callback;
                // The state fields are t and d in ms, p for paused, and a 300 by 200 box at 0,0.
                callback.onReceiveValue(JSONObject.quote(new JSONObject().put("t", t).put("d", d).put("p", paused).put("x", 0)
                        .put("y", 0).put("w", 300).put("h", 200).toString()));
                return;
            }
            // When idle, the looper clock moves 10 ms so timed polls fire, and the sleep lets
            // background threads post.
            if (looper.isIdle()) {
                Thread.sleep(10);
                org.robolectric.shadows.ShadowSystemClock.advanceBy(10, java.util.concurrent.TimeUnit.MILLISECONDS);
            } else {
                // One task at a time, so the last callback is checked between tasks.
                looper.runOneTask();
            }
        }
        // Names the callback type that never appeared.
        throw new AssertionError("no page script for " + type.getSimpleName());
    }

    /**
     * Danmaku load with the page's video and show near their times, a time link in one seeks the
     * video, and the bar's switch hides them and shows them again.
     */
    @Test
    public void pageVideoDanmakuComeInTimeSeekItAndHide() throws Exception {
        // Two danmaku at 1200 ms and 50000 ms; with the video at 1000 ms only the first comes in
        // soon.
        server.danmaku.put("DM-001", new java.util.ArrayList<>(java.util.Arrays.asList(
                new JSONObject().put("id", 1).put("video_id", "DM-001").put("text", "前排 0:30").put("time_ms", 1200),
                new JSONObject().put("id", 2).put("video_id", "DM-001").put("text", "结尾").put("time_ms", 50000))));
        follow("DM-001");
        app.ui2.DanmakuBar bar = activity.browserSocial;
        assertEquals("DM-001", bar.videoKey);
        assertEquals(View.VISIBLE, bar.barWrapper.getVisibility());
        // The bar lies on the browser tab, above the tab bar, and goes with it.
        ShadowLooper.idleMainLooper();
        // getLocationInWindow fills x and y; index 1 is y.
        int[] barAt = new int[2];
        int[] tabsAt = new int[2];
        bar.barWrapper.getLocationInWindow(barAt);
        activity.tabBar.getLocationInWindow(tabsAt);
        // The bar's bottom is at or above the tab bar's top.
        assertTrue(barAt[1] + bar.barWrapper.getHeight() <= tabsAt[1]);
        activity.selectTab(1);
        // isShown is false once tab 1 hides the browser tab's views.
        assertFalse(bar.barWrapper.isShown());
        activity.selectTab(0);
        // A state report from the page loads the danmaku for the video.
        pageVideo(app.ui2.WebResultCallback.class, 1000, 60000, false);
        await("danmaku loaded", () -> bar.danmakuView.items.size() == 2);
        // A second report, so the view is shown for a video that plays.
        pageVideo(app.ui2.WebResultCallback.class, 1000, 60000, false);
        assertEquals(View.VISIBLE, bar.danmakuView.getVisibility());
        await("first danmaku on screen", () -> {
            // Moves the looper clock 50 ms per check, so the danmaku move across the screen.
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            return !bar.danmakuView.activeItems.isEmpty();
        });
        assertEquals(1, bar.danmakuView.activeItems.size());
        // Only the one at 1200 ms is on screen.
        assertEquals("前排 0:30", bar.danmakuView.activeItems.get(0).cue.text);
        // Its time link, once on screen, seeks the page's video.
        await("time link on screen", () -> {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            app.playback.ShownDanmaku item = bar.danmakuView.activeItems.get(0);
            return item.left + item.width < bar.danmakuView.getWidth();
        });
        app.playback.ShownDanmaku item = bar.danmakuView.activeItems.get(0);
        // The middle of the second segment, which holds the time link "0:30", with the first
        // segment's width added from the item's left.
        float x = item.left + item.segments.get(0).width + item.segments.get(1).width / 2;
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            // A down and an up at the same point make a tap.
            bar.danmakuView.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, x, item.top - 10, 0));
        }
        // The link "0:30" gives 0 × 60 + 30 = 30 s, set as v.currentTime=30.0.
        assertTrue(shadowOf(activity.webView).getLastEvaluatedJavascript().contains("v.currentTime=30.0"));

        // The switch hides the view and clears what is on screen.
        bar.controlBar.switchView.performClick();
        assertEquals(View.GONE, bar.danmakuView.getVisibility());
        assertTrue(bar.danmakuView.activeItems.isEmpty());
        // A new state report does not show the view again while the switch is off.
        pageVideo(app.ui2.WebResultCallback.class, 1500, 60000, false);
        assertEquals(View.GONE, bar.danmakuView.getVisibility());
        bar.controlBar.switchView.performClick();
        // With the switch on, the next report shows the view again.
        pageVideo(app.ui2.WebResultCallback.class, 1500, 60000, false);
        assertEquals(View.VISIBLE, bar.danmakuView.getVisibility());
    }

    /**
     * A danmaku needs sign-in, is not sent before the video starts, goes at the video's time once
     * it plays, and is refused after the account is marked for deletion.
     */
    @Test
    public void danmakuIsSentAtThePageVideosTimeOnceSignedIn() throws Exception {
        follow("DM-002");
        // The input bar is the bar's control bar.
        app.ui2.DanmakuInputBar input = activity.browserSocial.controlBar;
        input.inputField.setText("还没开始");
        // Unsigned, the send opens the sign-in sheet and is held.
        input.sendButton.performClick();
        ShadowLooper.idleMainLooper();
        signInOnTheSheet("dm@example.test");
        // After sign-in the held send has gone on, so nothing waits at the gate.
        assertNull(app.ui.AccountManager.getGate().pending);
        // Signed in, the page's video hasn't started yet: nothing is sent (sent again here, as the bar's state poll may
        // have taken the page's answer meant for the send the sign-in let go on).
        input.inputField.setText("还没开始");
        input.sendButton.performClick();
        // Paused at 0 of 0 ms: the video has not started, so nothing is sent and a toast says so.
        pageVideo(app.ui2.DanmakuSendCallback.class, 0, 0, true);
        assertEquals("视频还没开始，稍后再发弹幕", ShadowToast.getTextOfLatestToast());

        input.inputField.setText("好看");
        input.sendButton.performClick();
        // The video plays at 5000 ms; that time is sent with the danmaku.
        pageVideo(app.ui2.DanmakuSendCallback.class, 5000, 60000, false);
        await("danmaku stored", () -> server.danmaku.containsKey("DM-002"));
        JSONObject sent = server.danmaku.get("DM-002").get(0);
        assertEquals("好看", sent.getString("text"));
        // time_ms comes from the page's t, 5000.
        assertEquals(5000, sent.getLong("time_ms"));
        await("sent shown", () -> "已发送".equals(ShadowToast.getTextOfLatestToast()));
        await("danmaku reloaded", () -> activity.browserSocial.danmakuView.items.stream().anyMatch(d -> "好看".equals(d.text)));
        // One stored: the send before the video started did not reach the server.
        assertEquals(1, server.danmaku.get("DM-002").size());

        // Deletion of the account was asked for elsewhere: the service refuses, and then the bar sends nothing.
        for (JSONObject a : server.accounts.values()) if ("dm@example.test".equals(a.optString("email"))) a.put("status", "pending_delete");
        input.inputField.setText("再来");
        input.sendButton.performClick();
        // The refused send marks the session as pending deletion and shows the notice.
        pageVideo(app.ui2.DanmakuSendCallback.class, 6000, 60000, false);
        ViewGroup content = activity.findViewById(android.R.id.content);
        await("pending notice", () -> content.findViewWithTag("sub_box_pending_snackbar") != null && activity.session.isPendingDelete());
        assertEquals("弹幕发送失败", ShadowToast.getTextOfLatestToast());
        // The notice is removed so the next check sees a new one.
        content.removeView(content.findViewWithTag("sub_box_pending_snackbar"));
        input.inputField.setText("又来");
        // Without a page answer, this send stops in the app and shows the notice again.
        input.sendButton.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(content.findViewWithTag("sub_box_pending_snackbar") != null);
        // Still one on the server: nothing more was sent.
        assertEquals(1, server.danmaku.get("DM-002").size());
    }

    /**
     * The handle collapses the bar to its top part and expands it again, and a new video keeps the
     * collapsed state.
     */
    @Test
    public void barHandleCollapsesAndExpandsTheBarAndTheNextVideoKeepsIt() throws Exception {
        follow("DM-003");
        app.ui2.DanmakuBar bar = activity.browserSocial;
        // The change runs over time; 400 ms of looper time lets it end.
        bar.handleView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("▲", bar.handleView.getText().toString());
        assertEquals("展开弹幕条", bar.handleView.getContentDescription().toString());
        assertEquals(View.GONE, bar.controlBar.getVisibility());
        assertEquals(View.GONE, bar.commentButton.getVisibility());
        // Collapsed, the bar's height is topOffset().
        assertEquals(bar.topOffset(), bar.barWrapper.getLayoutParams().height);

        // A new video while collapsed; the controls stay hidden.
        follow("DM-004");
        assertEquals("DM-004", bar.videoKey);
        assertEquals(View.VISIBLE, bar.barWrapper.getVisibility());
        assertEquals(View.GONE, bar.controlBar.getVisibility());
        bar.handleView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("收起弹幕条", bar.handleView.getContentDescription().toString());
        assertEquals(View.VISIBLE, bar.controlBar.getVisibility());
        assertEquals(View.VISIBLE, bar.likeButton.getVisibility());
        // Expanded, the height is getBarHeight() again.
        assertEquals(bar.getBarHeight(), bar.barWrapper.getLayoutParams().height);
    }

    /**
     * A like tapped while an older stats answer is still waiting is not undone by that answer, and
     * the counts after the like include a like added meanwhile.
     */
    @Test
    public void barLikeStaysOverAStatsAnswerFetchedBeforeIt() throws Exception {
        // The server reads this live set, so adding to it here changes the counts it reports.
        java.util.Set<String> fans = new java.util.LinkedHashSet<>();
        fans.add("someone");
        server.likes.put("LK-001", fans);
        follow("LK-001");
        app.ui2.DanmakuBar bar = activity.browserSocial;
        // One like from someone else, not the user's.
        await("video state", () -> "赞 1".equals(bar.likeButton.getText().toString()));
        // A session notification fetches the stats again; held at the service, then answered before the tap and applied after it.
        java.util.function.BooleanSupplier fetching = AppRun.inCall("fetchVideoStats", "BackgroundFetchTask");
        synchronized (server) {
            // The session's listeners fetch the video's stats again.
            activity.session.notifyListeners();
            await("stats fetch held at the service", fetching);
            // Added while the fetch is held, so the answer held now was read before it.
            fans.add("another");
        }
        // The answer waits on the main looper, which the tap doesn't run first.
        for (int i = 0; i < 200 && fetching.getAsBoolean(); i++) Thread.sleep(25);
        // performClick runs at once, before the looper runs the waiting result.
        bar.likeButton.performClick();
        ShadowLooper.idleMainLooper();
        // The tap gives 1 + 1 = 2 right away, and the older result does not bring back "赞 1".
        assertEquals("已赞 2", bar.likeButton.getText().toString());
        await("like sent", () -> fans.contains(activity.session.getUserId()));
        // The stats asked for once the like is in count the other new like too.
        await("stats after the like", () -> "已赞 3".equals(bar.likeButton.getText().toString()));
        bar.likeButton.performClick();
        // The un-like removes the user, leaving 2.
        await("un-like sent", () -> fans.size() == 2);
        await("stats after the un-like", () -> "赞 2".equals(bar.likeButton.getText().toString()));
    }

    /**
     * Undoing a like from the recent likes on the 我的 page also un-likes the bar for the same
     * video.
     */
    @Test
    public void barFollowsALikeUndoneOnTheMyPage() throws Exception {
        // The admin's id is in the set, so the video starts liked by the admin.
        java.util.Set<String> fans = new java.util.LinkedHashSet<>(Collections.singleton("u-admin"));
        server.likes.put("LK-002", fans);
        signInAsAdmin();
        follow("LK-002");
        app.ui2.DanmakuBar bar = activity.browserSocial;
        await("video state", () -> "已赞 1".equals(bar.likeButton.getText().toString()));
        // The 我的 page lists the like as "♥ 赞".
        await("recent like", () -> findText(activity.settingsPage.rootLayout, "♥ 赞") != null);
        View heart = findText(activity.settingsPage.rootLayout, "♥ 赞");
        while (!heart.hasOnClickListeners()) heart = (View) heart.getParent();
        // The tap on the settings page un-likes the video at the server.
        heart.performClick();
        await("un-like sent", fans::isEmpty);
        // The bar shows "赞" with no count once it follows the change.
        await("bar un-liked", () -> "赞".equals(bar.likeButton.getText().toString()));
    }

    /** Another viewer, user, comments on video at the stand-in. */
    private JSONObject comment(String video, String user, String text) throws Exception {
        // A plain HTTP POST to /v1/comments on the server, outside the app.
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(server.base() + "/v1/comments").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        // The body names the video, the user and the text as UTF-8 JSON.
        connection.getOutputStream().write(new JSONObject().put("video_id", video).put("user_id", user).put("text", text).toString()
                .getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // The answer is the stored comment as JSON.
        try (java.io.InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
        }
    }

    /** Opens the comments of the followed page video from the bar; the page tells where its video lies. */
    private app.playback.CommentsPanel openComments() throws Exception {
        // The tap first asks the page where its video lies.
        activity.browserSocial.commentButton.performClick();
        // The answer to the page's JsResultCallback script opens the panel.
        pageVideo(app.cover.JsResultCallback.class, 1000, 60000, false);
        // The open panel is the bar's activeRequest.
        app.playback.CommentsPanel panel = activity.browserSocial.activeRequest;
        assertTrue(panel != null && panel.showing);
        return panel;
    }

    /**
     * Comments list under the default order and under 最新, a time in a comment seeks the video,
     * typing pauses the video until the panel closes, and a new page resumes nothing and starts
     * with no counts.
     */
    @Test
    public void pageVideoCommentsAreListedSortedSeekItAndHoldItWhileTyping() throws Exception {
        comment("CM-001", "alice", "开头就好看");
        comment("CM-001", "bob", "看 1:30 这里");
        // alice's is older and liked more.
        server.comments.get("CM-001").get(0).put("created_at", System.currentTimeMillis() - 600_000).put("likes", 3);
        // The comments are on the server before the bar follows the video.
        follow("CM-001");
        app.ui2.DanmakuBar bar = activity.browserSocial;
        // The bar's button shows the count, 2.
        await("count on the bar", () -> "评论 2".equals(bar.commentButton.getText().toString()));
        app.playback.CommentsPanel panel = openComments();
        await("listed", () -> panel.comments.size() == 2);
        // The default order puts alice's first: it is the older comment and has 3 likes.
        assertEquals("开头就好看", panel.comments.get(0).text);
        panel.sortButton.performClick();
        assertEquals("最新", panel.sortButton.getText().toString());
        // Under 最新, bob's newer comment comes first.
        await("latest first", () -> panel.comments.size() == 2 && "看 1:30 这里".equals(panel.comments.get(0).text));

        TextView link = findText(panel.overlay, "看 1:30 这里");
        // The comment text holds one clickable span, for "1:30".
        android.text.style.ClickableSpan[] spans = ((android.text.Spanned) link.getText()).getSpans(0, link.length(), android.text.style.ClickableSpan.class);
        assertEquals(1, spans.length);
        spans[0].onClick(link);
        // "1:30" gives 1 × 60 + 30 = 90 s.
        assertTrue(shadowOf(activity.webView).getLastEvaluatedJavascript().contains("v.currentTime=90.0"));

        // Typing a comment holds the page's video paused; closing the panel lets it play on.
        panel.inputField.requestFocus();
        // Focus on the input asks the page to pause.
        assertTrue(shadowOf(activity.webView).getLastEvaluatedJavascript().contains("v.pause()"));
        // The page answers that the video paused; the hint then shows.
        shadowOf(activity.webView).getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        assertEquals(View.VISIBLE, bar.pausedHint.getVisibility());
        // Back closes the panel and leaves the activity open.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(activity.isFinishing());
        assertFalse(panel.showing);
        assertNull(bar.activeRequest);
        // The answer to the paused check lets the app resume the video.
        shadowOf(activity.webView).getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        assertTrue(shadowOf(activity.webView).getLastEvaluatedJavascript().contains("v.play()"));
        assertEquals(View.GONE, bar.pausedHint.getVisibility());
        // Held again, then the page changes: nothing is resumed on the next page, whose bar starts from no counts.
        openComments().inputField.requestFocus();
        shadowOf(activity.webView).getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        // The page starts while the video is held; this skips the check that would lead to a
        // resume.
        shadowOf(activity.webView).getWebViewClient().onPageStarted(activity.webView, "https://video.test/v/cm-002", null);
        // No paused check on the new page, so nothing is resumed there.
        assertFalse(shadowOf(activity.webView).getLastEvaluatedJavascript().contains("return !!(v&&v.paused"));
        // Called on the new page's code with the value 3, before the button is read.
        new app.cover.SubtitleActions(activity, 3).a("CM-002");
        // The new page's bar shows "评论" with no count.
        assertEquals("评论", bar.commentButton.getText().toString());
    }

    /** Taps the ⋯ of the comment showing text and then the menu's entry. */
    private void commentMenu(app.playback.CommentsPanel panel, String text, String entry) {
        // Climbs from the comment's text until an ancestor holds a view described "更多", the
        // comment's menu button.
        View more = null;
        for (View v = findText(panel.overlay, text); more == null; v = (View) v.getParent()) more = described(v, "更多");
        more.performClick();
        ShadowLooper.idleMainLooper();
        // The menu is a popup; its entries are searched in its content view.
        findText(panel.menuPopup.getContentView(), entry).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Pre-order search by content description; a view with none gives "null" from valueOf and does
     * not match.
     */
    private static View described(View root, String description) {
        if (description.contentEquals(String.valueOf(root.getContentDescription()))) return root;
        // The root check in the condition stops the loop for views that are not groups.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = described(((ViewGroup) root).getChildAt(i), description);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Blocking a commenter from the comment menu removes the comment from the list and, on the
     * next state report, that user's danmaku too.
     */
    @Test
    public void blockingFromACommentTakesTheUsersDanmakuOffThePage() throws Exception {
        // Blocking needs sign-in, so the sheet is opened from the 我的 tab first.
        View login = findText(activity.settingsPage.accountSection, "登录");
        while (!login.hasOnClickListeners()) login = (View) login.getParent();
        login.performClick();
        ShadowLooper.idleMainLooper();
        signInOnTheSheet("viewer@example.test");
        comment("BK-001", "spammer", "加群领福利");
        // A danmaku whose user_id is the commenter's.
        server.danmaku.put("BK-001", new java.util.ArrayList<>(Collections.singletonList(
                new JSONObject().put("id", 1).put("video_id", "BK-001").put("text", "广告弹幕").put("time_ms", 1200).put("user_id", "spammer"))));
        follow("BK-001");
        app.ui2.DanmakuBar bar = activity.browserSocial;
        pageVideo(app.ui2.WebResultCallback.class, 1000, 60000, false);
        await("danmaku loaded", () -> bar.danmakuView.items.size() == 1);
        app.playback.CommentsPanel panel = openComments();
        await("listed", () -> panel.comments.size() == 1);
        // The menu entry asks for confirmation in a dialog.
        commentMenu(panel, "加群领福利", "屏蔽此用户");
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The comment leaves the list once the block is done.
        await("gone from the list", () -> panel.comments.isEmpty());
        // The page's next state report loads its danmaku again, without the blocked user's.
        pageVideo(app.ui2.WebResultCallback.class, 1500, 60000, false);
        // The reload after the block leaves no danmaku.
        await("danmaku gone", () -> bar.danmakuView.items.isEmpty());
    }

    /**
     * An admin copies a comment, deletes another with a reason, sees its reply stay under a
     * deleted placeholder, and answers the reply in the same thread.
     */
    @Test
    public void adminDeletesAPageVideoCommentWithAReasonAndCopiesAnother() throws Exception {
        signInAsAdmin();
        comment("CM-002", "spammer", "加群领福利");
        comment("CM-002", "alice", "说得好");
        // bob answers the spammer.
        comment("CM-002", "bob", "别信");
        // bob's comment becomes a reply to the spammer's, the first comment.
        server.comments.get("CM-002").get(2).put("parent_id", server.comments.get("CM-002").get(0).getInt("id"));
        follow("CM-002");
        app.playback.CommentsPanel panel = openComments();
        // Two rows: the reply is not counted as a top-level comment.
        await("listed", () -> panel.comments.size() == 2);

        commentMenu(panel, "说得好", "复制");
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // Copy puts the text on the clipboard.
        assertEquals("说得好", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The admin entry opens a dialog with a field for the reason.
        commentMenu(panel, "加群领福利", "删除（管理员）");
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        java.util.List<android.widget.EditText> inputs = new java.util.ArrayList<>();
        editTexts(dialog.getWindow().getDecorView(), inputs);
        // The first field is the reason.
        inputs.get(0).setText("广告");
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The server keeps the comment marked as deleted, not removed.
        await("deleted at the service", () -> server.comments.get("CM-002").get(0).optBoolean("deleted"));
        assertEquals("广告", server.comments.get("CM-002").get(0).getString("delete_reason"));
        await("gone from the list", () -> panel.comments.size() == 1);
        // Only alice's remains at the top level.
        assertEquals("说得好", panel.comments.get(0).text);
        // Opened again, its reply stays, under the deleted comment's place.
        panel.hideOverlay();
        // Opened again, the list is read from the server.
        app.playback.CommentsPanel again = openComments();
        // The deleted comment's place shows "该评论已删除", so its reply keeps its thread.
        await("shown as deleted", () -> findText(again.overlay, "该评论已删除") != null);
        assertTrue(findText(again.overlay, "别信") != null);
        // A reply to that reply, written in the web panel, goes in the same thread and names whom it answers.
        View replyRow = findText(again.overlay, "别信");
        while (findText(replyRow, "回复") == null) replyRow = (View) replyRow.getParent();
        // The 回复 button of the reply's row.
        findText(replyRow, "回复").performClick();
        again.inputField.setText("已处理");
        again.sendButton.performClick();
        // The fourth comment on the server is the new one.
        await("posted", () -> server.comments.get("CM-002").size() == 4 && "已处理".equals(server.comments.get("CM-002").get(3).optString("text")));
        // Its parent is the thread's top comment, not the reply it answers.
        assertEquals(server.comments.get("CM-002").get(0).getInt("id"), server.comments.get("CM-002").get(3).getInt("parent_id"));
        // The row names whom it answers, shown as "回复 游客".
        await("shown with whom it answers", () -> findText(again.overlay, "回复 游客") != null);
    }
}
