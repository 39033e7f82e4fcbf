/*
 * Drives the player tab of the running app end to end under Robolectric, against a local API
 * server started fresh for each test. Each test opens media the way a user would: through the
 * source sheet's picker or link dialog, the network tab's recents, or the subtitle panel. It then
 * polls app and server state with waitFor until the expected result appears. Helpers build the
 * media (sample MP4s, moov-last and padded variants, silent WAVs) and local HTTP and WebDAV
 * servers that record, refuse or hold byte ranges. Other helpers search the view tree by text or
 * content description. The server, activity and player fields set in start are shared by every
 * helper, and tests that change static app state reset it themselves.
 */
package club.alreto.subbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.playback.PlayerEngine;
import app.ui2.PlayerController;
import org.videolan.libvlc.MediaPlayer;
import server.ApiServer;
import server.SampleMedia;

/** The player tab's jobs, from the running app, with the libVLC stand-in and the web API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest {
    /**
     * A fresh folder per test. Videos and their same-named .srt files are written side by side in
     * its root, which is how the sibling-subtitle tests get a subtitle found next to the video.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Not final: videoIsLikedAndFavoritedFromThePlayer replaces it with a restarted server, so
     * helpers read this field each time rather than keeping a copy.
     */
    private ApiServer server;
    private MainActivity activity;
    private PlayerController player;

    /**
     * Port 0 lets the system choose a free port. AppRun.start is given the server, and player is
     * the activity's player page that every test and helper drives.
     */
    @Before
    public void start() throws Exception {
        server = ApiServer.start(0);
        activity = AppRun.start(server);
        player = activity.playerPage;
    }

    /**
     * The overlay field is static, so a sign-in sheet left by one test would otherwise still be
     * there in the next test run in the same JVM.
     */
    @After
    public void stop() {
        app.ui.AccountManager.overlay = null;
        server.stop();
    }

    /**
     * Polls at most 400 times. Each pass first runs the main looper's due tasks, so results posted
     * back from background threads are delivered, then checks the condition. Between passes it
     * sleeps 25 ms of real time so HTTP and decoder threads can progress, giving about 10 s of
     * wall clock (400 × 25 ms) plus check time. On timeout it throws an AssertionError naming what
     * was awaited.
     */
    private static void waitFor(String what, BooleanSupplier done) throws Exception {
        for (int i = 0; i < 400; i++) {
            // Without this idle, a condition fed by a callback posted to the main thread would
            // keep reading stale state and the loop would time out.
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return;
            }
            // Real sleep rather than looper time: work on other threads runs only on the wall
            // clock, while the looper's clock only moves when the test advances it.
            Thread.sleep(25);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Picks the file through the system picker the "本地视频" row of the player's source sheet opens. */
    private void pickLocalVideo(File file) {
        pickVideo(Uri.fromFile(file));
    }

    /**
     * Opens the source sheet, taps the row labelled 本地视频 and idles one second of looper time so
     * the sheet has closed. It then takes the pending startActivityForResult intent, checks that
     * it is an ACTION_OPEN_DOCUMENT request and answers it with RESULT_OK and the given URI as
     * data, as the picker would.
     */
    private void pickVideo(Uri picked) {
        player.sourceButton.performClick();
        labelled(player.sourcePicker, "本地视频").performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The sheet must already be gone (its field cleared) before the result is delivered.
        // Otherwise the tests would not prove the row dismisses it.
        assertTrue(player.sourcePicker == null);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.getAction());
        // receiveResult must get the same intent that was started, so the activity can match the
        // result to its request.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(picked));
    }

    @Test
    public void localVideoPlaysWithVlcAndPauses() throws Exception {
        // Comments, like and favorite come with a video.
        assertEquals(View.GONE, player.commentButton.getVisibility());
        // Back closes the source sheet, not the app.
        activity.selectTab(1);
        player.sourceButton.performClick();
        // Back is sent while the source sheet is open. The assertion that follows expects the
        // sheet closed and the activity not finishing.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(player.sourcePicker == null && !activity.isFinishing());
        pickLocalVideo(video("clip.mp4"));
        assertEquals(1, activity.currentTab);
        assertEquals("clip.mp4", player.transportBar.titleText.getText().toString());
        // vlcPlayer is null until the VLC engine has been created, so the check guards the
        // isPlaying call's meaning as well.
        waitFor("VLC playing", () -> player.vlcPlayer != null && player.isPlaying());
        assertEquals("评论", player.commentButton.getText().toString());
        assertEquals(View.VISIBLE, player.commentButton.getVisibility());
        assertEquals(PlayerEngine.VLC, player.playerKind);
        // Each play/pause click is followed by an idle so the work the click posts to the main
        // looper has run before isPlaying is read.
        player.transportBar.getPlayPauseButton().performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(!player.isPlaying());
        player.transportBar.getPlayPauseButton().performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(player.isPlaying());
        // Playback stops with the app, and the native engine's worker is shut down.
        activity.onDestroy();
        assertTrue(!player.isPlaying());
        // The executor's shutdown is awaited rather than asserted at once, since isShutdown is
        // only polled here after the destroy call.
        waitFor("native worker shut down", () -> player.nativePlayer.dispatcher.executor.isShutdown());
    }

    /** Signs in through the stand-in's sign-in endpoints and keeps the token as the sign-in sheet does. */
    private void signIn(String email) throws Exception {
        // Uses the server's two-step code sign-in. server.codeFor returns the code the server
        // issued for that email, so no mail step is involved.
        post("/v1/auth/code", new JSONObject().put("email", email));
        JSONObject verified = post("/v1/auth/verify", new JSONObject().put("email", email).put("code", server.codeFor(email)));
        // Writes the token and account id into the app's sub-box preferences under the keys it
        // reads. commit is synchronous, so the values are there before the next line of the test
        // runs.
        activity.getSharedPreferences("sub-box", 0).edit().putString("accountToken", verified.getString("token"))
                .putString("accountId", verified.getJSONObject("account").getString("account_id")).commit();
    }

    /**
     * No Authorization header, so the server treats the post as coming from no signed-in user.
     */
    private JSONObject post(String path, JSONObject body) throws Exception {
        return post(null, path, body);
    }

    /** Posts to the stand-in as the user signed in with token (none when null). */
    private JSONObject post(String token, String path, JSONObject body) throws Exception {
        // The URL is the server's base plus the path. A non-2xx reply makes getInputStream throw
        // an IOException, which fails the calling test with it.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.base() + path).openConnection();
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        // The body is the JSON object's text in UTF-8, sent with a JSON content type.
        connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream()) {
            // The reply is read whole and parsed as one JSON object, so every endpoint used
            // through this helper must answer with an object.
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** A local 2 s video of 64x48. */
    private File video(String name) throws Exception {
        // The durations the tests assert (2000 ms for a first argument of 4, 120000 ms for 240)
        // scale at 500 ms per unit of SampleMedia.mp4's first argument.
        File file = new File(tmp.getRoot(), name);
        Files.write(file.toPath(), SampleMedia.mp4(4, 64, 48));
        return file;
    }

    @Test
    public void networkLinkIsPlayed() throws Exception {
        byte[] clip = SampleMedia.mp4(4, 64, 48);
        // Binds to the loopback address on a port the system picks. The backlog of 0 asks for the
        // system default.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            // Every request gets the whole clip with a 200 and a fixed length, whatever Range it
            // asks for.
            ex.sendResponseHeaders(200, clip.length);
            ex.getResponseBody().write(clip);
            ex.close();
        });
        http.start();
        try {
            // After a video with no subtitle found (求字幕 offered), the link, which has no code, offers none.
            pickLocalVideo(video("XYZ-001.mp4"));
            waitFor("求字幕 offered", () -> player.requestButton.getVisibility() == View.VISIBLE);
            // The path is percent-encoded UTF-8. The test expects currentMedia.uri to keep the URL
            // exactly as typed and the title to show the decoded last segment, 片.mp4.
            String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/v/%E7%89%87.mp4";
            playLink(url);
            assertEquals(View.GONE, player.requestButton.getVisibility());
            assertEquals(url, player.currentMedia.uri);
            assertEquals("片.mp4", player.transportBar.titleText.getText().toString());
            waitFor("VLC playing", () -> player.vlcPlayer != null && player.isPlaying());
        } finally {
            // Stop with no delay, in finally, so the server's thread and port are released even
            // when an assertion fails.
            http.stop(0);
        }
    }

    /** Types the address into the "网络链接" dialog (from the player's source sheet) and taps 播放. */
    private void playLink(String url) {
        // The link dialog is the latest dialog once the 网络链接 row is tapped. Its first EditText
        // takes the URL, and the positive button is the one the doc calls 播放.
        player.sourceButton.performClick();
        labelled(player.sourcePicker, "网络链接").performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findEditText(dialog.getWindow().getDecorView()).setText(url);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the positive button posts, so the engine choice is made before the caller
        // asserts on playerKind.
        ShadowLooper.idleMainLooper();
    }

    /** A server that holds each request until release (at most seconds) and then has nothing. */
    private static HttpServer heldServer(java.util.concurrent.CountDownLatch release, int seconds) throws Exception {
        // A cached thread pool gives each held request its own thread, so a second request is not
        // queued behind one stuck on the latch.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        http.createContext("/", ex -> {
            try {
                // Waits until the latch is released or the seconds run out, then answers 404 with
                // no body (-1 means no response body). An interrupt ends the wait early and still
                // sends the 404.
                release.await(seconds, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        http.start();
        return http;
    }

    @Test
    public void slowVlcOpenSwitchesToTheNativeEngine() throws Exception {
        // The latch is only counted down in finally, so the link's request is never answered while
        // the test runs.
        java.util.concurrent.CountDownLatch release = new java.util.concurrent.CountDownLatch(1);
        HttpServer http = heldServer(release, 10);
        try {
            playLink("http://127.0.0.1:" + http.getAddress().getPort() + "/slow.mp4");
            assertEquals(PlayerEngine.VLC, player.playerKind);
            // Advances the looper's clock by 9 s at once, so a 9 s open timeout on the main thread
            // fires without real waiting while the request stays held.
            ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
            assertEquals(PlayerEngine.NATIVE, player.playerKind);
            // The toast's text names the same 9 s the test advanced the clock by.
            assertEquals("VLC 打开超过 9 秒，已改用新内核", ShadowToast.getTextOfLatestToast());
        } finally {
            // Releases the held handler thread before stopping, so the server's stop isn't left
            // waiting on it.
            release.countDown();
            http.stop(0);
        }
    }

    /**
     * Depth-first in child order. It returns the first EditText found, or null when the tree has
     * none, so callers must have a dialog that contains a text field.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void siblingSubtitleIsLoadedAndShown() throws Exception {
        File clip = video("clip.mp4");
        // Same base name as the video, in the same folder. The cues run 0–5 s and 5–9 s, so only
        // the first is due at the start of playback.
        Files.write(new File(tmp.getRoot(), "clip.srt").toPath(), ("1\n00:00:00,000 --> 00:00:05,000\n第一句\n\n"
                + "2\n00:00:05,000 --> 00:00:09,000\nSecond line\n").getBytes(StandardCharsets.UTF_8));
        pickLocalVideo(clip);
        waitFor("sibling subtitle", () -> player.localSubtitle != null && player.isPlaying());
        // Each pass advances looper time by 100 ms so the app's cue updates, scheduled on the
        // looper, actually run.
        waitFor("cue shown", () -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return "第一句".equals(player.cueText.getText().toString()) && player.cueText.getVisibility() == View.VISIBLE;
        });
        // The 字幕 switch of the controls hides the cues and remembers it; its label and the panel's 字幕开关 follow.
        assertEquals("字幕开", player.transportBar.getSubtitleButton().getText().toString());
        // After the toggle, the 200 ms idle lets the hide, the saved enabled flag and both labels
        // settle before they are read.
        player.transportBar.getSubtitleButton().performClick();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, player.cueText.getVisibility());
        assertTrue(!activity.getSharedPreferences("sub-box", 0).getBoolean("enabled", true));
        assertEquals("字幕关", player.transportBar.getSubtitleButton().getText().toString());
        assertTrue(!player.settingsPanel.toggleSwitch.isChecked());
        // Switched on again while paused, the cue at the position is drawn at once.
        player.transportBar.getPlayPauseButton().performClick();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(!player.isPlaying());
        player.settingsPanel.toggleSwitch.performClick();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals("字幕开", player.transportBar.getSubtitleButton().getText().toString());
        assertEquals(View.VISIBLE, player.cueText.getVisibility());
        assertEquals("第一句", player.cueText.getText().toString());
        // 设置's 显示播放统计, switched while paused, leaves the cue on screen.
        new app.ui2.SwitchListener(activity.settingsPage, 0).onCheckedChanged(new android.widget.Switch(activity), true);
        assertEquals(View.VISIBLE, player.cueText.getVisibility());
        assertEquals("第一句", player.cueText.getText().toString());
        player.settingsPanel.onMoveEarlier.a(8); // the cue position moved, then 重置 puts it back
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // Reset is asserted right after the click with no idle, so it must update the stored
        // bottom position synchronously.
        player.settingsPanel.resetView.performClick();
        assertEquals(52, player.prefs.getCueBottomPx());
    }

    @Test
    public void subtitleSwitchLeftOffStaysOff() throws Exception {
        // Switched off before (the saved 字幕开关), a video's subtitle isn't shown.
        activity.getSharedPreferences("sub-box", 0).edit().putBoolean("enabled", false).commit();
        File clip = video("clip.mp4");
        Files.write(new File(tmp.getRoot(), "clip.srt").toPath(), "1\n00:00:00,000 --> 00:00:09,000\n第一句\n".getBytes(StandardCharsets.UTF_8));
        pickLocalVideo(clip);
        waitFor("sibling subtitle", () -> player.localSubtitle != null && player.isPlaying());
        // Half a second of looper time is ample for a cue due at 0 ms to have been drawn if the
        // switch were ignored.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, player.cueText.getVisibility());
        assertEquals("字幕关", player.transportBar.getSubtitleButton().getText().toString());
    }

    @Test
    public void danmakuIsSentFromThePlayer() throws Exception {
        // Seeded anonymously before the video opens, so loading ABC-123 fetches exactly one item
        // (the size check below). The code in the file name is what ties the video to this entry.
        post("/v1/danmaku", new JSONObject().put("video_id", "ABC-123").put("text", "前排").put("time_ms", 1500));
        signIn("viewer@example.com");
        pickLocalVideo(video("ABC-123.mp4"));
        // A known duration means the media is open, so the send below happens with a real playback
        // position.
        waitFor("VLC playing", () -> player.isPlaying() && player.getDurationMs() > 0);
        waitFor("danmaku loaded", () -> player.overlayView.items.size() == 1);
        player.floatingPanel.inputField.setText("好看");
        player.floatingPanel.sendButton.performClick();
        // The server keeps danmaku per video id in insertion order. The seeded item is index 0 and
        // the sent one index 1.
        waitFor("danmaku stored", () -> server.danmaku.get("ABC-123").size() == 2);
        JSONObject sent = server.danmaku.get("ABC-123").get(1);
        assertEquals("好看", sent.getString("text"));
        // The refetch after sending merges both into the overlay, in time order.
        waitFor("both on the overlay", () -> player.overlayView.items.size() == 2 && "好看".equals(player.overlayView.items.get(0).text));
        // The next video leaves this one's danmaku and its open comments behind.
        player.commentButton.performClick();
        waitFor("comments open", () -> player.matcher != null);
        pickLocalVideo(video("XYZ-001.mp4"));
        waitFor("next playing", () -> player.isPlaying() && player.getDurationMs() > 0);
        assertTrue(player.overlayView.items.isEmpty() && player.matcher == null);
    }

    @Test
    public void signedOutDanmakuAsksForSignInAndIsSentAfterIt() throws Exception {
        // No signIn here, so the send below meets a signed-out app.
        pickLocalVideo(video("ABC-123.mp4"));
        waitFor("VLC playing", () -> player.isPlaying() && player.getDurationMs() > 0);
        player.floatingPanel.inputField.setText("好看");
        player.floatingPanel.sendButton.performClick();
        ShadowLooper.idleMainLooper();
        // The sign-in sheet is reached through a static field, which stop resets after each test.
        app.ui.LoginSheet sheet = app.ui.AccountManager.overlay;
        assertTrue(sheet != null && sheet.isShown());
        sheet.emailInput.setText("new@example.com");
        sheet.sendButton.performClick();
        waitFor("code step", () -> server.codeFor("new@example.com") != null && sheet.loginButton != null);
        // The test only types the code and taps no login button. From there it waits for the
        // danmaku to reach the server.
        sheet.codeInput.setText(server.codeFor("new@example.com"));
        // containsKey rather than a size check: the map has no entry for the video until its first
        // danmaku is stored.
        waitFor("danmaku stored", () -> server.danmaku.containsKey("ABC-123"));
        assertEquals("好看", server.danmaku.get("ABC-123").get(0).getString("text"));
    }

    @Test
    public void videoIsLikedAndFavoritedFromThePlayer() throws Exception {
        signIn("viewer@example.com");
        pickLocalVideo(video("ABC-123.mp4"));
        waitFor("VLC playing", () -> player.isPlaying());
        // The block holds the server object's monitor across the click and the direct insertion of
        // another viewer's like. Any server code that locks on the same object cannot run in
        // between, so the stats read after the like sees both.
        synchronized (server) {
            player.likeButton.performClick();
            server.likes.computeIfAbsent("ABC-123", k -> new java.util.LinkedHashSet<>()).add("another");
        }
        // The stats asked for once the like is in count another viewer's like too.
        waitFor("like stored", () -> "已赞 2".equals(player.likeButton.getText().toString()));
        player.favoriteButton.performClick();
        // Favorites are kept per video as a map, with an empty map when none is stored yet.
        waitFor("favorite stored", () -> server.favorites.getOrDefault("ABC-123", java.util.Collections.emptyMap()).size() == 1);
        // Signed out, the player shows the guest's state (the account's like still counts).
        activity.session.clear();
        waitFor("guest's state", () -> "赞 2".equals(player.likeButton.getText().toString()) && "藏".equals(player.favoriteButton.getText().toString()));
        signIn("viewer@example.com");
        // signIn writes preferences behind the session's back, so listeners are told here to pick
        // up the restored sign-in.
        activity.session.notifyListeners();
        waitFor("account's state", () -> "已赞 2".equals(player.likeButton.getText().toString()));
        // A stats fetch answered before the un-like below (it waits on the main looper) doesn't undo it.
        java.util.function.BooleanSupplier fetching = AppRun.inCall("fetchVideoStats", "BackgroundTask");
        // Triggering a refresh while holding the server lock keeps the fetch waiting at the server
        // until this block ends. That sets up a stats answer that arrives after the un-like is
        // tapped.
        synchronized (server) {
            activity.session.notifyListeners();
            waitFor("stats fetch held at the service", fetching);
        }
        // Up to 200 real sleeps of 25 ms (5 s) for the held fetch to finish, without failing if it
        // doesn't.
        for (int i = 0; i < 200 && fetching.getAsBoolean(); i++) Thread.sleep(25);
        // With the service gone the un-like is kept in the offline queue.
        int port = java.net.URI.create(server.base()).getPort();
        // The queue is static. Clearing it before and after makes the size of 1 count only this
        // un-like and keeps it out of later tests.
        app.media3.OfflineQueue.queue.entries.clear();
        // With the server stopped, the un-like cannot reach it. The test expects it queued, the
        // offline toast shown and the label dropped to 赞 1 locally.
        server.stop();
        try {
            player.likeButton.performClick();
            waitFor("un-like queued", () -> app.media3.OfflineQueue.queue.entries.size() == 1);
            assertEquals("先记在本地，联网后同步", ShadowToast.getTextOfLatestToast());
            assertEquals("赞 1", player.likeButton.getText().toString());
        } finally {
            // Restarted in finally, so stop still has a live server to stop even when the block
            // fails.
            server = ApiServer.start(port);
            app.media3.OfflineQueue.queue.entries.clear();
            // NetworkMonitor's fields are static. They are set back to online values so later
            // tests in the same JVM do not start with the failure's state.
            app.media3.NetworkMonitor.online = true;
            app.media3.NetworkMonitor.probeResult = null;
            app.media3.NetworkMonitor.probing = false;
        }
    }

    @Test
    public void commentsAreListedAndPosted() throws Exception {
        signIn("viewer@example.com");
        pickLocalVideo(video("ABC-123.mp4"));
        waitFor("VLC playing", () -> player.isPlaying());
        // An administrator's comment is marked as such.
        server.accounts.put("u-admin", new JSONObject().put("account_id", "u-admin").put("name", "站长").put("is_admin", true));
        server.tokens.put("tAdmin", "u-admin");
        post("tAdmin", "/v1/comments", new JSONObject().put("video_id", "ABC-123").put("text", "看 0:01"));
        player.commentButton.performClick();
        waitFor("comments listed", () -> player.matcher != null && player.matcher.comments.size() == 1);
        java.util.List<View> badges = new java.util.ArrayList<>();
        // collect matches shown views whose text starts with the prefix, so exactly one admin
        // badge means only the admin's comment carries it.
        collect(player.matcher.overlay, "管理员", badges);
        assertEquals(1, badges.size());
        player.matcher.inputField.setText("我的评论");
        player.matcher.sendButton.performClick();
        waitFor("comment stored", () -> server.comments.get("ABC-123").size() == 2);
        assertEquals("我的评论", server.comments.get("ABC-123").get(1).getString("text"));
        // The size reaching 2 shows the panel reloaded its list after the send.
        waitFor("list reloaded", () -> player.matcher.comments.size() == 2);
        // The time in a comment seeks the video there.
        java.util.List<View> found = new java.util.ArrayList<>();
        collect(player.matcher.overlay, "看 0:01", found);
        android.widget.TextView linked = (android.widget.TextView) found.get(0);
        ((android.text.Spanned) linked.getText()).getSpans(0, linked.length(), android.text.style.ClickableSpan.class)[0].onClick(linked);
        waitFor("seeked", () -> player.vlcPlayer.mediaPlayer.getTime() >= 1000L);
        // Typing holds the video paused and plays it again after, unless the user had paused it.
        player.matcher.inputField.requestFocus();
        // Checked at once after requestFocus, so focusing the input must pause synchronously.
        assertTrue(!player.isPlaying());
        player.matcher.inputField.clearFocus();
        waitFor("playing again", () -> player.isPlaying());
        // This time the user pauses before typing. Clearing focus must then leave playback paused,
        // and the 500 ms idle gives any resume the chance to show.
        player.transportBar.getPlayPauseButton().performClick();
        player.matcher.inputField.requestFocus();
        player.matcher.inputField.clearFocus();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(!player.isPlaying());
        // Closed (Back closes it, not the app), the button counts the comments again.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(player.matcher == null && !activity.isFinishing());
        // contentEquals compares with the button's CharSequence directly, whatever span type it
        // holds.
        waitFor("count", () -> "评论 2".contentEquals(player.commentButton.getText()));
    }
    /**
     * Depth-first, first match wins. String.valueOf turns a missing description into the text
     * "null", so views without one never match a real description.
     */
    private static View findByDescription(View view, String description) {
        if (description.contentEquals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByDescription(group.getChildAt(i), description);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void vlcFailureFallsBackToTheNextEngine() throws Exception {
        pickLocalVideo(video("clip.mp4"));
        assertEquals(PlayerEngine.VLC, player.playerKind);
        // Fires an error event into the VLC player object directly. After an idle, the engine plan
        // must have moved on to the native engine with its surface shown and the VLC layout
        // hidden.
        player.vlcPlayer.mediaPlayer.fire(new MediaPlayer.Event(MediaPlayer.Event.EncounteredError));
        ShadowLooper.idleMainLooper();
        assertEquals(PlayerEngine.NATIVE, player.playerKind);
        assertEquals(PlayerEngine.NATIVE, player.enginePlan.get(player.planIndex));
        assertEquals("正在换内核重试…", player.statusText.getText().toString());
        assertEquals(View.VISIBLE, player.surfaceView.getVisibility());
        assertEquals(View.GONE, player.vlcLayout.getVisibility());
    }

    @Test
    public void endOfVideoIsShownAndPlayStartsAgain() throws Exception {
        pickLocalVideo(video("clip.mp4"));
        waitFor("VLC playing", () -> player.isPlaying());
        // End of media is simulated by the same event hook. The status text and the not-playing
        // state are then read after one idle.
        player.vlcPlayer.mediaPlayer.fire(new MediaPlayer.Event(MediaPlayer.Event.EndReached));
        ShadowLooper.idleMainLooper();
        assertEquals("播放结束", player.statusText.getText().toString());
        assertTrue(!player.isPlaying());
        // Play after the end starts the video again from the start.
        player.transportBar.getPlayPauseButton().performClick();
        waitFor("playing again", () -> player.isPlaying());
        // Restarting from the end must begin near 0, so the position is expected under the first
        // second.
        assertTrue(player.vlcPlayer.mediaPlayer.getTime() < 1000L);
    }

    @Test
    public void seekBarAndFullscreenButtonWork() throws Exception {
        // Two one-second cues: 第一句 from 0 to 1 s and 第二句 from 1 to 2 s.
        Files.write(new File(tmp.getRoot(), "clip.srt").toPath(), ("1\n00:00:00,000 --> 00:00:01,000\n第一句\n\n"
                + "2\n00:00:01,000 --> 00:00:02,000\n第二句\n").getBytes(StandardCharsets.UTF_8));
        pickLocalVideo(video("clip.mp4"));
        waitFor("VLC playing", () -> player.isPlaying() && player.getDurationMs() == 2000L && player.localSubtitle != null);
        player.transportBar.getPlayPauseButton().performClick();
        ShadowLooper.idleMainLooper();
        SeekBar bar = player.transportBar.getSeekBar();
        // The listener is taken from Robolectric's shadow and called around setProgress, as a
        // finger drag would.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        // Progress 500 gives 1000 ms on the 2000 ms clip, as progress 750 gives 1500 ms in the
        // native test. That puts the seek bar on a scale of 1000 steps over the duration.
        bar.setProgress(500);
        drag.onStopTrackingTouch(bar);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1000L, player.vlcPlayer.mediaPlayer.getTime());
        // Paused, the cue follows the seek.
        assertEquals("第二句", player.cueText.getText().toString());
        player.transportBar.getFullscreenButton().performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(player.fullscreen);
        // The 64x48 picture is wider than tall, so fullscreen asks for landscape from the sensor.
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        // The orientation follows the size of the video opened next in fullscreen.
        File tall = new File(tmp.getRoot(), "tall.mp4");
        // Swapped dimensions give an upright 48x64 clip, for which the expected orientation
        // request is unspecified.
        Files.write(tall.toPath(), SampleMedia.mp4(4, 48, 64));
        pickLocalVideo(tall);
        waitFor("upright video playing", () -> player.isPlaying() && player.videoWidth == 48);
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        // Back closes the subtitle panel, then leaves fullscreen; the app stays.
        player.transportBar.getSettingsButton().performClick();
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(!player.settingsPanel.isShowing() && player.fullscreen);
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(!player.fullscreen && !activity.isFinishing());
    }

    @Test
    public void subtitleOffsetIsMovedAndKept() throws Exception {
        File clip = video("clip.mp4");
        Files.write(new File(tmp.getRoot(), "clip.srt").toPath(), "1\n00:00:01,000 --> 00:00:05,000\n第一句\n"
                .getBytes(StandardCharsets.UTF_8));
        pickLocalVideo(clip);
        waitFor("sibling subtitle", () -> player.localSubtitle != null);
        // The page's 字幕设置 opens the panel outside fullscreen.
        player.panelButton.performClick();
        assertTrue(player.settingsPanel.isShowing() && player.dimOverlay.getVisibility() == View.VISIBLE);
        // One tap of 字幕提前 sets a 500 ms offset, which makes the 1–5 s cue appear half a second
        // earlier.
        findByDescription(player.settingsPanel, "字幕提前").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(500L, player.localSubtitleOffsetMs);
        // 提前 shows the cue of 1-5 s from 0.5 s on.
        waitFor("cue shown early", () -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return player.cueText.getVisibility() == View.VISIBLE && "第一句".equals(player.cueText.getText().toString());
        });
        // The cue being up while the position is still under 1 s proves the early showing comes
        // from the offset.
        assertTrue(player.getPositionMs() < 1000L);
        // Closed by the controls (a tap on the video), the panel takes its dim layer along.
        player.transportBar.hideOverlay();
        assertEquals(View.GONE, player.dimOverlay.getVisibility());
        // Opening the video again brings the subtitle back with the offset it was left at.
        pickLocalVideo(clip);
        // Checked right after the pick: opening resets the offset to 0. The saved 500 ms only
        // returns once the subtitle has reloaded, which the next wait covers.
        assertEquals(0L, player.localSubtitleOffsetMs);
        waitFor("subtitle reloaded", () -> player.localSubtitle != null && player.localSubtitleOffsetMs == 500L);
    }

    @Test
    public void danmakuOfTheVideoIsShownOnTheOverlay() throws Exception {
        post("/v1/danmaku", new JSONObject().put("video_id", "ABC-123").put("text", "后排").put("time_ms", 900));
        // Posted second but timed at 0 ms, so sorting by time must put it first on the overlay.
        post("/v1/danmaku", new JSONObject().put("video_id", "ABC-123").put("text", "前排 0:01").put("time_ms", 0));
        pickLocalVideo(video("ABC-123.mp4"));
        waitFor("danmaku loaded", () -> !player.overlayView.items.isEmpty());
        // In time order.
        assertEquals("前排 0:01", player.overlayView.items.get(0).text);
        assertEquals("后排", player.overlayView.items.get(1).text);
        // The one at 0 ms comes on screen as the video starts.
        waitFor("danmaku on screen", () -> {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return !player.overlayView.activeItems.isEmpty();
        });
        // Held a while (as typing a comment holds it) and played on, the danmaku on screen go on from where they stood.
        player.pausePlayback();
        app.playback.ShownDanmaku shown = player.overlayView.activeItems.get(0);
        // left is read from the same object afterwards, so the comparison sees its position after
        // the resume.
        float stood = shown.left;
        Thread.sleep(1000); // the overlay runs on the wall clock
        player.resumePlayback();
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        // The item must still be active and must have moved less than 20 px left since the pause.
        // The paused second must not count as motion.
        assertTrue(stood + " → " + shown.left, player.overlayView.activeItems.contains(shown) && shown.left > stood - 20);
        // A tap on its time (drawn underlined) seeks there.
        player.transportBar.getPlayPauseButton().performClick();
        // x is the item's left edge plus the full first segment plus half the second, the middle
        // of the second segment. That is where the 0:01 time of 前排 0:01 is drawn, so the expected
        // seek is 1000 ms.
        float x = shown.left + shown.segments.get(0).width + shown.segments.get(1).width / 2;
        // The touch is dispatched to the controls view at the item's top edge, the same
        // coordinates the overlay uses for the item.
        touch(player.transportBar, android.view.MotionEvent.ACTION_DOWN, x, shown.top);
        touch(player.transportBar, android.view.MotionEvent.ACTION_UP, x, shown.top);
        ShadowLooper.idleMainLooper();
        assertEquals(1000L, player.getPositionMs());
    }
    /** The clickable view (the view itself or the row around it) whose text or description starts with prefix, counted from the end when last. */
    private static View tappable(View root, String prefix, boolean last) {
        java.util.List<View> found = new java.util.ArrayList<>();
        collect(root, prefix, found);
        if (found.isEmpty()) {
            throw new AssertionError("no view labelled " + prefix);
        }
        // Chooses the first match in tree order, or the last when asked.
        View view = found.get(last ? found.size() - 1 : 0);
        // Climbs from the labelled view to the nearest ancestor with a click listener. If none has
        // one, it stops at the topmost View ancestor.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Pre-order walk that adds each shown view whose label starts with prefix. Parents come before
     * children in found.
     */
    private static void collect(View view, String prefix, java.util.List<View> found) {
        // A TextView's label is its text; any other view's is its content description, or the text
        // "null" when it has none.
        String label = view instanceof android.widget.TextView ? ((android.widget.TextView) view).getText().toString()
                : String.valueOf(view.getContentDescription());
        // isShown also requires visible ancestors, so views inside hidden containers are never
        // collected.
        if (view.isShown() && label.startsWith(prefix)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), prefix, found);
            }
        }
    }

    @Test
    public void commentIsLikedAndOwnCommentDeleted() throws Exception {
        signIn("viewer@example.com");
        pickLocalVideo(video("ABC-123.mp4"));
        waitFor("VLC playing", () -> player.isPlaying());
        // Posted under another user id, so the signed-in viewer can like it but has no delete
        // option on it.
        post("/v1/comments", new JSONObject().put("video_id", "ABC-123").put("text", "别人的评论").put("user_id", "someone"));
        player.commentButton.performClick();
        waitFor("comments listed", () -> player.matcher != null && player.matcher.comments.size() == 1);
        // With one comment listed, the first 赞 belongs to it. The server's like count on it must
        // reach 1.
        tappable(player.matcher.overlay, "赞", false).performClick();
        waitFor("vote stored", () -> server.comments.get("ABC-123").get(0).optInt("likes") == 1);

        player.matcher.inputField.setText("要删掉的评论");
        player.matcher.sendButton.performClick();
        waitFor("own comment listed", () -> player.matcher.comments.size() == 2);
        // With the service out of reach, a delete and a vote are put back.
        ApiServer gone = ApiServer.start(0);
        gone.stop();
        activity.prefs.prefs.edit().putString("apiBase", gone.base()).commit();
        // Deleting takes two taps: the first 删除 match, then, after an idle, the last 删除-labelled
        // view in the panel.
        tappable(player.matcher.overlay, "删除", false).performClick();
        ShadowLooper.idleMainLooper();
        tappable(player.matcher.overlay, "删除", true).performClick();
        // The delete could not reach the server, so the list must be back to two comments.
        waitFor("delete put back", () -> player.matcher.comments.size() == 2);
        tappable(player.matcher.overlay, "赞", false).performClick();
        // The failed vote must leave the earlier like restored on the list: a comment with one
        // like that is still marked as the viewer's own like.
        waitFor("vote put back", () -> player.matcher.comments.stream().anyMatch(c -> c.likes == 1 && c.mine == 1));
        activity.prefs.prefs.edit().putString("apiBase", server.base()).commit();
        tappable(player.matcher.overlay, "删除", false).performClick();
        ShadowLooper.idleMainLooper();
        tappable(player.matcher.overlay, "删除", true).performClick();
        // The server marks the comment as deleted rather than removing it, so the list index of
        // the other comment stays 0.
        waitFor("comment deleted", () -> server.comments.get("ABC-123").get(1).optBoolean("deleted"));
        waitFor("comment gone from the list", () -> player.matcher.comments.size() == 1);
        assertEquals("别人的评论", server.comments.get("ABC-123").get(0).getString("text"));
        // Closed, the panel's count is fetched again: the deleted comment isn't counted.
        player.commentButton.performClick();
        waitFor("count", () -> "评论 1".contentEquals(player.commentButton.getText()));
    }

    @Test
    public void localSubtitleIsUploadedForTheVideo() throws Exception {
        File clip = video("ABC-123.mp4");
        // Named after the video, so it is the video's sibling subtitle and the upload carries the
        // code ABC-123.
        Files.write(new File(tmp.getRoot(), "ABC-123.srt").toPath(), "1\n00:00:00,000 --> 00:00:01,500\n字幕一\n"
                .getBytes(StandardCharsets.UTF_8));
        // On the native engine nothing opens before the surface is there: the sibling subtitle loads while the
        // duration, the upload's key, is still unknown, and goes up once playback starts.
        nativeEngineFirst();
        pickLocalVideo(clip);
        waitFor("sibling subtitle loaded", () -> player.localSubtitle != null);
        // Checked while the surface is not yet created: the subtitle is loaded, but nothing has
        // gone to the server.
        assertTrue(server.subtitles.isEmpty());
        surfaceCreated();
        // Creating and sizing the surface lets the native open finish and playback start, after
        // which the upload must go out.
        surfaceSizedToTheVideo();
        waitFor("subtitle uploaded", () -> !server.subtitles.isEmpty());
        JSONObject stored = server.subtitles.values().iterator().next();
        assertEquals("ABC-123", stored.getString("code"));
        assertTrue(stored.getString("vtt").contains("字幕一"));
        assertEquals("ABC-123.srt", stored.getString("source_name"));
        // With the service out of reach, the failed upload is logged, not thrown out of its thread (which ends the app).
        ApiServer gone = ApiServer.start(0);
        gone.stop();
        // Uploads after this point meet a server that doesn't answer.
        activity.prefs.prefs.edit().putString("apiBase", gone.base()).commit();
        Files.write(new File(tmp.getRoot(), "XYZ-789.srt").toPath(), "1\n00:00:00,000 --> 00:00:01,500\n字幕二\n"
                .getBytes(StandardCharsets.UTF_8));
        // VLC first, so this second video plays without the surface steps the native engine needs.
        activity.getSharedPreferences("sub-box", 0).edit().putString("kernelOrder", "vlc,native,system").commit();
        pickLocalVideo(video("XYZ-789.mp4"));
        // A one-element array, so the lambda below can assign the last log read and the assertion
        // can show it.
        String[] log = {""};
        waitFor("upload tried", () -> {
            try {
                log[0] = new String(app.log.Logger2.readLogTail(), StandardCharsets.UTF_8);
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
            // Stops at whichever comes first: the upload's logged failure or a logged crash of the
            // upload thread. The assertion after it then rejects the crash.
            return log[0].contains("upload failed media=") || log[0].contains("线程 local-sub-upload");
        });
        assertTrue(log[0], !log[0].contains("线程 local-sub-upload"));
    }
    @Test
    public void skipButtonJumpsForward() throws Exception {
        pickLocalVideo(video("clip.mp4"));
        waitFor("VLC playing", () -> player.isPlaying() && player.getDurationMs() == 2000L);
        player.transportBar.getPlayPauseButton().performClick();
        ShadowLooper.idleMainLooper();
        // Found by its 快进 text or description, then tapped. The position is read after one second
        // of looper time.
        View forward = tappable(player.transportBar, "快进", false);
        forward.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // 10 s forward from 0 stops at the end of the 2 s clip.
        assertEquals(2000L, player.vlcPlayer.mediaPlayer.getTime());
    }

    @Test
    public void danmakuSwitchHidesTheOverlay() throws Exception {
        post("/v1/danmaku", new JSONObject().put("video_id", "ABC-123").put("text", "前排").put("time_ms", 300));
        pickLocalVideo(video("ABC-123.mp4"));
        waitFor("danmaku on screen", () -> {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return !player.overlayView.activeItems.isEmpty();
        });
        // The switch is tapped on the floating panel. After an idle, the shown flag and the
        // on-screen items must both be cleared.
        player.floatingPanel.switchView.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(!player.danmakuShown);
        assertTrue(player.overlayView.activeItems.isEmpty());
    }
    @Test
    public void danmakuSendFailureIsShown() throws Exception {
        signIn("viewer@example.com");
        pickLocalVideo(video("ABC-123.mp4"));
        waitFor("VLC playing", () -> player.isPlaying() && player.getDurationMs() > 0);
        // Stopped after playback is up, so the only failing call is the send.
        server.stop();
        player.floatingPanel.inputField.setText("好看");
        player.floatingPanel.sendButton.performClick();
        waitFor("failure toast", () -> "弹幕发送失败".equals(ShadowToast.getTextOfLatestToast()));
        // A failed send must not leave the text on the overlay.
        assertTrue(player.overlayView.items.isEmpty());
    }

    @Test
    public void commentsThatCannotGoOutOrLoadOfferARetry() throws Exception {
        signIn("viewer@example.com");
        pickLocalVideo(video("ABC-123.mp4"));
        waitFor("VLC playing", () -> player.isPlaying());
        player.commentButton.performClick();
        // labelled finds a view even if hidden, so this waits only for the empty-state text to be
        // in the panel's tree.
        waitFor("comments loaded", () -> player.matcher != null && labelled(player.matcher.overlay, "还没有人评论，来说第一句吧") != null);
        server.stop();
        // A comment that can't go out stays on top as a retry row.
        player.matcher.inputField.setText("我的评论");
        player.matcher.sendButton.performClick();
        // Each pass advances looper time by 100 ms so the failed send's retry row can be drawn.
        waitFor("retry row", () -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return labelled(player.matcher.overlay, "没发出去 · 重试") != null;
        });
        // Opened again, comments that can't be loaded show why, with 重试.
        player.commentButton.performClick();
        player.commentButton.performClick();
        waitFor("error card", () -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return labelled(player.matcher.overlay, "评论没加载出来") != null;
        });
        assertTrue(labelled(player.matcher.overlay, "重试") != null);
    }

    /** Puts the native (FFmpeg) engine first in the engine order the settings keep. */
    private void nativeEngineFirst() {
        // Comma-separated engine order in try order. commit saves it synchronously, before the
        // next open reads it.
        activity.getSharedPreferences("sub-box", 0).edit().putString("kernelOrder", "native,vlc,system").commit();
    }

    /**
     * What the system does for the native engine's SurfaceView (Robolectric's host doesn't): creates the surface once the
     * view is shown, and sizes it to the video when the engine asks for the video's size.
     */
    private void surfaceCreated() {
        // The fake holder is what SurfaceView's shadow exposes. Every registered callback gets
        // surfaceCreated, as the system would call once the view is shown.
        android.view.SurfaceHolder holder = shadowOf(player.surfaceView).getFakeSurfaceHolder();
        for (android.view.SurfaceHolder.Callback callback : shadowOf(player.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    private void surfaceSizedToTheVideo() throws Exception {
        android.view.SurfaceHolder holder = shadowOf(player.surfaceView).getFakeSurfaceHolder();
        // Waits until the native engine has asked for a frame size (pendingDraw) or has already
        // rendered.
        waitFor("surface size asked", () -> player.nativePlayer.pendingDraw != null || player.nativePlayer.rendered);
        app.render.FrameSize frame = player.nativePlayer.pendingDraw;
        // When it has already rendered there is no pending size to answer, so no surfaceChanged is
        // sent.
        if (frame != null) {
            for (android.view.SurfaceHolder.Callback callback : shadowOf(player.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
                // Reports the surface as RGBA_8888 at exactly the requested width and height,
                // which lets the engine draw.
                callback.surfaceChanged(holder, android.graphics.PixelFormat.RGBA_8888, frame.width, frame.height);
            }
        }
    }

    @Test
    public void nativeEnginePlaysPausesSeeksAndEnds() throws Exception {
        nativeEngineFirst();
        pickLocalVideo(video("clip.mp4"));
        // Asserted straight after the pick, so the engine choice from the saved order is made
        // synchronously.
        assertEquals(PlayerEngine.NATIVE, player.playerKind);
        assertEquals(View.VISIBLE, player.surfaceView.getVisibility());
        surfaceCreated();
        surfaceSizedToTheVideo();
        waitFor("native playing", () -> player.isPlaying() && player.getDurationMs() == 2000L);
        assertEquals(64, player.videoWidth);
        assertEquals(48, player.videoHeight);
        player.transportBar.getPlayPauseButton().performClick();
        waitFor("paused", () -> !player.isPlaying());
        // Paused, the controls stay up.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(player.transportBar.getControlsVisible());
        long pausedAt = player.getPositionMs();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // The position read after 500 ms more must equal the paused one; a paused engine must not
        // advance it.
        assertEquals(pausedAt, player.getPositionMs());
        SeekBar bar = player.transportBar.getSeekBar();
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        // Progress 750 of 1000 on a 2000 ms clip is 1500 ms, the position awaited below.
        bar.setProgress(750);
        drag.onStopTrackingTouch(bar);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor("seeked", () -> player.getPositionMs() == 1500L);
        player.transportBar.getPlayPauseButton().performClick();
        waitFor("playing again", () -> player.isPlaying());
        waitFor("end shown", () -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return "播放结束".equals(player.statusText.getText().toString());
        });
        // Playback ending sets the position to the full 2000 ms duration.
        assertEquals(2000L, player.getPositionMs());
    }

    @Test
    public void nativePictureIsFittedAgainInFullscreen() throws Exception {
        nativeEngineFirst();
        File tall = new File(tmp.getRoot(), "tall.mp4");
        Files.write(tall.toPath(), SampleMedia.mp4(4, 48, 64));
        pickLocalVideo(tall);
        surfaceCreated();
        surfaceSizedToTheVideo();
        waitFor("native playing", () -> player.isPlaying());
        // The surface height in the windowed layout, before fullscreen.
        int windowed = player.surfaceView.getLayoutParams().height;
        player.setFullscreen(true);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The taller area (no tab bar) gives the upright picture more height.
        int frameHeight = player.videoFrame.getHeight();
        // The surface height must equal MediaUtils.fitSize for a 48x64 picture in the full video
        // frame, measured after fullscreen.
        assertEquals(app.playback.MediaUtils.fitSize(player.videoFrame.getWidth(), frameHeight, 48, 64).height, player.surfaceView.getLayoutParams().height);
        assertTrue(windowed + " → " + frameHeight, player.surfaceView.getLayoutParams().height > windowed);
    }

    @Test
    public void playbackStatsLineIsShownWhenSwitchedOn() throws Exception {
        // Turned on before the video opens. The stats line is then drawn in the cue text view in
        // place of a cue.
        activity.getSharedPreferences("sub-box", 0).edit().putBoolean("playbackStats", true).commit();
        nativeEngineFirst();
        pickLocalVideo(video("clip.mp4"));
        surfaceCreated();
        surfaceSizedToTheVideo();
        waitFor("stats line", () -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return player.cueText.getVisibility() == View.VISIBLE && player.cueText.getText().toString().startsWith("帧 ");
        });
        String line = player.cueText.getText().toString();
        // A frame count other than 0 shows frames were decoded; 64x48 is the clip's size.
        assertTrue(line, !line.startsWith("帧 0 ") && line.contains("64x48"));
    }

    @Test
    public void onlineSubtitleIsFoundForALocalVideoAndItsOffsetKept() throws Exception {
        // addSubtitle returns the new subtitle's id. The record is then given a server-side offset
        // of 500 ms directly.
        String id = server.addSubtitle("ABC-123", "标题", "WEBVTT\n\n00:00:01.000 --> 00:00:02.000\n在线字幕\n");
        server.subtitles.get(id).put("offset_ms", 500);
        File clip = video("ABC-123.mp4");
        pickLocalVideo(clip);
        waitFor("lookup ready", () -> player.subtitleMatcher.isReady());
        assertEquals(id, player.subtitleMatcher.currentCode);
        // The app's offset matches the server record's 500 ms.
        assertEquals(500L, player.currentOffsetMs());
        // The cue of 1-2 s shows at 0.5-1.5 s with the server's offset.
        waitFor("online cue", () -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return "在线字幕".equals(player.cueText.getText().toString()) && player.cueText.getVisibility() == View.VISIBLE;
        });
        // A cue timed 1–2 s shown before 1500 ms shows the 500 ms offset is applied.
        assertTrue(player.getPositionMs() < 1500L);
        // The user moves it earlier; opening the same video again brings that offset back.
        findByDescription(player.settingsPanel, "字幕提前").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1000L, player.currentOffsetMs());
        // Kept over a new start of the app (a new process: the cache is read back from its file).
        File saved = new File(activity.getFilesDir(), "subtitle_offsets.json");
        // More than two bytes means more than an empty JSON object or array was written.
        waitFor("offset saved", () -> saved.isFile() && saved.length() > 2);
        activity.finish();
        // The cache is static. Clearing it under its lock mimics a new process, so the offset has
        // to come back from the file.
        synchronized (app.lookup.OffsetCacheHolder.lock) {
            app.lookup.OffsetCacheHolder.cache.entries.clear();
        }
        // A second activity on the same server. The fields are reassigned because the helpers read
        // them.
        activity = AppRun.start(server);
        player = activity.playerPage;
        // Signed in as an administrator meanwhile.
        signIn("admin@example.com");
        // Every account record gets the admin flag on the server, and the preference below marks
        // the signed-in account as admin in the app.
        for (JSONObject account : server.accounts.values()) account.put("is_admin", true);
        activity.getSharedPreferences("sub-box", 0).edit().putString("accountIsAdmin", "1").commit();
        pickLocalVideo(clip);
        waitFor("lookup ready again", () -> player.subtitleMatcher.isReady() && player.subtitleMatcher.offsetFromCache);
        assertEquals(1000L, player.currentOffsetMs());
        // The administrator's 回写偏移 (设置 in fullscreen) has the server re-time the subtitle by it; the re-timed one is shown at offset 0.
        player.setFullscreen(true);
        // In fullscreen the controls' settings button must be visible; that is the route to the
        // write-back entry.
        assertEquals(View.VISIBLE, player.transportBar.getSettingsButton().getVisibility());
        player.transportBar.getSettingsButton().performClick();
        View writeback = findByDescription(player.settingsPanel, "回写偏移到服务器");
        assertEquals(View.VISIBLE, writeback.getVisibility());
        writeback.performClick();
        waitFor("written back", () -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // Write-back replaces the subtitle in use. Waiting for currentCode to change detects
            // that the re-timed copy is loaded.
            return !id.equals(player.subtitleMatcher.currentCode);
        });
        // The original cue at 1–2 s moved 1 s earlier becomes 0–1 s. With that baked in, the app's
        // offset goes back to 0 and the toast reads -1.0s.
        assertTrue(server.subtitles.get(player.subtitleMatcher.currentCode).getString("vtt").contains("00:00:00.000 --> 00:00:01.000"));
        assertEquals(0L, player.currentOffsetMs());
        assertEquals("已回写 -1.0s", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void movedOnlineOffsetIsReportedAfterThirtySecondsWatched() throws Exception {
        String id = server.addSubtitle("ABC-123", "标题", "WEBVTT\n\n00:00:01.000 --> 00:00:02.000\n在线字幕\n");
        signIn("cal@example.com");
        File clip = new File(tmp.getRoot(), "ABC-123.mp4");
        // 160 units make an 80 s clip, long enough for more than 30 s of watching.
        Files.write(clip.toPath(), SampleMedia.mp4(160, 64, 48));
        pickLocalVideo(clip);
        waitFor("lookup ready", () -> player.subtitleMatcher.isReady() && player.isPlaying());
        findByDescription(player.settingsPanel, "字幕提前").performClick();
        ShadowLooper.idleMainLooper();
        // The account keeps the user's offset at once.
        waitFor("offset synced", () -> server.offsets.values().stream().anyMatch(o -> o.optInt("offset_ms") == 500));
        // 33 s of looper time passes the 30 s watching threshold, and the first report must carry
        // the 500 ms offset.
        playFor(33000);
        waitFor("first report", () -> !server.offsetReports.isEmpty());
        assertEquals(id, server.offsetReports.get(0).getString("subtitle_id"));
        assertEquals(500, server.offsetReports.get(0).getInt("offset_ms"));
        // Moved again, it waits for 30 s more watching.
        findByDescription(player.settingsPanel, "字幕提前").performClick();
        // Only 3 s more after the second move. The short real sleep and idle give a report time to
        // arrive if one were sent, and the count must stay 1.
        playFor(3000);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(1, server.offsetReports.size());
    }

    /**
     * Advances looper time in 250 ms steps with a 5 ms real sleep in each, so background sends can
     * run: 33000 ms is 132 steps.
     */
    private void playFor(long ms) throws Exception {
        for (long t = 0; t < ms; t += 250) {
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
    }

    @Test
    public void autoMatchTurnedOffAndOnAgainShowsTheOnlineSubtitle() throws Exception {
        server.addSubtitle("ABC-123", "标题", "WEBVTT\n\n00:00:00.000 --> 00:00:09.000\n在线字幕\n");
        pickLocalVideo(video("ABC-123.mp4"));
        waitFor("online cue", () -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return player.cueText.getVisibility() == View.VISIBLE;
        });
        // 自动匹配在线字幕 in 设置, off and on again.
        app.ui2.SwitchListener autoMatch = new app.ui2.SwitchListener(activity.settingsPage, 2);
        android.widget.CompoundButton toggle = new android.widget.Switch(activity);
        autoMatch.onCheckedChanged(toggle, false);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, player.cueText.getVisibility());
        autoMatch.onCheckedChanged(toggle, true);
        waitFor("online cue again", () -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return player.cueText.getVisibility() == View.VISIBLE && "在线字幕".contentEquals(player.cueText.getText());
        });
    }

    @Test
    public void ownOffsetGoesOnceTheServerAgrees() throws Exception {
        // The cue is at 1–2 s. The user's tap sets a 500 ms offset of their own.
        String id = server.addSubtitle("ABC-123", "标题", "WEBVTT\n\n00:00:01.000 --> 00:00:02.000\n在线字幕\n");
        File clip = video("ABC-123.mp4");
        pickLocalVideo(clip);
        waitFor("lookup ready", () -> player.subtitleMatcher.isReady());
        findByDescription(player.settingsPanel, "字幕提前").performClick();
        assertEquals(500L, player.currentOffsetMs());
        // The server comes to the same offset: the user's own one is dropped, so a later server change holds.
        server.subtitles.get(id).put("offset_ms", 500);
        pickLocalVideo(clip);
        waitFor("lookup ready again", () -> player.subtitleMatcher.isReady());
        // After that, a server change to 2000 ms must show through as the offset in use.
        server.subtitles.get(id).put("offset_ms", 2000);
        pickLocalVideo(clip);
        waitFor("server offset", () -> player.subtitleMatcher.isReady() && player.currentOffsetMs() == 2000L);
    }

    @Test
    public void onlineSubtitleIsUsedAgainAfterALocalOne() throws Exception {
        File clip = video("clip.mp4");
        // clip.mp4 gets a local subtitle first, so the second video checks that an online lookup
        // still runs after a local session.
        Files.write(new File(tmp.getRoot(), "clip.srt").toPath(), "1\n00:00:00,000 --> 00:00:09,000\n本地\n".getBytes(StandardCharsets.UTF_8));
        pickLocalVideo(clip);
        waitFor("local subtitle", () -> player.localSubtitle != null);
        server.addSubtitle("ABC-123", "标题", "WEBVTT\n\n00:00:00.000 --> 00:00:09.000\n在线字幕\n");
        pickLocalVideo(video("ABC-123.mp4"));
        waitFor("online cue", () -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return player.isOnlineSession() && "在线字幕".equals(player.cueText.getText().toString());
        });
    }

    @Test
    public void oversizedSubtitleFileIsRefusedWithItsReason() throws Exception {
        pickLocalVideo(video("clip.mp4"));
        waitFor("VLC playing", () -> player.isPlaying());
        File big = new File(tmp.newFolder("big"), "big.srt");
        // 6 MiB of zero bytes, over the 5MB limit named in the expected message. It sits in its
        // own folder so it is never found as a sibling.
        Files.write(big.toPath(), new byte[6 * 1024 * 1024]);
        findByDescription(player.settingsPanel, "从文件加载字幕").performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(big)));
        waitFor("reason shown", () -> {
            java.util.List<View> found = new java.util.ArrayList<>();
            // The reason is looked for inside the custom toast's view, when one is showing.
            if (app.ui2.CustomToast.currentToast != null) collect(app.ui2.CustomToast.currentToast, "字幕文件超过 5MB", found);
            return !found.isEmpty();
        });
    }

    @Test
    public void onlineSubtitleShowsWhoCalibratedIt() throws Exception {
        String id = server.addSubtitle("ABC-123", "标题", "WEBVTT\n\n00:00:01.000 --> 00:00:02.000\n在线字幕\n");
        // A user calibrates it, an administrator writes that back, and the video is watched once.
        signIn("talker@example.com");
        // Reported while signed in as talker. The label later credits that user with +1.5 秒.
        app.cover.ApiClient.reportOffset(activity.api, id, 1500, 600000L);
        server.accounts.put("u-admin", new JSONObject().put("account_id", "u-admin").put("is_admin", true));
        server.tokens.put("tAdmin", "u-admin");
        // The write-back answers with the id of the re-timed subtitle, which the second half of
        // the test calibrates again.
        String retimed = post("tAdmin", "/v1/admin/subtitles/" + id + "/writeback", new JSONObject().put("offset_ms", 1500)).getString("subtitle_id");
        // One recorded view of ABC-123, which the row's second label counts.
        post("/v1/media/viewed", new JSONObject().put("code", "ABC-123"));
        pickLocalVideo(video("ABC-123.mp4"));
        waitFor("credit", () -> player.localSubLabel.getVisibility() == View.VISIBLE);
        assertEquals("由 talker 校准 · +1.5 秒", player.localSubLabel.getText().toString());
        // The row's first and second children hold the calibration and view counts, in that order.
        assertEquals("1 人校准过", ((android.widget.TextView) player.localSubRow.getChildAt(0)).getText().toString());
        assertEquals("1 人看过", ((android.widget.TextView) player.localSubRow.getChildAt(1)).getText().toString());
        // A calibration sent signed out, written back, is the community's.
        activity.session.clear();
        // Reported with the session cleared, so the write-back of this one is credited to 社区
        // rather than to an account.
        app.cover.ApiClient.reportOffset(activity.api, retimed, 1000, 600000L);
        post("tAdmin", "/v1/admin/subtitles/" + retimed + "/writeback", new JSONObject().put("offset_ms", 1000));
        pickLocalVideo(video("ABC-123.mp4"));
        waitFor("community credit", () -> "由 社区 校准 · +1.0 秒".equals(player.localSubLabel.getText().toString()));
    }

    @Test
    public void subtitleIsRequestedWhereTheLookupFoundNone() throws Exception {
        // XYZ-001 has no subtitle on the server, so the lookup offers the request button.
        pickLocalVideo(video("XYZ-001.mp4"));
        waitFor("request offered", () -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return player.requestButton.getVisibility() == View.VISIBLE;
        });
        assertEquals("求字幕", player.requestButton.getText().toString());
        player.requestButton.performClick();
        waitFor("request sent", () -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return "已求字幕 · 1".equals(player.requestButton.getText().toString());
        });
        // Requests are kept per video code, and exactly one must be stored.
        assertEquals(1, server.requests.get("XYZ-001").size());
        assertEquals("已提交。登录邮箱后可在「消息」里查看结果", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stuckNativeOpenIsStoppedByTheWatchdog() throws Exception {
        // Native first and VLC next, so the watchdog's fallback has an engine to hand the link to.
        activity.getSharedPreferences("sub-box", 0).edit().putString("kernelOrder", "native,vlc").commit();
        java.util.concurrent.CountDownLatch release = new java.util.concurrent.CountDownLatch(1);
        // Holds each request up to 20 s, far beyond anything the test waits for in real time.
        HttpServer http = heldServer(release, 20);
        try {
            playLink("http://127.0.0.1:" + http.getAddress().getPort() + "/stuck.mp4");
            assertEquals(PlayerEngine.NATIVE, player.playerKind);
            surfaceCreated();
            // 连接 is the stage the engine reports while the link is being opened.
            waitFor("open under way", () -> "连接".equals(player.nativePlayer.stage));
            // Forty seconds of looper time lets the watchdog's timeout fire while the request is
            // still held.
            ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS);
            // After 40 s the open is given up and the next engine of the order takes the link.
            assertTrue(player.fallbackCause.timedOut);
            // The cause records that the open timed out and the stage it was stuck in.
            assertEquals("连接", player.fallbackCause.stage);
            assertEquals(PlayerEngine.VLC, player.playerKind);
            assertTrue(!player.nativePlayer.opened);
        } finally {
            release.countDown();
            http.stop(0);
        }
    }

    @Test
    public void subtitleFileIsPickedFromTheSubtitlePanel() throws Exception {
        Files.write(new File(tmp.getRoot(), "clip.srt").toPath(), "1\n00:00:00,000 --> 00:00:09,000\n同级\n".getBytes(StandardCharsets.UTF_8));
        pickLocalVideo(video("clip.mp4"));
        // The sibling clip.srt loads first, so the panel has two local files to switch between
        // after the pick.
        waitFor("VLC playing", () -> player.isPlaying() && player.localSubtitle != null);
        // A separate folder, so the picked file is not a sibling of the video.
        File other = tmp.newFolder("subs");
        File srt = new File(other, "picked.srt");
        Files.write(srt.toPath(), "1\n00:00:00,000 --> 00:00:09,000\n选的字幕\n".getBytes(StandardCharsets.UTF_8));
        findByDescription(player.settingsPanel, "从文件加载字幕").performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.getAction());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(srt)));
        waitFor("picked subtitle shown", () -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return player.localSubtitle != null && "选的字幕".equals(player.cueText.getText().toString());
        });
        // The list keeps the picked file beside the video's own; going back to it reads it from where it was picked.
        findByDescription(player.transportBar, "字幕设置").performClick();
        ShadowLooper.idleMainLooper();
        // The row labelled with the file in use opens the source list, which holds clip.srt and
        // picked.srt by description.
        tappable(player.settingsPanel, "picked.srt", false).performClick();
        ShadowLooper.idleMainLooper();
        findByDescription(player.settingsPanel, "clip.srt").performClick();
        waitFor("sibling shown", () -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return "同级".equals(player.cueText.getText().toString());
        });
        findByDescription(player.settingsPanel, "picked.srt").performClick();
        waitFor("picked subtitle shown again", () -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return "选的字幕".equals(player.cueText.getText().toString());
        });
    }

    @Test
    public void sameFolderSubtitlesAreSwitchedInTheSourceList() throws Exception {
        File clip = video("clip.mp4");
        Files.write(new File(tmp.getRoot(), "clip.srt").toPath(), "1\n00:00:00,000 --> 00:00:09,000\n中文\n".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(tmp.getRoot(), "clip.en.srt").toPath(), "1\n00:00:00,000 --> 00:00:09,000\nEnglish\n".getBytes(StandardCharsets.UTF_8));
        pickLocalVideo(clip);
        // Two cues across the loaded subtitle show one file is fully in. Which of the two files
        // loads first is not fixed, so both names are worked out from it.
        waitFor("one loaded", () -> player.localSubtitle != null && player.subtitleCues.size() == 2);
        String first = player.localSubtitle.name;
        String other = first.equals("clip.srt") ? "clip.en.srt" : "clip.srt";
        // The list holds both files of the folder; the other one is loaded when tapped.
        player.panelButton.performClick();
        // The header row named after the loaded file opens the list; the other file is chosen
        // there by description.
        tappable(player.settingsPanel, first, false).performClick();
        ShadowLooper.idleMainLooper();
        findByDescription(player.settingsPanel, other).performClick();
        waitFor("other loaded", () -> player.localSubtitle != null && other.equals(player.localSubtitle.name));
    }

    @Test
    public void subtitleEncodingPickerOpensFromTheSourceList() throws Exception {
        pickLocalVideo(video("clip.mp4"));
        waitFor("VLC playing", () -> player.isPlaying());
        File srt = new File(tmp.newFolder("subs"), "gb.srt");
        // Written as GB18030 bytes, so reading it needs the encoding guess that the panel then
        // shows as GBK.
        Files.write(srt.toPath(), "1\n00:00:00,000 --> 00:00:09,000\n选的字幕，简体中文\n".getBytes("GB18030"));
        findByDescription(player.settingsPanel, "从文件加载字幕").performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(srt)));
        waitFor("subtitle shown", () -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return "选的字幕，简体中文".equals(player.cueText.getText().toString());
        });
        // The panel lists the loaded file with its encoding row; the row opens the encoding picker.
        findByDescription(player.transportBar, "字幕设置").performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(player.settingsPanel.isShown());
        // These tappable calls only assert the rows are on screen.
        tappable(player.settingsPanel, "gb.srt", false);
        // A guessed encoding also offers the picker by a warning link.
        tappable(player.settingsPanel, "⚠ 文字乱码？点这里换个编码", false);
        tappable(player.settingsPanel, "编码 · GBK", false).performClick();
        ShadowLooper.idleMainLooper();
        // The picker sheet for this file, with the detected encoding and the others to choose from.
        View decor = activity.getWindow().getDecorView();
        // Opening the picker sheet hides the subtitle panel.
        assertTrue(!player.settingsPanel.isShown());
        tappable(decor, "gb.srt · 选一个能正常显示中文的编码", false);
        tappable(decor, "自动（检测为 GBK", false);
        // Back closes the sheet, not the app; the row opens it again.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(!activity.isFinishing());
        java.util.List<View> sheets = new java.util.ArrayList<>();
        // After Back, no view labelled as the picker sheet's title is shown any more.
        collect(decor, "gb.srt · 选一个", sheets);
        assertTrue(sheets.isEmpty());
        findByDescription(player.transportBar, "字幕设置").performClick();
        tappable(player.settingsPanel, "编码 · GBK", false).performClick();
        ShadowLooper.idleMainLooper();
        // Choosing another encoding decodes the file again with it and keeps the choice.
        tappable(decor, "Big5（繁体）", false).performClick();
        ShadowLooper.idleMainLooper();
        // The choice is applied to the player and saved in the sub-box preferences under some key,
        // hence the value-only check.
        assertEquals(app.subtitle.Encoding.BIG5, player.subtitleEncoding);
        assertTrue(activity.getSharedPreferences("sub-box", 0).getAll().containsValue("BIG5"));
    }

    @Test
    public void onlineAndLocalSubtitlesAreSwitchedInTheSourceList() throws Exception {
        // The online subtitle is listed with its id in the description, which the tap at 在线字幕 + id
        // below uses.
        String id = server.addSubtitle("ABC-123", "标题", "WEBVTT\n\n00:00:00.000 --> 00:00:09.000\n在线字幕\n");
        pickLocalVideo(video("ABC-123.mp4"));
        waitFor("online cue", () -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return player.subtitleMatcher.isReady() && "在线字幕".equals(player.cueText.getText().toString());
        });
        File srt = new File(tmp.newFolder("subs"), "mine.srt");
        Files.write(srt.toPath(), "1\n00:00:00,000 --> 00:00:09,000\n本地字幕\n".getBytes(StandardCharsets.UTF_8));
        findByDescription(player.settingsPanel, "从文件加载字幕").performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(srt)));
        waitFor("local cue", () -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return "本地字幕".equals(player.cueText.getText().toString());
        });
        // The panel's source header (the track in use) opens the list of both; a tap on the other one switches.
        findByDescription(player.transportBar, "字幕设置").performClick();
        ShadowLooper.idleMainLooper();
        tappable(player.settingsPanel, "mine.srt", false).performClick();
        ShadowLooper.idleMainLooper();
        // isOnlineSession tells which kind of source is in use, so each switch is checked on both
        // the flag and the cue text.
        findByDescription(player.settingsPanel, "在线字幕 " + id).performClick();
        waitFor("online again", () -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return player.isOnlineSession() && "在线字幕".equals(player.cueText.getText().toString());
        });
        findByDescription(player.settingsPanel, "mine.srt").performClick();
        waitFor("local again", () -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return !player.isOnlineSession() && "本地字幕".equals(player.cueText.getText().toString());
        });
    }

    /** A PCM WAV file of the given length (silence), which the system player reads without a codec. */
    private File wav(String name, int ms) throws Exception {
        File file = new File(tmp.getRoot(), name);
        Files.write(file.toPath(), wavBytes(ms));
        return file;
    }

    /** A silent 8 kHz mono WAV of ms milliseconds, which the system player decodes. */
    static byte[] wavBytes(int ms) {
        int rate = 8000;
        int dataLength = rate * 2 * ms / 1000;
        // Little-endian, as WAV requires. The data bytes stay zero from allocate, which is
        // silence.
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + dataLength).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its own 8-byte header: the 4-byte WAVE tag, the
        // 24-byte fmt chunk and the data chunk's 8-byte header plus data, hence 36 + dataLength.
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataLength).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        // A 16-byte fmt chunk: format 1 (PCM), one channel, the sample rate, a byte rate of rate ×
        // 2, a block align of 2 and 16 bits per sample.
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate)
                .putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataLength);
        return b.array();
    }

    @Test
    public void systemPlayerPlaysALocalFileToTheEnd() throws Exception {
        // The system player first and VLC next in the order.
        activity.getSharedPreferences("sub-box", 0).edit().putString("kernelOrder", "system,vlc").commit();
        String id = server.addSubtitle("ABC-123", "标题", "WEBVTT\n\n00:00:00.000 --> 00:00:02.000\n在线字幕\n");
        pickLocalVideo(wav("ABC-123.wav", 2000));
        assertEquals(PlayerEngine.SYSTEM, player.playerKind);
        assertEquals(View.VISIBLE, player.systemView.getVisibility());
        waitFor("system player ready", () -> {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            // Set once the system player is ready, after which the duration read is the file's
            // 2000 ms.
            return player.exoReady;
        });
        assertEquals(2000L, player.getDurationMs());
        // Its online subtitle is looked up as with the other engines.
        waitFor("lookup ready", () -> id.equals(player.subtitleMatcher.currentCode));
        // Robolectric's audio track takes the sound as fast as it is written, so the file plays through at once.
        waitFor("end shown", () -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return "播放结束".equals(player.statusText.getText().toString());
        });
        assertEquals(2000L, player.getPositionMs());
    }

    /** The view (or the clickable row around it) whose text is label, under root, shown or not. */
    private static View labelled(View root, String label) {
        if (root instanceof android.widget.TextView && label.equals(((android.widget.TextView) root).getText().toString())) {
            View view = root;
            // Climbs to the nearest ancestor with a click listener, or to the topmost View
            // ancestor when none has one.
            while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            return view;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = labelled(((ViewGroup) root).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void commentIsReportedAndItsAuthorBlocked() throws Exception {
        signIn("viewer@example.com");
        String me = activity.getSharedPreferences("sub-box", 0).getString("accountId", null);
        // A danmaku from the same author who later writes the comment, so blocking that author
        // must also clear the overlay.
        post("/v1/danmaku", new JSONObject().put("video_id", "ABC-123").put("text", "广告弹幕").put("time_ms", 1500).put("user_id", "spammer"));
        pickLocalVideo(video("ABC-123.mp4"));
        waitFor("VLC playing", () -> player.isPlaying());
        waitFor("danmaku loaded", () -> player.overlayView.items.size() == 1);
        post("/v1/comments", new JSONObject().put("video_id", "ABC-123").put("text", "广告评论").put("user_id", "spammer"));
        player.commentButton.performClick();
        waitFor("comments listed", () -> player.matcher != null && player.matcher.comments.size() == 1);
        labelled(player.matcher.overlay, "举报").performClick();
        ShadowLooper.idleMainLooper();
        // The report sheet is the latest dialog, and its decor view is searched for its rows.
        View sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        java.util.List<View> titles = new java.util.ArrayList<>();
        collect(sheet, "举报评论", titles);
        ((ViewGroup) titles.get(0).getParent()).getChildAt(1).performClick();
        // The last switch in the sheet is set on; the report stored must carry also_block true.
        lastSwitch(sheet).setChecked(true);
        labelled(sheet, "提交").performClick();
        waitFor("report stored", () -> !server.reports.isEmpty());
        JSONObject report = server.reports.get(0);
        assertEquals("comment", report.getString("target_type"));
        assertEquals("spammer", report.getString("target_id"));
        assertTrue(report.getBoolean("also_block"));
        // Blocks are kept per blocking account id. getOrDefault keeps the check false until the
        // set exists.
        waitFor("author blocked", () -> server.blocks.getOrDefault(me, java.util.Collections.emptySet()).contains("spammer"));
        // The blocked author's danmaku leave the playing video.
        waitFor("danmaku gone", () -> player.overlayView.items.isEmpty());
        // Opened again, the blocked author's comment is no longer there.
        player.commentButton.performClick();
        player.commentButton.performClick();
        waitFor("no comments", () -> player.matcher != null && labelled(player.matcher.overlay, "还没有人评论，来说第一句吧") != null);
    }

    /**
     * Walks the tree and keeps overwriting with each later find, so it returns the last
     * CompoundButton in depth-first order, or null.
     */
    private static android.widget.CompoundButton lastSwitch(View root) {
        android.widget.CompoundButton found = root instanceof android.widget.CompoundButton ? (android.widget.CompoundButton) root : null;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                android.widget.CompoundButton inner = lastSwitch(((ViewGroup) root).getChildAt(i));
                if (inner != null) {
                    found = inner;
                }
            }
        }
        return found;
    }

    @Test
    public void failedLookupIsRetriedByHand() throws Exception {
        // A found subtitle with no cues ends the lookup in error; 重试 looks again at once.
        String id = server.addSubtitle("ABC-123", "标题", "WEBVTT\n\n");
        pickLocalVideo(video("ABC-123.mp4"));
        waitFor("lookup error shown", () -> player.retryButton.getVisibility() == View.VISIBLE);
        // The server record is fixed in place, so the manual retry finds a usable subtitle under
        // the same id.
        server.subtitles.get(id).put("vtt", "WEBVTT\n\n00:00:00.000 --> 00:00:09.000\n在线字幕\n");
        player.retryButton.performClick();
        waitFor("lookup ready after 重试", () -> player.subtitleMatcher.isReady());
        assertEquals(View.GONE, player.retryButton.getVisibility());
    }

    @Test
    public void lookupWaitingOfflineRunsWhenTheNetworkComesBack() throws Exception {
        server.addSubtitle("ABC-123", "标题", "WEBVTT\n\n00:00:00.000 --> 00:00:09.000\n在线字幕\n");
        // The system's network callback reports the network lost, then back (which probes the service again).
        new app.media3.NetworkStateUpdater(false).run();
        try {
            pickLocalVideo(video("ABC-123.mp4"));
            waitFor("lookup waits", () -> player.subtitleMatcher.state == app.lookup.LookupState.PENDING);
        } finally {
            // Restored in finally, so later tests start online even if the wait above fails.
            new app.media3.NetworkStateUpdater(true).run();
        }
        waitFor("lookup ready once online", () -> player.subtitleMatcher.isReady());
    }

    @Test
    public void onlineSubtitleProblemIsReported() throws Exception {
        String id = server.addSubtitle("ABC-123", "标题", "WEBVTT\n\n00:00:00.000 --> 00:00:09.000\n在线字幕\n");
        pickLocalVideo(video("ABC-123.mp4"));
        waitFor("lookup ready", () -> player.subtitleMatcher.isReady());
        View feedback = findByDescription(player.settingsPanel, "反馈字幕问题");
        assertEquals(View.VISIBLE, feedback.getVisibility());
        feedback.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(player.feedbackPanel != null);
        findByDescription(player.feedbackPanel, "内容不对").performClick();
        labelled(player.feedbackPanel, "确认反馈").performClick();
        waitFor("feedback stored", () -> !server.feedback.isEmpty());
        JSONObject sent = server.feedback.get(0);
        assertEquals(id, sent.getString("subtitle_id"));
        // The 内容不对 option is sent as the kind inaccurate, with the id of the subtitle in use.
        assertEquals("inaccurate", sent.getString("kind"));
        waitFor("panel closed", () -> player.feedbackPanel == null);
    }

    @Test
    public void otherViewerIsMentionedInAComment() throws Exception {
        post("/v1/auth/code", new JSONObject().put("email", "alice@example.com"));
        JSONObject alice = post("/v1/auth/verify", new JSONObject().put("email", "alice@example.com")
                .put("code", server.codeFor("alice@example.com")));
        // alix commented too, but doesn't let others mention her.
        post("/v1/auth/code", new JSONObject().put("email", "alix@example.com"));
        JSONObject alix = post("/v1/auth/verify", new JSONObject().put("email", "alix@example.com")
                .put("code", server.codeFor("alix@example.com")));
        post(alix.getString("token"), "/v1/comments", new JSONObject().put("video_id", "ABC-123").put("text", "别@我"));
        // Alix's privacy is changed after her comment, so she is listed among commenters but must
        // not be offered.
        server.accounts.get(alix.getJSONObject("account").getString("account_id")).getJSONObject("privacy").put("allow_mention", false);
        post(alice.getString("token"), "/v1/comments", new JSONObject().put("video_id", "ABC-123").put("text", "我先来"));
        signIn("viewer@example.com");
        pickLocalVideo(video("ABC-123.mp4"));
        waitFor("VLC playing", () -> player.isPlaying());
        player.commentButton.performClick();
        waitFor("comments listed", () -> player.matcher != null && player.matcher.comments.size() == 2);
        // Typed: the last key comes with the cursor at the end.
        player.matcher.inputField.setText("同意 @al");
        player.matcher.inputField.setSelection(player.matcher.inputField.getText().length());
        // Appending with the cursor at the end is the change that triggers the suggestion list.
        player.matcher.inputField.getText().append("i");
        waitFor("mention offered", () -> player.matcher.sortMenu != null && player.matcher.sortMenu.isShowing());
        assertEquals("@alice", player.matcher.sortMenu.getListView().getAdapter().getItem(0));
        player.matcher.sortMenu.performItemClick(0);
        // Choosing the item completes the name and adds a trailing space.
        assertEquals("同意 @alice ", player.matcher.inputField.getText().toString());
        player.matcher.sendButton.performClick();
        waitFor("comment stored", () -> server.comments.get("ABC-123").size() == 3);
        JSONObject stored = server.comments.get("ABC-123").get(2);
        assertEquals(alice.getJSONObject("account").getString("account_id"),
                stored.getJSONArray("mentions").getJSONObject(0).getString("account_id"));
        waitFor("list reloaded", () -> player.matcher.comments.size() == 3);
    }

    @Test
    public void networkLinkIsReadInRangesByTheNativeEngine() throws Exception {
        nativeEngineFirst();
        byte[] clip = SampleMedia.mp4(4, 64, 48);
        java.util.List<String> ranges = new java.util.concurrent.CopyOnWriteArrayList<>();
        // While the server is down, it drops every connection.
        java.util.concurrent.atomic.AtomicBoolean down = new java.util.concurrent.atomic.AtomicBoolean();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        http.createContext("/", ex -> {
            if (down.get()) {
                throw new java.io.IOException("down");
            }
            // A missing Range is recorded as the text "null", so ranges lists every request in
            // order.
            String range = ex.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(range));
            // No Range, or one not of the form bytes=N- or bytes=N-M, gets the whole clip with a
            // 200.
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range == null ? "" : range);
            if (!m.matches()) {
                ex.sendResponseHeaders(200, clip.length);
                ex.getResponseBody().write(clip);
            } else {
                int from = Integer.parseInt(m.group(1));
                // An open end reads to the last byte, and an end past the clip is clipped. For
                // bytes=0-0 that is one byte, sent as 206 with Content-Range bytes 0-0/length.
                int to = m.group(2).isEmpty() ? clip.length - 1 : Math.min(clip.length - 1, Integer.parseInt(m.group(2)));
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + clip.length);
                ex.sendResponseHeaders(206, to - from + 1);
                ex.getResponseBody().write(clip, from, to - from + 1);
            }
            ex.close();
        });
        http.start();
        try {
            playLink("http://127.0.0.1:" + http.getAddress().getPort() + "/v/clip.mp4");
            assertEquals(PlayerEngine.NATIVE, player.playerKind);
            surfaceCreated();
            surfaceSizedToTheVideo();
            waitFor("native playing", () -> player.isPlaying() && player.getDurationMs() == 2000L);
            // HTTP is the status the native session reports for this link.
            assertEquals("HTTP", player.nativePlayer.session.status);
            // Once the media data is being read, the server goes down and a seek is read there: playback fails, the
            // reopen at the seek can't reach the server either and the failure is shown. The server back up, a skip
            // back reopens the video and it plays.
            int asked = ranges.size();
            waitFor("media data read", () -> {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                return ranges.size() > asked;
            });
            down.set(true);
            // Progress 250 seeks to 500 ms of the 2000 ms clip, while the server drops every
            // connection.
            seekBarTo(250);
            waitFor("failure shown", () -> {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                return player.statusText.getText().toString().startsWith("无法打开");
            });
            down.set(false);
            // With the server back, 快退 must reopen the video and start it playing.
            tappable(player.transportBar, "快退", false).performClick();
            waitFor("playing again", () -> player.isPlaying());
            // A seek to 3/4 reads on from the middle of the media data with a new range request.
            SeekBar bar = player.transportBar.getSeekBar();
            SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
            drag.onStartTrackingTouch(bar);
            bar.setProgress(750);
            drag.onStopTrackingTouch(bar);
            waitFor("read from the seek position", () -> {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                for (String r : ranges) {
                    java.util.regex.Matcher m = java.util.regex.Pattern.compile("bytes=(\\d+)-").matcher(r);
                    // lookingAt allows the open or closed end after the start. Any start beyond
                    // half the clip's bytes shows a range taken from the seek position.
                    if (m.lookingAt() && Integer.parseInt(m.group(1)) > clip.length / 2) {
                        return true;
                    }
                }
                return false;
            });
            // The first request of the whole open was a one-byte range at 0.
            assertEquals("bytes=0-0", ranges.get(0));
        } finally {
            http.stop(0);
        }
    }

    /** A box of the given type around the payload. */
    private static byte[] box(String type, byte[] payload) {
        // An MP4 box: a 4-byte big-endian size (ByteBuffer's default order) counting the 8-byte
        // header, the 4-character type, then the payload. box("free", 100 bytes) is 108 bytes long
        // and starts with 108.
        java.nio.ByteBuffer out = java.nio.ByteBuffer.allocate(8 + payload.length);
        out.putInt(8 + payload.length).put(type.getBytes(StandardCharsets.ISO_8859_1)).put(payload);
        return out.array();
    }

    /**
     * A WebDAV server holding files in its folder /v/: the folder's listing, and ranges of a file (HEAD is refused, so
     * the size comes from a one-byte range); the ranges asked for are kept in ranges.
     */
    private static HttpServer davServer(java.util.Map<String, byte[]> files, java.util.List<String> ranges) throws Exception {
        // Never refuses a range, and with Long.MAX_VALUE as the broken offset every file reads
        // through to its end.
        return davServer(files, ranges, range -> false, Long.MAX_VALUE);
    }

    /**
     * The same, answering 503 to the ranges refused says to refuse; its files can't be read from the offset brokenAt on
     * (a range from there is answered 503, one running into it is cut off there).
     */
    private static HttpServer davServer(java.util.Map<String, byte[]> files, java.util.List<String> ranges,
            java.util.function.Predicate<String> refused, long brokenAt) throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        http.createContext("/", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            // The Range header is parsed the same way as in the HTTP server above; a missing one
            // matches nothing.
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range == null ? "" : range);
            // Files are keyed by name without the /v/ prefix, so /v/clip.mp4 looks up clip.mp4.
            byte[] file = files.get(ex.getRequestURI().getPath().replaceFirst("^/v/", ""));
            // Any PROPFIND gets a 207 listing the /v/ collection, then each file with its content
            // length, whatever path or depth it asks for.
            if ("PROPFIND".equals(ex.getRequestMethod())) {
                StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><d:multistatus xmlns:d=\"DAV:\">"
                        + "<d:response><d:href>/v/</d:href><d:propstat><d:prop><d:resourcetype><d:collection/></d:resourcetype></d:prop></d:propstat></d:response>");
                for (java.util.Map.Entry<String, byte[]> f : files.entrySet()) {
                    xml.append("<d:response><d:href>/v/").append(f.getKey()).append("</d:href><d:propstat><d:prop><d:resourcetype/><d:getcontentlength>")
                            .append(f.getValue().length).append("</d:getcontentlength></d:prop></d:propstat></d:response>");
                }
                byte[] listing = xml.append("</d:multistatus>").toString().getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(207, listing.length);
                ex.getResponseBody().write(listing);
            } else if (!"GET".equals(ex.getRequestMethod()) || !m.matches() || file == null) {
                // Unknown files get 404. Known files asked for with another method or without a
                // byte range get 405, which is how HEAD is refused.
                ex.sendResponseHeaders(file == null ? 404 : 405, -1);
            } else {
                // Only well-formed range GETs for existing files are recorded, including the ones
                // refused below.
                ranges.add(range);
                int from = Integer.parseInt(m.group(1));
                // The refused predicate and the broken offset both answer 503 before any body is
                // sent.
                if (refused.test(range) || from >= brokenAt) {
                    ex.sendResponseHeaders(503, -1);
                    ex.close();
                    return;
                }
                int to = m.group(2).isEmpty() ? file.length - 1 : Math.min(file.length - 1, Integer.parseInt(m.group(2)));
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
                ex.sendResponseHeaders(206, to - from + 1);
                try {
                    // The body stops at brokenAt while the declared length does not, so the client
                    // sees a short read. With brokenAt at 5 MiB, a range from 5000000 to 5500000
                    // sends 242880 of 500001 bytes.
                    ex.getResponseBody().write(file, from, (int) Math.min(to + 1L, brokenAt) - from);
                } catch (java.io.IOException ignored) {
                }
            }
            ex.close();
        });
        http.start();
        return http;
    }

    /** Saves the WebDAV server at port as "盘" and the video on it among the recents. */
    private void davSaved(int port, String path, long size) {
        // Saves a one-entry server list with the id dav1 on the loopback host and the given port.
        // The recent entry below points at that id.
        activity.serverStore.saveServers(new java.util.ArrayList<>(java.util.Collections.singletonList(new app.remote2.ServerConfig(
                "dav1", app.remote2.Protocol.WEBDAV, "盘", "127.0.0.1", port, "", "", "", "", false, false))));
        // The recent's display name is the path's last segment: /v/clip.mp4 gives clip.mp4, the
        // label the recents list is searched for.
        activity.prefs.addRecentRemote("dav1", path, path.substring(path.lastIndexOf('/') + 1), size);
    }

    @Test
    public void subtitleIsPickedOnTheVideosServerAndThePickerGoesAway() throws Exception {
        nativeEngineFirst();
        java.util.Map<String, byte[]> files = new java.util.HashMap<>();
        files.put("clip.mp4", SampleMedia.mp4(4, 64, 48));
        files.put("other.srt", "1\n00:00:00,000 --> 00:00:09,000\n服务器上的字幕\n".getBytes(StandardCharsets.UTF_8));
        HttpServer http = davServer(files, new java.util.concurrent.CopyOnWriteArrayList<>());
        try {
            davSaved(http.getAddress().getPort(), "/v/clip.mp4", files.get("clip.mp4").length);
            playRecent();
            // The picker's filter hint. Finding it later is how the test tells whether the sheet
            // is still shown.
            String hint = "只显示 srt、ass、ssa、vtt；其他文件置灰";
            findByDescription(player.settingsPanel, "从文件加载字幕").performClick();
            View decor = activity.getWindow().getDecorView();
            // tappable throws until the listing shows other.srt, so the AssertionError is caught
            // to keep polling.
            waitFor("server folder listed", () -> {
                try {
                    tappable(decor, "other.srt", false);
                    return true;
                } catch (AssertionError notYet) {
                    return false;
                }
            });
            tappable(decor, hint, false);
            // The playing video is listed greyed out as the one playing.
            tappable(decor, app.subtitle.SubtitleEncodings.formatSize(files.get("clip.mp4").length) + " · 正在播放", false);
            tappable(decor, "other.srt", false).performClick();
            waitFor("picked subtitle loaded", () -> {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                return player.localSubtitle != null && "other.srt".equals(player.localSubtitle.name);
            });
            // The sheet took its breadcrumb, hint and listing with it.
            java.util.List<View> left = new java.util.ArrayList<>();
            collect(decor, hint, left);
            assertTrue(left.isEmpty());
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void remoteVideoIsProbedCachedOnDiskAndReopenedFromIt() throws Exception {
        nativeEngineFirst();
        // The sample clip with its moov moved to the end: a free box of the moov's length keeps the media data (and the
        // moov's sample offsets) in place, and the media data runs on past the first blocks.
        byte[] sample = SampleMedia.mp4(4, 64, 48);
        java.nio.ByteBuffer in = java.nio.ByteBuffer.wrap(sample);
        // Reads the first box's size, the ftyp, from the first four bytes. The next box, at that
        // offset, is taken as the moov and its size read.
        int ftyp = in.getInt(0);
        int moov = in.getInt(ftyp);
        // The media data is everything after the box following the moov, skipping that box's
        // 8-byte header.
        byte[] media = java.util.Arrays.copyOfRange(sample, ftyp + moov + 8, sample.length);
        java.util.function.IntFunction<byte[]> moovLast = padding -> {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            out.write(sample, 0, ftyp);
            // A free box whose payload is the moov size minus 8 fills exactly the moov's old
            // space.
            out.writeBytes(box("free", new byte[moov - 8]));
            // The media data is padded with zero bytes: apply(1500 * 1024) adds 1536000 bytes
            // after it.
            out.writeBytes(box("mdat", java.util.Arrays.copyOf(media, media.length + padding)));
            out.write(sample, ftyp, moov);
            return out.toByteArray();
        };
        byte[] clip = moovLast.apply(1500 * 1024);
        java.util.List<String> ranges = new java.util.concurrent.CopyOnWriteArrayList<>();
        // A concurrent map, because the test replaces the file while the server's threads may be
        // reading the map.
        java.util.Map<String, byte[]> files = new java.util.concurrent.ConcurrentHashMap<>(java.util.Collections.singletonMap("clip.mp4", clip));
        HttpServer http = davServer(files, ranges);
        try {
            // Played from the network tab's recents: probed, read in blocks, played to the end.
            playDavClip(http, clip.length);
            // WebDAV is the status the native session reports here, and its source is a
            // BlockCacheSource.
            assertEquals("WebDAV", player.nativePlayer.session.status);
            assertTrue(player.nativePlayer.session.listeners instanceof club.lorsaren.player.BlockCacheSource);
            String probe = player.nativePlayer.probe;
            // The probe text must say the moov is at the end and give the offset and tail
            // information.
            assertTrue(probe, probe.contains("MP4/MOV · moov 后置 @") && probe.contains(" · 尾 "));
            waitFor("played to the end", () -> {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                return "播放结束".equals(player.statusText.getText().toString());
            });
            // Opened again: every block comes from the disk cache; the server is only asked for the size.
            int before = ranges.size();
            replayRecent();
            waitFor("played again to the end", () -> {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                return player.nativePlayer.probe != null && "播放结束".equals(player.statusText.getText().toString());
            });
            club.lorsaren.player.BlockCacheSource block = (club.lorsaren.player.BlockCacheSource) player.nativePlayer.session.listeners;
            assertTrue(block.hitCount.get() > 0);
            // The first block this open read from the disk is logged, once.
            String log = new String(app.log.Logger2.readLogTail(), StandardCharsets.UTF_8);
            // Takes the log from the last 打开 clip.mp4 on, the second open. The disk-hit line must
            // appear exactly once in it.
            String reopened = log.substring(log.lastIndexOf("打开 clip.mp4"));
            int hit = reopened.indexOf("磁盘缓存命中");
            assertTrue(reopened, hit >= 0 && hit == reopened.lastIndexOf("磁盘缓存命中"));
            // The second open's only request is the one-byte range at 0.
            assertEquals(java.util.Collections.singletonList("bytes=0-0"), ranges.subList(before, ranges.size()));
            // Replaced on the server by another file of its name, it is read from there, not from the old one's blocks.
            files.put("clip.mp4", moovLast.apply(1600 * 1024));
            replayRecent();
            waitFor("the new file played", () -> {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                // A new source object rather than the old one's blocks shows the replaced file was
                // opened afresh.
                return player.playerKind == PlayerEngine.NATIVE && player.nativePlayer.session.listeners != block && player.isPlaying();
            });
        } finally {
            http.stop(0);
        }
    }

    /** Plays the WebDAV server's /v/clip.mp4 (of length bytes) from the network tab's recents on the native engine. */
    private void playDavClip(HttpServer http, long length) throws Exception {
        davSaved(http.getAddress().getPort(), "/v/clip.mp4", length);
        replayRecent();
        waitFor("native playing", () -> player.isPlaying() && player.getDurationMs() == 2000L);
    }

    /** Plays the first recent remote item on the native engine, as a new open when it is the media shown. */
    private void replayRecent() throws Exception {
        // Clearing currentMedia means the wait inside playRecent only passes once this open has
        // set it again.
        player.currentMedia = null;
        playRecent();
        // The native engine needs the surface created and sized before it opens.
        surfaceCreated();
        surfaceSizedToTheVideo();
    }

    /** Taps the first recent remote item on the network tab's home. */
    private void playRecent() throws Exception {
        // Tab 2 is where the test expects the network page. goBack is called until it returns
        // false, to reach the home.
        activity.selectTab(2);
        while (activity.networkPage.goBack()) {
            ShadowLooper.idleMainLooper();
        }
        // The home lists the recents of the saved servers (the test saved them behind the page's back).
        activity.networkPage.refreshHome();
        tappable(activity.networkPage.listContainer, "clip.mp4", false).performClick();
        waitFor("remote video opened", () -> player.currentMedia != null);
    }

    private void touch(View view, int action, float x, float y) {
        // Uses uptime as both down time and event time. Meta state 0 means no modifier keys.
        long now = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event is recycled after dispatch, since obtain hands out pooled events.
        event.recycle();
    }

    @Test
    public void swipeSeeksAndDoubleTapSwitchesFullscreen() throws Exception {
        pickLocalVideo(video("clip.mp4"));
        waitFor("VLC playing", () -> player.isPlaying() && player.getDurationMs() == 2000L);
        player.transportBar.getPlayPauseButton().performClick();
        ShadowLooper.idleMainLooper();
        View controls = player.transportBar;
        assertTrue(controls.getWidth() > 0);
        // A slow drag to the right, held past 100 ms, seeks forward by a part of the video.
        touch(controls, android.view.MotionEvent.ACTION_DOWN, 50f, 200f);
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        touch(controls, android.view.MotionEvent.ACTION_MOVE, 150f, 200f);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        touch(controls, android.view.MotionEvent.ACTION_MOVE, 250f, 200f);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        touch(controls, android.view.MotionEvent.ACTION_UP, 250f, 200f);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        long seeked = player.vlcPlayer.mediaPlayer.getTime();
        // Only a forward seek strictly inside the 2000 ms clip is required, not a fixed amount.
        assertTrue("seeked to " + seeked, seeked > 0L && seeked < 2000L);
        // Two quick taps at one spot switch fullscreen on.
        assertTrue(!player.fullscreen);
        // Two down/up pairs at the same point, 100 ms apart in looper time, form the double tap.
        touch(controls, android.view.MotionEvent.ACTION_DOWN, 200f, 200f);
        touch(controls, android.view.MotionEvent.ACTION_UP, 200f, 200f);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        touch(controls, android.view.MotionEvent.ACTION_DOWN, 200f, 200f);
        touch(controls, android.view.MotionEvent.ACTION_UP, 200f, 200f);
        ShadowLooper.idleMainLooper();
        assertTrue(player.fullscreen);
    }

    /** The system picker's document provider: the picked file's name and size, and a descriptor on it. */
    public static final class PickedDocuments extends android.content.ContentProvider {
        /**
         * Set after the provider is created; query and openFile resolve names against it.
         */
        File folder;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // getLastPathSegment returns the decoded segment. The encoded URI used in the test
            // thus names the 片段.mp4 file written beside it.
            File file = new File(folder, uri.getLastPathSegment());
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[] {
                    android.provider.OpenableColumns.DISPLAY_NAME, android.provider.OpenableColumns.SIZE});
            // One row with the file's name and length; the two columns are the same whatever
            // projection is asked for.
            cursor.addRow(new Object[] {file.getName(), file.length()});
            return cursor;
        }

        @Override
        public android.os.ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Opened read-only whatever mode is asked for.
            return android.os.ParcelFileDescriptor.open(new File(folder, uri.getLastPathSegment()), android.os.ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            // Every document is reported as video/mp4.
            return "video/mp4";
        }

        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void pickedDocumentIsReadThroughItsDescriptorByTheNativeEngine() throws Exception {
        nativeEngineFirst();
        // Registers the provider under the authority used in the content URI below, so the
        // resolver reaches it.
        PickedDocuments docs = org.robolectric.Robolectric.setupContentProvider(PickedDocuments.class, "club.alreto.subbox.test.docs");
        docs.folder = tmp.getRoot();
        Files.write(new File(tmp.getRoot(), "片段.mp4").toPath(), SampleMedia.mp4(4, 64, 48));
        pickVideo(Uri.parse("content://club.alreto.subbox.test.docs/document/%E7%89%87%E6%AE%B5.mp4"));
        assertEquals(PlayerEngine.NATIVE, player.playerKind);
        assertEquals("片段.mp4", player.transportBar.titleText.getText().toString());
        surfaceCreated();
        surfaceSizedToTheVideo();
        waitFor("native playing", () -> player.isPlaying() && player.getDurationMs() == 2000L);
        // CONTENT is the status the native session reports when it reads through the provider's
        // descriptor.
        assertEquals("CONTENT", player.nativePlayer.session.status);
        waitFor("played to the end", () -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return "播放结束".equals(player.statusText.getText().toString());
        });
        assertEquals(2000L, player.getPositionMs());
    }

    /** The sample clip (moov at the head) with its media data run on by padding bytes. */
    private static byte[] longClip(int padding) throws Exception {
        byte[] sample = SampleMedia.mp4(4, 64, 48);
        java.nio.ByteBuffer in = java.nio.ByteBuffer.wrap(sample);
        // head is the ftyp size plus the moov size that follows it; the media data starts after
        // the next 8-byte header.
        int head = in.getInt(0) + in.getInt(in.getInt(0));
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        out.write(sample, 0, head);
        // The original media data padded with zeros, so the moov at the head keeps pointing at the
        // same offsets. longClip(12 << 20) adds 12 MiB.
        out.write(box("mdat", java.util.Arrays.copyOf(java.util.Arrays.copyOfRange(sample, head + 8, sample.length), sample.length - head - 8 + padding)));
        return out.toByteArray();
    }

    /**
     * Drives the seek bar as a drag would, then advances looper time by one second for the seek to
     * be handled.
     */
    private void seekBarTo(int progress) {
        SeekBar bar = player.transportBar.getSeekBar();
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        drag.onStopTrackingTouch(bar);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void seekFetchesItsBlockFirstAndReopensWhenThatFails() throws Exception {
        nativeEngineFirst();
        // Twelve MiB of padding makes a file of many 512 KiB blocks.
        byte[] clip = longClip(12 << 20);
        // The block a seek to 3/4 of the time falls in, by the length: its first three asks (the retries) are refused.
        long target = clip.length * 3L / 4L / (512 * 1024) * (512 * 1024);
        // getAndDecrement returns 3, 2, 1 for the first three matching asks, which are refused.
        // From then on it returns 0 or less and they are served.
        java.util.concurrent.atomic.AtomicInteger refusals = new java.util.concurrent.atomic.AtomicInteger(3);
        java.util.List<String> ranges = new java.util.concurrent.CopyOnWriteArrayList<>();
        HttpServer http = davServer(java.util.Collections.singletonMap("clip.mp4", clip), ranges,
                range -> range.startsWith("bytes=" + target + "-") && refusals.getAndDecrement() > 0, Long.MAX_VALUE);
        try {
            playDavClip(http, clip.length);
            player.transportBar.getPlayPauseButton().performClick();
            club.lorsaren.player.BlockCacheSource first = (club.lorsaren.player.BlockCacheSource) player.nativePlayer.session.listeners;
            // Settled when, across 200 ms of looper time and 200 ms of real time, no new range was
            // asked and the source has no loads or play fetch pending.
            waitFor("paused, reads done", () -> {
                int asked = ranges.size();
                ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
                java.util.concurrent.locks.LockSupport.parkNanos(200_000_000L);
                return !player.isPlaying() && first.pendingLoads.get() == 0 && !first.playFetchPending && asked == ranges.size();
            });
            int before = ranges.size();
            seekBarTo(750);
            // A different source object and a prepared engine mean the player reopened at the seek
            // after the block fetch failed.
            waitFor("reopened at the target", () -> player.nativePlayer.session.listeners != first && player.nativePlayer.prepared);
            java.util.List<String> asked = new java.util.ArrayList<>(ranges.subList(before, ranges.size()));
            // One-byte size checks are dropped, so the first three remaining asks must be the
            // refused ones at the target block.
            asked.removeIf("bytes=0-0"::equals);
            for (int i = 0; i < 3; i++) {
                assertTrue(asked.toString(), asked.get(i).startsWith("bytes=" + target + "-"));
            }
            // Progress 750 is 1500 ms of the 2000 ms clip, so the reopen must start at or past it.
            assertTrue(player.getPositionMs() >= 1500L);
            waitFor("played on to the end", () -> {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                return "播放结束".equals(player.statusText.getText().toString());
            });
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void failureMidPlayReopensAtTheSeekTwiceThenShowsTheError() throws Exception {
        nativeEngineFirst();
        // Eight MiB of padding, broken from 10 × 512 KiB = 5242880 bytes on. That is why the
        // test's own note has playback failing from the eleventh block on.
        byte[] clip = longClip(8 << 20);
        // The server can't read its file from the eleventh block on: playback after the seek fails when it gets there.
        HttpServer http = davServer(java.util.Collections.singletonMap("clip.mp4", clip), new java.util.concurrent.CopyOnWriteArrayList<>(),
                range -> false, 10L * 512 * 1024);
        try {
            playDavClip(http, clip.length);
            // generation changes with each reopen. It must grow by exactly two before the failure
            // is final.
            int opened = player.nativePlayer.generation;
            // Seeks to 500 ms of the 2000 ms clip.
            seekBarTo(250);
            waitFor("failure shown", () -> {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                return "读取失败".equals(player.statusText.getText().toString());
            });
            // Reopened at the seek position twice, then the failure is final.
            assertEquals(opened + 2, player.nativePlayer.generation);
            assertTrue(player.nativePlayer.stopped);
            // Play tapped after the failure (the first tap pauses) is refused by the core: the
            // video isn't shown as playing.
            player.transportBar.getPlayPauseButton().performClick();
            waitFor("paused", () -> !player.isPlaying());
            player.transportBar.getPlayPauseButton().performClick();
            // Submits an empty task to the engine's executor and waits for it, giving the play
            // request queued before it the chance to be handled before isPlaying is read.
            player.nativePlayer.dispatcher.executor.submit(() -> { }).get();
            ShadowLooper.idleMainLooper();
            assertTrue(!player.isPlaying());
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void openFailureWithNoEngineLeftSaysWhy() throws Exception {
        // The native engine is the last to try: when it can't open the link either, the message says why.
        activity.getSharedPreferences("sub-box", 0).edit().putString("kernelOrder", "vlc,system,native").commit();
        java.util.Map<String, byte[]> files = new java.util.HashMap<>();
        files.put("/movie.rmvb", java.util.Arrays.copyOf(new byte[] {'.', 'R', 'M', 'F', 0, 0, 0, 0x12, 0, 0}, 4096));
        // Plain text padded with zeros to 4096 bytes, not a video file.
        files.put("/broken.mp4", java.util.Arrays.copyOf("这不是一个视频文件，只是一段文字。".getBytes(StandardCharsets.UTF_8), 4096));
        // All zeros; the server sends only four of these bytes and then holds the reply.
        files.put("/stalls.mp4", new byte[4096]);
        // A server that answers open-ended byte ranges only; its /stalls.mp4 sends four bytes (zeros) and then nothing.
        java.util.concurrent.CountDownLatch release = new java.util.concurrent.CountDownLatch(1);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        http.createContext("/", ex -> {
            byte[] file = files.get(ex.getRequestURI().getPath());
            // Only open-ended ranges match. A missing Range becomes the text "null" and gets 416,
            // as do unknown paths.
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("bytes=(\\d+)-").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
            if (file == null || !m.matches()) {
                ex.sendResponseHeaders(416, -1);
                ex.close();
                return;
            }
            int from = Integer.parseInt(m.group(1));
            boolean stalls = ex.getRequestURI().getPath().equals("/stalls.mp4");
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
            // Declares the full remainder of the file. For stalls.mp4 only up to four bytes
            // follow, and then the handler waits on the latch for up to 20 s.
            ex.sendResponseHeaders(206, file.length - from);
            try {
                ex.getResponseBody().write(file, from, stalls ? Math.min(4, file.length - from) : file.length - from);
                ex.getResponseBody().flush();
                if (stalls) {
                    release.await(20, TimeUnit.SECONDS);
                }
            } catch (java.io.IOException | InterruptedException ignored) {
            }
            ex.close();
        });
        http.start();
        // Each case pairs a file name with the exact status text expected once every engine has
        // failed on it.
        String[][] cases = {
                {"movie.rmvb", "无法播放：这是 RMVB/RealMedia 格式，暂不支持"},
                {"broken.mp4", "无法播放：文件可能已损坏或未下载完整"},
                {"stalls.mp4", "无法播放：读取太慢或连接卡住（40 秒没打开），请检查网络或 NAS"}};
        try {
            for (String[] c : cases) {
                playLink("http://127.0.0.1:" + http.getAddress().getPort() + "/" + c[0]);
                // The last case's native open stays until this link's own reaches the native engine.
                waitFor(c[0] + " on the native engine", () -> {
                    ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
                    app.ui2.PlaySource source = player.nativePlayer.currentSource;
                    return player.playerKind == PlayerEngine.NATIVE && source != null && source.uri.endsWith("/" + c[0]);
                });
                surfaceCreated();
                // 排队 is the stage before an open starts. Each pass advances looper time by a
                // second until it has moved on.
                waitFor(c[0] + " open under way", () -> {
                    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                    return !player.nativePlayer.stage.equals("排队");
                });
                // Only the stalling file needs 40 s of looper time for its open to be given up.
                if (c[0].equals("stalls.mp4")) {
                    ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS);
                }
                waitFor(c[0] + " refused", () -> c[1].equals(player.statusText.getText().toString()));
            }
        } finally {
            release.countDown();
            http.stop(0);
        }
    }

    @Test
    public void watchedVideoIsReportedOnceItsPlayThresholdIsReached() throws Exception {
        // The code at the start of the name is followed by more text, and the report is filed
        // under ABC-123.
        File file = new File(tmp.getRoot(), "ABC-123 第一集.mp4");
        // 240 units make a 120 s clip, which the duration check confirms.
        Files.write(file.toPath(), SampleMedia.mp4(240, 16, 16));
        pickLocalVideo(file);
        waitFor("VLC playing", () -> player.isPlaying() && player.getDurationMs() == 120000L);
        // 20 s played and 15 s paused are not yet the 30 s of watching.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        player.transportBar.getPlayPauseButton().performClick();
        assertTrue(!player.isPlaying());
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        Thread.sleep(300);
        // No view stored yet, checked after a short real wait for a send that would have been in
        // flight.
        assertEquals(null, server.views.get("ABC-123"));
        // Played on past 30 s: reported once, and not again.
        player.transportBar.getPlayPauseButton().performClick();
        // Fifteen seconds more of play brings the watched time to 35 s, past the 30 s threshold.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        waitFor("view reported", () -> server.views.get("ABC-123") != null);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Thread.sleep(300);
        // Five more seconds of play must not send a second report; the count stays 1.
        assertEquals(Integer.valueOf(1), server.views.get("ABC-123"));
    }

    @Test
    public void danmakuBarFoldsToItsToggleAndTakesNoneInTheDeletionCoolOff() throws Exception {
        signIn("cool@example.com");
        pickLocalVideo(video("ABC-123.mp4"));
        waitFor("VLC playing", () -> player.isPlaying());
        app.ui2.DanmakuInputBar bar = player.floatingPanel;
        // The bar's × folds it to the 弹 toggle, and that is kept; the toggle opens it again.
        assertEquals(View.VISIBLE, bar.closeButton.getVisibility());
        bar.closeButton.performClick();
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.VISIBLE, player.transportBar.getDanmakuToggle().getVisibility());
        // The folded state is saved in the sub-box preferences, so it holds on the next start.
        assertTrue(!activity.getSharedPreferences("sub-box", 0).getBoolean("danmakuBarExpanded", true));
        player.transportBar.getDanmakuToggle().performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Deletion asked for elsewhere: the service refuses the next danmaku, and from then on the bar sends none.
        for (JSONObject a : server.accounts.values()) {
            if ("cool@example.com".equals(a.optString("email"))) {
                a.put("status", "pending_delete");
            }
        }
        bar.inputField.setText("第一条");
        bar.sendButton.performClick();
        waitFor("bar blocked", () -> bar.blocked);
        assertEquals("注销冷静期内不能发言", bar.sendButton.getContentDescription().toString());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The first refusal's snackbar is removed by its tag. The check below then proves the
        // second send adds a new one.
        content.removeView(content.findViewWithTag("sub_box_pending_snackbar"));
        bar.inputField.setText("第二条");
        bar.sendButton.performClick();
        assertTrue(content.findViewWithTag("sub_box_pending_snackbar") != null);
        // Neither danmaku was stored: the first was refused by the server and the second never
        // sent.
        assertTrue(server.danmaku.isEmpty());
    }
}
