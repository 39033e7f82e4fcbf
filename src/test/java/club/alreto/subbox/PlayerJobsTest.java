package club.alreto.subbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import android.content.DialogInterface;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import app.ui2.PlayerController;
import server.ApiServer;
import server.SampleMedia;

/** The player tab's jobs, from the running app, with the libVLC stand-in and the web API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ApiServer server;
    private MainActivity activity;
    private PlayerController player;

    @Before
    public void start() throws Exception {
        server = ApiServer.start(0);
        activity = AppRun.start(server);
        player = activity.playerPage;
    }

    @After
    public void stop() {
        server.stop();
    }

    private static void waitFor(String what, BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Picks the file through the system picker the "本地视频" entry opens. */
    private void pickLocalVideo(File file) {
        activity.openLocalVideo();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.getAction());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void localVideoPlaysWithVlcAndPauses() throws Exception {
        File clip = tmp.newFile("clip.mp4");
        Files.write(clip.toPath(), SampleMedia.mp4(4, 64, 48));
        pickLocalVideo(clip);
        assertEquals(1, activity.currentTab);
        waitFor("VLC playing", () -> player.vlcPlayer != null && player.isPlaying());
        System.out.println("STATUS " + player.statusText.getText() + " vis " + player.statusText.getVisibility());
        player.transportBar.getPlayPauseButton().performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(!player.isPlaying());
    }
    /** Signs in through the stand-in's sign-in endpoints and keeps the token as the sign-in sheet does. */
    private void signIn(String email) throws Exception {
        post("/v1/auth/code", new JSONObject().put("email", email));
        JSONObject verified = post("/v1/auth/verify", new JSONObject().put("email", email).put("code", server.codeFor(email)));
        activity.getSharedPreferences("sub-box", 0).edit().putString("accountToken", verified.getString("token"))
                .putString("accountId", verified.getJSONObject("account").getString("account_id")).commit();
    }

    private JSONObject post(String path, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.base() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** A local video whose platform metadata gives its length, as the libVLC stand-in reads it. */
    private File video(String name) throws Exception {
        File file = new File(tmp.getRoot(), name);
        Files.write(file.toPath(), SampleMedia.mp4(4, 64, 48));
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        return file;
    }

    @Test
    public void networkLinkIsPlayed() throws Exception {
        byte[] clip = SampleMedia.mp4(4, 64, 48);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            ex.sendResponseHeaders(200, clip.length);
            ex.getResponseBody().write(clip);
            ex.close();
        });
        http.start();
        try {
            activity.openNetworkLink();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            EditText field = findEditText(dialog.getWindow().getDecorView());
            String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/v/%E7%89%87.mp4";
            field.setText(url);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(url, player.currentMedia.uri);
            assertEquals("片.mp4", player.transportBar.titleText.getText().toString());
            waitFor("VLC playing", () -> player.vlcPlayer != null && player.isPlaying());
        } finally {
            http.stop(0);
        }
    }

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
        Files.write(new File(tmp.getRoot(), "clip.srt").toPath(), ("1\n00:00:00,000 --> 00:00:05,000\n第一句\n\n"
                + "2\n00:00:05,000 --> 00:00:09,000\nSecond line\n").getBytes(StandardCharsets.UTF_8));
        pickLocalVideo(clip);
        waitFor("sibling subtitle", () -> player.localSubtitle != null && player.isPlaying());
        System.out.println("SUB " + player.localSubtitle.name + " cues " + player.subtitleCues.size());
        waitFor("cue shown", () -> "第一句".equals(player.cueText.getText().toString()));
    }

    @Test
    public void danmakuIsSentFromThePlayer() throws Exception {
        signIn("viewer@example.com");
        pickLocalVideo(video("ABC-123.mp4"));
        waitFor("VLC playing", () -> player.isPlaying() && player.getDurationMs() > 0);
        player.floatingPanel.inputField.setText("好看");
        player.floatingPanel.sendButton.performClick();
        waitFor("danmaku stored", () -> server.danmaku.containsKey("ABC-123"));
        JSONObject sent = server.danmaku.get("ABC-123").get(0);
        assertEquals("好看", sent.getString("text"));
        System.out.println("DANMAKU " + sent);
    }

    @Test
    public void commentsAreListedAndPosted() throws Exception {
        signIn("viewer@example.com");
        pickLocalVideo(video("ABC-123.mp4"));
        waitFor("VLC playing", () -> player.isPlaying());
        post("/v1/comments", new JSONObject().put("video_id", "ABC-123").put("text", "第一条评论").put("user_id", "someone"));
        player.commentButton.performClick();
        waitFor("comments listed", () -> player.matcher != null && player.matcher.comments.size() == 1);
        player.matcher.inputField.setText("我的评论");
        player.matcher.sendButton.performClick();
        waitFor("comment stored", () -> server.comments.get("ABC-123").size() == 2);
        assertEquals("我的评论", server.comments.get("ABC-123").get(1).getString("text"));
        waitFor("list reloaded", () -> player.matcher.comments.size() == 2);
    }
}
