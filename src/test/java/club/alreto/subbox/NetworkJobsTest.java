/*
 * Drives the network tab of a started MainActivity through its real dialogs and rows, with
 * Robolectric running the main looper. Each test checks its outcome in the saved preferences, the
 * password and media stores, the listed rows and the player page. start() gives every test a fresh
 * ApiServer and activity, and stop() shuts the server down. Media-server tests also start their
 * own local server and stop it in finally. The static helpers find views by visible text or hint
 * by walking the view tree. waitFor alternates idling the main looper with short sleeps, so work
 * done off the main thread can post its results before they are checked.
 */
package club.alreto.subbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.ui2.BrowserPresenter;
import java.io.File;

import server.ApiServer;
import server.DlnaServer;
import server.JellyfinServer;
import server.PlexServer;
import server.SampleMedia;

/** The network tab's jobs, from the running app, against local stand-ins on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest {
    /**
     * Holds the media folders each test writes; the rule deletes it after the test.
     */
    @org.junit.Rule
    public final org.junit.rules.TemporaryFolder tmp = new org.junit.rules.TemporaryFolder();
    private ApiServer server;
    private MainActivity activity;
    /**
     * The network tab's presenter. It is reassigned whenever a test starts a new activity, so code
     * after that must use the new value.
     */
    private BrowserPresenter page;

    @Before
    public void start() throws Exception {
        server = ApiServer.start(0);
        activity = AppRun.startOnNetworkTab(server);
        page = activity.networkPage;
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void fileServerIsAddedSavedAndDeleted() throws Exception {
        // The add button opens a chooser. Item 0 leads to the form with protocol buttons such as
        // FTP, and item 1 to the form used for Jellyfin and Plex.
        page.addButton.performClick();
        pickItem(0);
        View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // FTP is chosen first because the default protocol also asks for a share name, as
        // serverFormRulesAreChecked shows.
        click(form, "FTP");
        field(form, "可选，默认用地址").setText("家里");
        // Host and port go in one field; the asserts below show they are saved apart, with the
        // port as an int.
        field(form, "如 192.168.1.10 或 example.com").setText("127.0.0.1:2121");
        field(form, "留空为匿名/来宾").setText("alice");
        field(form, "登录密码").setText("secret");
        field(form, "可选，默认 /").setText("/video");
        click(form, "添加");
        // Saving may post work to the main looper, so the looper is drained before the preferences
        // are read.
        ShadowLooper.idleMainLooper();

        // Servers are kept as a JSON array string under remoteServers, and the password is read
        // back from serverStore by the row's id.
        JSONArray saved = new JSONArray(activity.prefs.prefs.getString("remoteServers", "[]"));
        assertEquals(1, saved.length());
        JSONObject row = saved.getJSONObject(0);
        // Upper-casing lets the stored protocol name be in either case.
        assertEquals("FTP", row.getString("protocol").toUpperCase());
        assertEquals("127.0.0.1", row.getString("host"));
        assertEquals(2121, row.getInt("port"));
        assertEquals("alice", row.getString("username"));
        assertEquals("secret", activity.serverStore.loadPassword(row.getString("id")));
        assertTrue(texts(page.listContainer).contains("家里"));

        // Edit: the stored password is kept when the field is left empty.
        rowOf(page.listContainer, "家里").performLongClick();
        // In a row's menu, item 0 edits the server and item 1, used below, deletes it.
        pickItem(0);
        View edit = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        EditText name = field(edit, "可选，默认用地址");
        assertEquals("家里", name.getText().toString());
        // This only looks the field up: its hint marks a saved password, and field throws if no
        // such hint is there.
        field(edit, "已保存，留空不修改");
        name.setText("书房");
        click(edit, "保存");
        assertEquals("书房", new JSONArray(activity.prefs.prefs.getString("remoteServers", "[]")).getJSONObject(0).getString("name"));
        assertEquals("secret", activity.serverStore.loadPassword(row.getString("id")));

        rowOf(page.listContainer, "书房").performLongClick();
        // Delete asks for confirmation first, and the dialog's positive button confirms it.
        pickItem(1);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[]", activity.prefs.prefs.getString("remoteServers", "[]"));
        // Deleting the server also drops its password, so loadPassword returns null.
        assertEquals(null, activity.serverStore.loadPassword(row.getString("id")));
        assertTrue(!texts(page.listContainer).contains("书房"));
    }

    @Test
    public void serverFormRulesAreChecked() throws Exception {
        page.addButton.performClick();
        pickItem(0);
        View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        EditText host = field(form, "如 192.168.1.10 或 example.com");
        host.setText("127.0.0.1");
        // With the default protocol, the first error shown is the missing share name.
        click(form, "添加");
        assertTrue(texts(form).contains("请填写共享名"));
        click(form, "FTP");
        // 70000 is above 65535, so the port range check fails.
        host.setText("127.0.0.1:70000");
        click(form, "添加");
        assertTrue(texts(form).contains("端口应为 1 到 65535"));
        // A user@host address is refused, because the user name and password have their own
        // fields.
        host.setText("bob@127.0.0.1");
        click(form, "添加");
        assertTrue(texts(form).contains("用户名和密码请填在下面的输入框里"));
        // None of the refused attempts saved a row.
        assertEquals("[]", activity.prefs.prefs.getString("remoteServers", "[]"));
    }

    @Test
    public void slowListingOffersToCancel() throws Exception {
        // A port that takes the connection but never answers holds the listing past 3 s.
        try (java.net.ServerSocket silent = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            page.addButton.performClick();
            pickItem(0);
            View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            click(form, "FTP");
            field(form, "可选，默认用地址").setText("慢");
            // The silent socket's backlog takes the connection, but nothing is ever read or
            // written on it.
            field(form, "如 192.168.1.10 或 example.com").setText("127.0.0.1:" + silent.getLocalPort());
            click(form, "添加");
            rowOf(page.listContainer, "慢").performClick();
            // Advancing the looper's clock by 3 s triggers the slow-listing notice without waiting
            // in real time.
            ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
            assertEquals("读取目录较慢，仍在等待…", page.statusView.getText().toString());
            // The cancel control is a row in the listing. After cancelling, a retry row is all
            // that is left.
            click(page.listContainer, "取消");
            assertEquals("已取消读取", page.statusView.getText().toString());
            assertEquals(List.of("重试"), texts(page.listContainer));
        }
    }

    /**
     * Clicks an item in the latest dialog's list. The first idle lets the dialog show and lay out
     * its list, and the second runs the item's handler. Using getChildAt(index) assumes the item
     * is on screen, so the child position equals the adapter position.
     */
    static void pickItem(int index) {
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class).get(0);
        list.performItemClick(list.getChildAt(index), index, index);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void jellyfinServerIsTestedAddedAndBrowsed() throws Exception {
        File root = tmp.newFolder("media");
        SampleMedia.write(root);
        // A 400x300 JPEG beside the clip becomes its poster, and its width of 400 is what the
        // later checks look for.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(400, 300, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", new File(root, "clip.jpg"));
        JellyfinServer jellyfin = JellyfinServer.start(0, root, "alice", "pw");
        try {
            int port = Integer.parseInt(jellyfin.base().replaceAll(".*:(\\d+).*", "$1"));
            page.addButton.performClick();
            pickItem(1);
            View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            field(form, "可选，默认用地址").setText("影音");
            field(form, "如 192.168.1.10 或 example.com").setText("127.0.0.1");
            // The port field is taken by position, the third EditText in the form, rather than by
            // hint.
            find(form, EditText.class).get(2).setText(String.valueOf(port));
            field(form, "登录用户名").setText("alice");
            field(form, "登录密码").setText("pw");
            // A successful test signs in, which leaves a token on the server that the next assert
            // counts.
            click(form, "测试连接");
            waitFor(() -> texts(form).toString().contains("成功"));
            assertTrue(jellyfin.tokens.size() > 0);
            click(form, "添加");
            waitFor(() -> texts(page.listContainer).contains("影音"));

            rowOf(page.listContainer, "影音").performClick();
            waitFor(() -> texts(page.listContainer).contains("media"));
            rowOf(page.listContainer, "media").performClick();
            waitFor(() -> texts(page.listContainer).contains("clip"));
            assertTrue(texts(page.listContainer).contains("Show"));
            // The poster shows, and again (from the memory cache) back from a visit to Show.
            waitFor(() -> posterWidth(rowOf(page.listContainer, "clip")) == 400);
            rowOf(page.listContainer, "Show").performClick();
            waitFor(() -> !texts(page.listContainer).contains("clip"));
            // goBack returns to the media folder, and its rows are built again.
            page.goBack();
            waitFor(() -> texts(page.listContainer).contains("clip"));
            // This is checked at once, not through waitFor, so the poster must be there as soon as
            // the rows are.
            assertEquals(400, posterWidth(rowOf(page.listContainer, "clip")));

            // Playing switches the app to tab 1, as the assert below checks.
            rowOf(page.listContainer, "clip").performClick();
            app.ui2.PlayerController player = activity.playerPage;
            waitFor(() -> player.currentMedia != null);
            assertEquals(1, activity.currentTab);
            // The server's id for clip.mp4; the stream URL and the progress report must both use
            // it.
            String id = jellyfin.idOf(new File(root, "clip.mp4"));
            assertTrue(player.currentMedia.uri.startsWith(jellyfin.base() + "/Videos/" + id + "/stream"));
            // The subtitle text reaching the player shows that the subtitle was fetched with the
            // stream.
            assertTrue(player.currentMedia.subtitle.toString().contains("你好"));
            // Playback is reported to the server under the item's id.
            waitFor(() -> jellyfin.progress.containsKey(id.toLowerCase(java.util.Locale.ROOT)));
            // The first report must be a start event, not a paused one.
            assertEquals("Playing", jellyfin.reports.get(0).getString("Event"));
            assertTrue(!jellyfin.reports.get(0).getBoolean("IsPaused"));

            // Back to the home page: the item is listed under recents and plays again from there.
            for (int back = 0; back < 20 && page.goBack(); back++) {
                ShadowLooper.idleMainLooper();
            }
            assertTrue(texts(page.listContainer).contains("最近"));
            // Cleared so that the next waitFor sees the replay rather than the first play.
            player.currentMedia = null;
            rowOf(page.listContainer, "clip").performClick();
            waitFor(() -> player.currentMedia != null);
            assertTrue(player.currentMedia.uri.startsWith(jellyfin.base() + "/Videos/" + id + "/stream"));
            // Leaving the app tells the server that the item stopped (the first play's stop came with the second).
            java.util.function.LongSupplier stopped = () -> new java.util.ArrayList<>(jellyfin.reports).stream().filter(r -> "Stopped".equals(r.optString("Event"))).count();
            // stopped copies reports before counting, because server threads may add to the list
            // while it is being read.
            waitFor(() -> stopped.getAsLong() == 1);
            // The second stop is sent from onDestroy. A new activity and page then replace the
            // destroyed ones for the rest of the test.
            activity.onDestroy();
            waitFor(() -> stopped.getAsLong() == 2);
            activity = AppRun.startOnNetworkTab(server);
            page = activity.networkPage;

            // Edit: an empty password field signs in with the stored one.
            activity.selectTab(2);
            rowOf(page.listContainer, "影音").performLongClick();
            pickItem(0);
            View edit = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            field(edit, "已保存，留空不修改");
            // Tokens are cleared so the count below shows exactly one new sign-in, made with the
            // stored password.
            jellyfin.tokens.clear();
            click(edit, "测试连接");
            waitFor(() -> texts(edit).toString().contains("成功"));
            assertEquals(1, jellyfin.tokens.size());
            // The edit dialog is closed without saving anything.
            ShadowDialog.getLatestDialog().dismiss();

            // Delete: the row's menu, then the confirmation.
            rowOf(page.listContainer, "影音").performLongClick();
            pickItem(1);
            ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            // Media servers are checked in mediaStore, not in remoteServers.
            assertTrue(activity.mediaStore.loadServers().isEmpty());
            assertTrue(!texts(page.listContainer).contains("影音"));
        } finally {
            jellyfin.stop();
        }
    }

    @Test
    public void lateSignInOfALeftMediaServerIsNotKeptForTheNext() throws Exception {
        File rootA = tmp.newFolder("a");
        SampleMedia.write(rootA);
        File rootB = tmp.newFolder("b");
        SampleMedia.write(rootB);
        JellyfinServer a = JellyfinServer.start(0, rootA, "alice", "pw");
        JellyfinServer b = JellyfinServer.start(0, rootB, "alice", "pw");
        // 慢 reaches A through a gate that holds each connection until the test opens it.
        java.util.concurrent.CountDownLatch accepted = new java.util.concurrent.CountDownLatch(1);
        java.util.concurrent.CountDownLatch gate = new java.util.concurrent.CountDownLatch(1);
        // A backlog of 50 lets the app open several connections while none of them is relayed yet.
        try (java.net.ServerSocket proxy = new java.net.ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"))) {
            int portA = Integer.parseInt(a.base().replaceAll(".*:(\\d+).*", "$1"));
            // The accept loop gives each client its own relay thread. It ends when closing proxy
            // at the end of the try makes accept throw.
            new Thread(() -> {
                try {
                    while (true) {
                        java.net.Socket client = proxy.accept();
                        // Marks the first connection, so the test knows the sign-in has reached
                        // the proxy.
                        accepted.countDown();
                        new Thread(() -> {
                            // The upstream connection opens at once, but nothing is relayed until
                            // the gate opens.
                            try (client; java.net.Socket upstream = new java.net.Socket("127.0.0.1", portA)) {
                                gate.await();
                                // One thread copies client to server while this one copies back,
                                // so both directions flow. join waits for the upload side before
                                // the sockets close.
                                Thread up = new Thread(() -> {
                                    try {
                                        client.getInputStream().transferTo(upstream.getOutputStream());
                                    } catch (java.io.IOException ignored) {
                                    }
                                });
                                up.start();
                                upstream.getInputStream().transferTo(client.getOutputStream());
                                up.join();
                            } catch (Exception ignored) {
                            }
                        }).start();
                    }
                } catch (java.io.IOException closed) {
                }
            }).start();
            // 慢 connects through the proxy, while B connects straight to its server.
            addJellyfin("慢", proxy.getLocalPort());
            addJellyfin("B", Integer.parseInt(b.base().replaceAll(".*:(\\d+).*", "$1")));
            waitFor(() -> texts(page.listContainer).contains("B"));

            // 慢's sign-in is held; the user goes back and opens B's folder instead.
            rowOf(page.listContainer, "慢").performClick();
            // Waiting for the accept makes sure the sign-in is really in progress before the user
            // goes back.
            waitFor(() -> accepted.getCount() == 0, "慢 signing in");
            // goBack must return true here, because a step was taken away from home.
            assertTrue(page.goBack());
            rowOf(page.listContainer, "B").performClick();
            waitFor(() -> texts(page.listContainer).contains("b"), "B's top");
            rowOf(page.listContainer, "b").performClick();
            waitFor(() -> texts(page.listContainer).contains("clip"), "B's folder");

            // 慢's sign-in comes through late; the item tapped in B still plays from B.
            String slowId = ((List<app.media2.MediaServerConfig>) activity.mediaStore.loadServers()).stream().filter(s -> s.name.equals("慢")).findFirst().get().serverId;
            // Opening the gate lets 慢's held sign-in finish after B is already open; a saved
            // session for 慢 shows that it did.
            gate.countDown();
            waitFor(() -> activity.mediaStore.loadSession(slowId) != null, "慢 signed in");
            rowOf(page.listContainer, "clip").performClick();
            app.ui2.PlayerController player = activity.playerPage;
            waitFor(() -> player.currentMedia != null);
            // The uri is the failure message. The stream URL must use B's base and B's id, so the
            // late session for 慢 was not used for B's item.
            assertTrue(player.currentMedia.uri, player.currentMedia.uri.startsWith(b.base() + "/Videos/" + b.idOf(new File(rootB, "clip.mp4")) + "/stream"));
        } finally {
            a.stop();
            b.stop();
        }
    }

    /**
     * Fills in and submits the media-server form without a connection test. Callers wait for the
     * new row themselves.
     */
    private void addJellyfin(String name, int port) {
        page.addButton.performClick();
        pickItem(1);
        View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        field(form, "可选，默认用地址").setText(name);
        field(form, "如 192.168.1.10 或 example.com").setText("127.0.0.1");
        find(form, EditText.class).get(2).setText(String.valueOf(port));
        field(form, "登录用户名").setText("alice");
        field(form, "登录密码").setText("pw");
        click(form, "添加");
    }

    @Test
    public void dlnaDeviceIsReadAndBrowsed() throws Exception {
        File root = tmp.newFolder("dlna");
        SampleMedia.write(root);
        DlnaServer dlna = DlnaServer.start(0, root, "客厅盒子");
        try {
            // SSDP multicast can't stay on loopback: the device is read from the LOCATION a reply
            // would carry and handed to the page as the discovery task does.
            ArrayList<app.media2.Device> found = new ArrayList<>();
            // fetchDevice reads the device description at the location URL.
            found.add(app.media2.DlnaClient.fetchDevice(new e2.u_2(), dlna.location()));
            // The list is posted through the page's main handler, so the page gets the device on
            // the main thread.
            page.mainHandler.post(new app.media3.UiRunnable(found, 2, page));
            waitFor(() -> texts(page.listContainer).contains("客厅盒子"));

            rowOf(page.listContainer, "客厅盒子").performClick();
            waitFor(() -> texts(page.listContainer).contains("Show"));
            // Empty texts are dropped, and the rest must be exactly the folder, the file and its
            // type, in that order.
            assertEquals("[Show, clip, video/mp4]", texts(page.listContainer).stream().filter(t -> !t.isEmpty()).collect(java.util.stream.Collectors.toList()).toString());
            rowOf(page.listContainer, "Show").performClick();
            waitFor(() -> texts(page.listContainer).contains("ep01"));
            rowOf(page.listContainer, "ep01").performClick();
            app.ui2.PlayerController player = activity.playerPage;
            waitFor(() -> player.currentMedia != null);
            // The DLNA item plays from the server's plain file URL for the episode.
            assertEquals(dlna.base() + "/media/Show/ep01.mp4", player.currentMedia.uri);
        } finally {
            dlna.stop();
        }
    }

    @Test
    public void plexServerIsAddedBrowsedAndSearched() throws Exception {
        File root = tmp.newFolder("plex");
        SampleMedia.write(root);
        PlexServer plex = PlexServer.start(0, root, "tok123");
        try {
            int port = Integer.parseInt(plex.base().replaceAll(".*:(\\d+).*", "$1"));
            page.addButton.performClick();
            pickItem(1);
            View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            click(form, "Plex");
            field(form, "可选，默认用地址").setText("Plex");
            field(form, "如 192.168.1.10 或 example.com").setText("127.0.0.1");
            find(form, EditText.class).get(2).setText(String.valueOf(port));
            // The token field is taken by position, as the fifth EditText in the form.
            find(form, EditText.class).get(4).setText("tok123");
            click(form, "添加");
            waitFor(() -> texts(page.listContainer).contains("Plex"));

            rowOf(page.listContainer, "Plex").performClick();
            waitFor(() -> texts(page.listContainer).contains("plex"));
            rowOf(page.listContainer, "plex").performClick();
            waitFor(() -> texts(page.listContainer).contains("clip"));
            assertTrue(texts(page.listContainer).contains("Show"));

            // The search row opens a dialog whose first EditText takes the query.
            rowOf(page.listContainer, "搜索…").performClick();
            ShadowLooper.idleMainLooper();
            androidx.appcompat.app.AlertDialog search = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
            find(search.getWindow().getDecorView(), EditText.class).get(0).setText("ep01");
            search.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
            waitFor(() -> texts(page.listContainer).contains("ep01"));
            // Each result also shows its season and episode code.
            assertTrue(texts(page.listContainer).contains("S01E01"));
            // clip does not match ep01, so it is not listed.
            assertTrue(!texts(page.listContainer).contains("clip"));

            rowOf(page.listContainer, "ep01").performClick();
            app.ui2.PlayerController player = activity.playerPage;
            waitFor(() -> player.currentMedia != null);
            assertTrue(player.currentMedia.uri.startsWith(plex.base() + "/library/parts/"));
            assertTrue(player.currentMedia.uri.contains("X-Plex-Token=tok123"));
            assertTrue(player.currentMedia.subtitle.toString().contains("Episode one"));

            // The results replace the folder view: back from them goes home.
            activity.selectTab(2);
            assertTrue(page.goBack());
            waitFor(() -> texts(page.listContainer).contains("Plex"), "home");
        } finally {
            plex.stop();
        }
    }

    @Test
    public void failedConnectionTestsAreExplained() throws Exception {
        File root = tmp.newFolder("media");
        JellyfinServer jellyfin = JellyfinServer.start(0, root, "alice", "pw");
        try {
            int port = Integer.parseInt(jellyfin.base().replaceAll(".*:(\\d+).*", "$1"));
            page.addButton.performClick();
            pickItem(1);
            View media = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            field(media, "如 192.168.1.10 或 example.com").setText("127.0.0.1");
            find(media, EditText.class).get(2).setText(String.valueOf(port));
            field(media, "登录用户名").setText("alice");
            field(media, "登录密码").setText("wrong");
            click(media, "测试连接");
            // A rejected sign-in shows the wrong-credentials message and stores no token.
            waitFor(() -> texts(media).contains("用户名或密码不对"));
            assertTrue(jellyfin.tokens.isEmpty());
        } finally {
            jellyfin.stop();
        }
        // The form is dismissed so the next add starts from a new dialog.
        ShadowDialog.getLatestDialog().dismiss();

        int closed;
        // Binding port 0 and closing the socket at once gives a port with nothing listening, so
        // the connection is refused.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closed = socket.getLocalPort();
        }
        page.addButton.performClick();
        pickItem(0);
        View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        click(form, "FTP");
        field(form, "如 192.168.1.10 或 example.com").setText("127.0.0.1:" + closed);
        click(form, "测试连接");
        waitFor(() -> texts(form).contains("连不上服务器，请检查地址和端口"));
    }

    /**
     * Same as the two-argument form, with an empty label in the timeout message.
     */
    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        waitFor(done, "");
    }

    /**
     * Polls up to 400 times, 25 ms apart, which is about 10 s of sleep in all. Each round idles
     * the main looper first, so posted UI updates land before done is checked. On timeout it
     * throws an AssertionError that names what.
     */
    static void waitFor(java.util.function.BooleanSupplier done, String what) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out " + what);
    }

    /**
     * Finds the first TextView whose text is exactly text, then climbs up its parents to the
     * nearest clickable or long-clickable view, which is the row that takes taps. Throws if no
     * text matches.
     */
    static View rowOf(View root, String text) {
        for (TextView t : find(root, TextView.class)) {
            if (text.equals(t.getText().toString())) {
                View v = t;
                while (!v.isLongClickable() && !v.isClickable()) {
                    v = (View) v.getParent();
                }
                return v;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Matches the exact hint text and returns the first match in tree order; fields without a hint
     * are skipped.
     */
    static EditText field(View root, String hint) {
        for (EditText e : find(root, EditText.class)) {
            if (e.getHint() != null && hint.equals(e.getHint().toString())) {
                return e;
            }
        }
        throw new AssertionError("no field " + hint);
    }

    /**
     * Clicks the first TextView with exactly text, then idles the looper so its handlers run.
     * EditTexts are skipped, so typed text is never taken for a button.
     */
    static void click(View root, String text) {
        for (TextView t : find(root, TextView.class)) {
            if (!(t instanceof EditText) && text.equals(t.getText().toString())) {
                t.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** The width of the bitmap a row's image shows (its poster), or 0 for none. */
    static int posterWidth(View row) {
        // Tinted images are skipped, so icons drawn with a tint are not counted as posters.
        for (android.widget.ImageView image : find(row, android.widget.ImageView.class)) {
            if (image.getImageTintList() == null && image.getDrawable() instanceof android.graphics.drawable.BitmapDrawable) {
                return ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
            }
        }
        return 0;
    }

    /**
     * Collects the text of every TextView in tree order, including EditTexts and empty ones.
     */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        for (TextView t : find(root, TextView.class)) {
            out.add(t.getText().toString());
        }
        return out;
    }

    static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        collect(root, type, out);
        return out;
    }

    /**
     * Pre-order walk: each view is added before its children, so results follow the layout's
     * order.
     */
    static <T extends View> void collect(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), type, out);
            }
        }
    }
}
