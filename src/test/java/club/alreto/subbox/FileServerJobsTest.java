/*
 * Runs the app under Robolectric against real file servers that a shell script starts once for the
 * whole class on free loopback ports. startServers fills a temp folder with sample media and a
 * "many" folder of 105 one-byte files, reserves five ports, builds SERVERS from them and runs the
 * script with "start"; stopServers runs "stop" and deletes both temp trees. Each test gets its own
 * ApiServer and MainActivity opened on the network tab, then drives the page through helpers that
 * fill the add-server form, answer dialogs and find views in sheets laid over the pages. All tests
 * share the served folder, so any file a test adds is removed in a finally block, or later item
 * counts would change.
 */
package club.alreto.subbox;

import static club.alreto.subbox.NetworkJobsTest.click;
import static club.alreto.subbox.NetworkJobsTest.field;
import static club.alreto.subbox.NetworkJobsTest.find;
import static club.alreto.subbox.NetworkJobsTest.pickItem;
import static club.alreto.subbox.NetworkJobsTest.rowOf;
import static club.alreto.subbox.NetworkJobsTest.texts;
import static club.alreto.subbox.NetworkJobsTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.ui2.BrowserPresenter;
import server.ApiServer;
import server.SampleMedia;

/**
 * The network tab's file-server jobs, from the running app, against the real servers of
 * build/servers.sh (samba, pyftpdlib, sshd, rclone and apache2 WebDAV) on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class FileServerJobsTest {
    /**
     * Typed into every form's login fields by addForm; only the browse-failure cases replace the
     * password with a wrong one.
     */
    static final String USER = "subbox";
    static final String PASS = "subbox-pass";
    /**
     * Tab label, host:port, share, whether the start folder is the served folder's full path; the
     * servers are SMB, FTP, SFTP, WebDAV with Basic (rclone) and with Digest (apache2) login.
     */
    static String[][] SERVERS;
    /**
     * The served folder; tests also read and write it directly on disk to check what the servers
     * did.
     */
    static File dir;
    /**
     * A sibling folder named after dir plus "-state", handed to the script and holding each
     * command's output file.
     */
    static File state;
    /**
     * One port per SERVERS row, in the same order as the environment names in servers().
     */
    static int[] ports = new int[5];

    private ApiServer server;
    private MainActivity activity;
    private BrowserPresenter page;

    /**
     * Class-wide setup: files, ports and SERVERS must all exist before the first test's addForm
     * reads them.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        dir = Files.createTempDirectory("subbox-files").toFile();
        SampleMedia.write(dir);
        File many = new File(dir, "many");
        many.mkdir();
        // Gives f000.txt to f104.txt, each holding its own index as one byte; 105 is one page of
        // 100 plus 5, which the browse test checks.
        for (int i = 0; i < 105; i++) {
            Files.write(new File(many, String.format("f%03d.txt", i)).toPath(), new byte[]{(byte) i});
        }
        // Free ports and a state folder of this run's own, so that runs side by side don't meet.
        state = new File(dir.getPath() + "-state");
        state.mkdirs();
        for (int i = 0; i < ports.length; i++) {
            // Binding port 0 lets the OS choose a free port; the try closes the socket right away
            // so the script can bind that port itself.
            try (java.net.ServerSocket socket = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
                ports[i] = socket.getLocalPort();
            }
        }
        // Columns: the protocol label clicked in the form, the address, the share (only SMB has
        // one), and a flag that is non-empty only for SFTP, telling addForm to type dir's absolute
        // path as the start folder. The two WebDAV rows differ only in port.
        SERVERS = new String[][]{
                {"SMB", "127.0.0.1:" + ports[0], "private", ""},
                {"FTP", "127.0.0.1:" + ports[1], "", ""},
                {"SFTP", "127.0.0.1:" + ports[2], "", "full"},
                {"WebDAV", "127.0.0.1:" + ports[3], "", ""},
                {"WebDAV", "127.0.0.1:" + ports[4], "", ""},
        };
        // A failing start throws an AssertionError carrying the script's output, so no test runs
        // without servers.
        servers("start");
    }

    @AfterClass
    public static void stopServers() throws Exception {
        servers("stop");
        // Files.walk gives a folder before its contents; reverse order puts longer paths first,
        // e.g. dir/many/f000.txt before dir/many before dir, so each folder is already empty when
        // it is deleted.
        for (File top : new File[]{dir, state}) {
            // Closing the stream releases the directory handles that Files.walk keeps open.
            try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(top.toPath())) {
                files.sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
            }
        }
    }

    private static void servers(String command) throws Exception {
        // The script is given as a relative path, so the JVM's working directory must be the one
        // that holds build/servers.sh.
        ProcessBuilder pb = new ProcessBuilder("bash", "build/servers.sh", command, dir.getPath());
        String[] names = {"SMB_PORT", "FTP_PORT", "SFTP_PORT", "DAV_PORT", "DIGEST_DAV_PORT"};
        // The ports reach the script through environment variables; names[i] belongs to ports[i]
        // and to SERVERS[i].
        for (int i = 0; i < names.length; i++) {
            pb.environment().put(names[i], String.valueOf(ports[i]));
        }
        pb.environment().put("SERVERS_STATE", state.getPath());
        // One output file per command (start.out, stop.out) with stdout and stderr merged, read
        // back when the command fails.
        File out = new File(state, command + ".out");
        Process p = pb.redirectErrorStream(true).redirectOutput(out).start();
        // If the wait times out, || stops before exitValue(), which would throw for a process
        // still running; either failure reports the output written so far.
        if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0) {
            throw new AssertionError("servers.sh " + command + ": " + new String(Files.readAllBytes(out.toPath())));
        }
    }

    @Before
    public void start() throws Exception {
        // A fresh API server and activity per test; page is that activity's network browser, which
        // the helpers below drive.
        server = ApiServer.start(0);
        activity = AppRun.startOnNetworkTab(server);
        page = activity.networkPage;
    }

    @After
    public void stop() {
        // Only the per-test ApiServer stops here; the file servers stay up until stopServers.
        server.stop();
    }

    /** Fills the add-server form for one of SERVERS under the given name; returns the form. */
    private View addForm(String[] s, String name, boolean trustHostKey) {
        // The add button's first menu item opens the server form as the latest dialog.
        page.addButton.performClick();
        pickItem(0);
        View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Fields are found by their hint texts, so changing a hint in the app breaks these
        // lookups.
        click(form, s[0]);
        field(form, "可选，默认用地址").setText(name);
        field(form, "如 192.168.1.10 或 example.com").setText(s[1]);
        // Only given for SMB rows: "private" in SERVERS, "nosuch" in one of the browse-failure
        // cases.
        if (!s[2].isEmpty()) {
            field(form, "如 video（可点开选择）").setText(s[2]);
        }
        // Without this the form keeps its default start folder of "/".
        if (!s[3].isEmpty()) {
            field(form, "可选，默认 /").setText(dir.getPath());
        }
        field(form, "留空为匿名/来宾").setText(USER);
        field(form, "登录密码").setText(PASS);
        // Passing false leaves the box unticked, so the host-key prompt appears on first contact;
        // non-SFTP forms ignore the flag.
        if (s[0].equals("SFTP") && trustHostKey) {
            // The host key is trusted on first use (the prompt is another job).
            for (CheckBox box : find(form, CheckBox.class)) {
                // Every checkbox whose label starts with this prefix is ticked, not only the
                // first.
                if (box.getText().toString().startsWith("信任")) {
                    box.setChecked(true);
                }
            }
        }
        return form;
    }

    /** Adds one of SERVERS and opens it on the page. */
    private void addAndOpen(String[] s, String name) throws Exception {
        // Waits for the new server row, then for SampleMedia's clip.mp4, so callers start inside
        // the loaded start folder.
        View form = addForm(s, name, true);
        click(form, "添加");
        waitFor(() -> texts(page.listContainer).contains(name), name);
        rowOf(page.listContainer, name).performClick();
        waitFor(() -> texts(page.listContainer).contains("clip.mp4"), name);
    }

    /** Types text into the latest dialog's field and taps its positive button. */
    private static void answer(String text) {
        // The cast expects the androidx dialog; tap() below also accepts the platform one.
        androidx.appcompat.app.AlertDialog d = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // null only confirms, as for the delete prompt, which has no field; otherwise the first
        // EditText gets the text.
        if (text != null) {
            android.widget.EditText input = find(d.getWindow().getDecorView(), android.widget.EditText.class).get(0);
            input.setText(text);
        }
        d.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted before the caller's next step.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void eachProtocolIsTestedBrowsedAndPlayed() throws Exception {
        for (String[] s : SERVERS) {
            // Ports differ, so each row, including the two WebDAV ones, gets its own list row
            // name.
            String name = s[0] + " " + s[1];
            View form = addForm(s, name, true);
            click(form, "测试连接");
            // The wait only sees that the test finished; the assert then needs the exact message
            // with 5 items: clip.mp4, clip.srt, clip.zh.vtt, Show and many. Any file another test
            // left in dir would change this count.
            waitFor(() -> texts(form).toString().contains("连接成功"), name);
            assertTrue(name, texts(form).contains("连接成功，目录里有 5 项"));
            click(form, "添加");
            waitFor(() -> texts(page.listContainer).contains(name), name);

            // Browse: the start folder, a sub-folder of 105 files shown 100 at a time, back, refresh.
            rowOf(page.listContainer, name).performClick();
            waitFor(() -> texts(page.listContainer).contains("clip.mp4"), name);
            assertTrue(name, texts(page.listContainer).containsAll(java.util.Arrays.asList("Show", "many", "clip.srt", "clip.zh.vtt")));
            rowOf(page.listContainer, "many").performClick();
            waitFor(() -> texts(page.listContainer).contains("f000.txt"), name);
            // 105 files at 100 per page leave 5, so the row offers the remaining 5 of 105, and
            // f100.txt is not shown yet.
            assertTrue(name, texts(page.listContainer).contains("再显示 5 项（共 105 项）"));
            assertTrue(name, !texts(page.listContainer).contains("f100.txt"));
            // No wait follows, so the last five rows must appear on the click itself, from the
            // listing already fetched.
            click(page.listContainer, "再显示 5 项（共 105 项）");
            assertTrue(name, texts(page.listContainer).contains("f104.txt"));
            assertTrue(page.goBack());
            waitFor(() -> texts(page.listContainer).contains("clip.mp4"), name);
            // Written after the folder loaded, so it appears only if the add button's first item
            // (here a refresh) lists the folder again.
            File added = new File(dir, "added.txt");
            Files.write(added.toPath(), new byte[]{1});
            try {
                page.addButton.performClick();
                pickItem(0);
                waitFor(() -> texts(page.listContainer).contains("added.txt"), name);
            } finally {
                // Removed even when the wait fails, so the next row's count of 5 still holds.
                added.delete();
            }

            // Play: the native engine reads the file through the player's byte source to its end.
            activity.getSharedPreferences("sub-box", 0).edit().putString("kernelOrder", "native,vlc,system").commit();
            rowOf(page.listContainer, "clip.mp4").performClick();
            app.ui2.PlayerController player = activity.playerPage;
            waitFor(() -> player.currentMedia != null, name);
            // Starting playback switches to tab 1, the player.
            assertEquals(1, activity.currentTab);
            String uri = player.currentMedia.uri;
            assertTrue(uri, uri.startsWith("subbox-remote://") && uri.endsWith("/clip.mp4"));
            // Robolectric never creates surfaces by itself; the test fires surfaceCreated on every
            // callback so the native player gets a surface.
            org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = org.robolectric.Shadows.shadowOf(player.surfaceView).getFakeSurfaceHolder();
            for (android.view.SurfaceHolder.Callback callback : holder.getCallbacks()) {
                callback.surfaceCreated(holder);
            }
            // Either the player has a frame size waiting for the surface, in which case
            // surfaceChanged is sent with that size, or it has already rendered.
            waitFor(() -> player.nativePlayer.pendingDraw != null || player.nativePlayer.rendered, name);
            app.render.FrameSize frame = player.nativePlayer.pendingDraw;
            if (frame != null) {
                for (android.view.SurfaceHolder.Callback callback : holder.getCallbacks()) {
                    callback.surfaceChanged(holder, android.graphics.PixelFormat.RGBA_8888, frame.width, frame.height);
                }
            }
            // The player must report the clip's 2000 ms duration, read through the remote byte
            // source.
            waitFor(() -> player.isPlaying() && player.getDurationMs() == 2000L, name);
            // The subtitles beside the video are read from the same server.
            waitFor(() -> player.localSubtitle != null, name);
            // Each poll advances the main looper by 100 ms so playback time moves until the status
            // shows the end message.
            waitFor(() -> {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                return "播放结束".equals(player.statusText.getText().toString());
            }, name);

            // Home lists the file under recents; tapping it plays it again from the server.
            activity.selectTab(2);
            // goBack returns false at the top; the loop stops there or after 20 steps.
            for (int back = 0; back < 20 && page.goBack(); back++) {
                ShadowLooper.idleMainLooper();
            }
            assertTrue(texts(page.listContainer).contains("最近"));
            // Cleared so the wait below only passes once the tap from recents sets a new media,
            // whose uri must equal the first one.
            player.currentMedia = null;
            rowOf(page.listContainer, "clip.mp4").performClick();
            waitFor(() -> player.currentMedia != null, name);
            assertEquals(uri, player.currentMedia.uri);
            // Cleared again and back on tab 2, so the next server row starts from the same state.
            player.currentMedia = null;
            activity.selectTab(2);
        }
    }

    @Test
    public void filesAreDeletedRenamedAndFoldersMadeAndUploaded() throws Exception {
        // Kept outside dir so it never shows in a server listing before the upload.
        File upload = new File(Files.createTempDirectory("pick").toFile(), "up.srt");
        Files.write(upload.toPath(), "1\n00:00:00,000 --> 00:00:01,000\nup\n".getBytes("UTF-8"));
        java.util.List<File> made = new java.util.ArrayList<>();
        try {
            for (int i = 0; i < SERVERS.length; i++) {
                String[] s = SERVERS[i];
                String name = s[0] + " " + s[1];
                // Names carry the row index, so each server works on its own files; only up.srt is
                // shared, and it is deleted after each upload.
                File doomed = new File(dir, "del" + i + ".txt");
                File old = new File(dir, "old" + i + ".txt");
                File renamed = new File(dir, "new" + i + ".txt");
                File folder = new File(dir, "dir" + i);
                File uploaded = new File(dir, "up.srt");
                File kept = new File(dir, "keep" + i + ".txt");
                // Every path is recorded first, so the finally block removes them even when an
                // assertion fails partway.
                made.addAll(java.util.Arrays.asList(doomed, old, renamed, folder, uploaded, kept));
                Files.write(doomed.toPath(), new byte[]{1});
                Files.write(old.toPath(), new byte[]{2});
                Files.write(kept.toPath(), new byte[]{3});
                addAndOpen(s, name);

                // In the long-press menu item 0 is delete and item 1 is rename.
                rowOf(page.listContainer, doomed.getName()).performLongClick();
                pickItem(0);
                answer(null);
                // Also waiting for clip.mp4 makes sure the listing reloaded, not merely emptied.
                waitFor(() -> !texts(page.listContainer).contains(doomed.getName()) && texts(page.listContainer).contains("clip.mp4"), name);
                // Checked on disk, so it proves the server removed the file.
                assertTrue(name, !doomed.exists());

                rowOf(page.listContainer, old.getName()).performLongClick();
                pickItem(1);
                answer(renamed.getName());
                waitFor(() -> texts(page.listContainer).contains(renamed.getName()), name);
                assertTrue(name, renamed.exists() && !old.exists());
                // A name that is taken is refused; the file there stays.
                org.robolectric.shadows.ShadowToast.reset();
                rowOf(page.listContainer, renamed.getName()).performLongClick();
                pickItem(1);
                // Renaming onto keep{i}.txt, which exists, must raise a toast and leave
                // keep{i}.txt still holding byte 3.
                answer(kept.getName());
                waitFor(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null, name);
                assertTrue(name, renamed.exists() && Files.readAllBytes(kept.toPath())[0] == 3);

                // New folder: WebDAV and SFTP make it; SMB and FTP say the protocol can't.
                org.robolectric.shadows.ShadowToast.reset();
                page.addButton.performClick();
                // In a server folder the add button's item 1 is new folder.
                pickItem(1);
                answer(folder.getName());
                if (s[0].equals("SMB") || s[0].equals("FTP")) {
                    // String.valueOf turns a missing toast into "null", so the comparison can poll
                    // without a null check.
                    waitFor(() -> "这个协议不支持新建文件夹".equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())), name);
                } else {
                    waitFor(() -> texts(page.listContainer).contains(folder.getName()), name);
                    assertTrue(name, folder.isDirectory());
                }

                // Upload (offered for WebDAV only): the picked document is PUT into the open folder,
                // whole after a Digest server's 401 challenge too.
                if (s[0].equals("WebDAV")) {
                    page.addButton.performClick();
                    // Item 2 is upload; it starts the system document picker for a result.
                    pickItem(2);
                    org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(activity);
                    org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
                    assertEquals(android.content.Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
                    // A document as a picker hands it over: a content:// address whose provider streams it.
                    android.net.Uri picked = android.net.Uri.parse("content://picked/docs/up.srt");
                    // Registers a provider under the "picked" authority so the content resolver
                    // accepts the uri; the bytes themselves come from registerInputStream.
                    org.robolectric.Robolectric.setupContentProvider(PickedDocuments.class, "picked");
                    org.robolectric.Shadows.shadowOf(activity.getContentResolver()).registerInputStream(picked, new java.io.FileInputStream(upload));
                    // Hands the picker's result back as if a document had been chosen.
                    shadow.receiveResult(picker.intent, android.app.Activity.RESULT_OK, new android.content.Intent().setData(picked));
                    waitFor(() -> texts(page.listContainer).contains("up.srt"), name);
                    // Byte-for-byte: what the server wrote into dir must equal the local file.
                    assertArrayEquals(name, Files.readAllBytes(upload.toPath()), Files.readAllBytes(uploaded.toPath()));
                    uploaded.delete();
                }
                // Back to the server list, so the next row's addAndOpen finds its add button and
                // rows there.
                for (int back = 0; back < 20 && page.goBack(); back++) {
                    ShadowLooper.idleMainLooper();
                }
            }
        } finally {
            for (File f : made) {
                f.delete();
            }
        }
    }

    @Test
    public void sftpHostKeyIsConfirmedRememberedAndForgotten() throws Exception {
        // false leaves the trust box unticked, so the first connection must prompt.
        View form = addForm(SERVERS[2], "sftp", false);
        // First contact: the fingerprint is shown for confirmation; refusing fails the connection.
        click(form, "测试连接");
        waitFor(() -> "确认 SFTP 主机密钥".equals(dialogTitle()), "prompt");
        tap(android.app.AlertDialog.BUTTON_NEGATIVE);
        waitFor(() -> texts(form).toString().contains("连接失败"), "refused");
        // Refusing stores no fingerprint.
        assertTrue(app.remote2.HostKeyStore.loadEntries().isEmpty());
        // Trusting it connects and remembers it; the next connection asks nothing.
        click(form, "测试连接");
        waitFor(() -> "确认 SFTP 主机密钥".equals(dialogTitle()), "prompt");
        tap(android.app.AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> texts(form).toString().contains("连接成功"), "trusted");
        assertEquals(1, app.remote2.HostKeyStore.loadEntries().size());
        // This is the prompt just accepted; if the next connection showed a new dialog, the
        // identity check below fails.
        android.app.Dialog prompt = ShadowDialog.getLatestDialog();
        field(form, "登录密码").setText(PASS);
        click(form, "测试连接");
        waitFor(() -> texts(form).toString().contains("连接成功"), "known");
        assertTrue(prompt == ShadowDialog.getLatestDialog());
        // A changed key is asked about again.
        app.remote2.HostKeyStore.saveFingerprint(ports[2], "127.0.0.1", "00ff");
        click(form, "测试连接");
        waitFor(() -> "SFTP 主机密钥已变更".equals(dialogTitle()), "changed");
        tap(android.app.AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> texts(form).toString().contains("连接成功"), "retrusted");
        // Re-trusting replaces the stored value, so the only entry now holds the server's real
        // fingerprint.
        String fingerprint = ((app.remote2.HostKeyEntry) app.remote2.HostKeyStore.loadEntries().get(0)).fingerprint;
        assertTrue(!fingerprint.equals("00ff"));
        // Closed so it does not sit over the settings tab.
        ShadowDialog.getLatestDialog().dismiss();

        // The known-hosts list in the settings tab shows the host; tapping it offers removal.
        activity.selectTab(3);
        View settings = activity.settingsPage.rootLayout;
        rowOf(settings, "SFTP 主机指纹").performClick();
        ShadowLooper.idleMainLooper();
        // The list shows fingerprints as formatFingerprint writes them.
        assertTrue(texts(settings).contains(app.remote2.HostKeyStore.formatFingerprint(fingerprint)));
        rowOf(settings, SERVERS[2][1]).performClick();
        ShadowLooper.idleMainLooper();
        tap(android.app.AlertDialog.BUTTON_POSITIVE);
        // The list now shows its empty-state text.
        assertTrue(texts(settings).contains("还没有已存指纹"));
        assertTrue(app.remote2.HostKeyStore.loadEntries().isEmpty());
        // Back closes the list, not the app.
        activity.getOnBackPressedDispatcher().onBackPressed();
        // overlayPanel becomes null once the list is closed.
        assertTrue(activity.settingsPage.overlayPanel == null && !activity.isFinishing());
    }

    @Test
    public void smbSharesAreListedWhileTyping() throws Exception {
        page.addButton.performClick();
        pickItem(0);
        View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        android.widget.AutoCompleteTextView share = (android.widget.AutoCompleteTextView) field(form, "如 video（可点开选择）");
        // A blank user lists the shares as guest, once typing has paused.
        field(form, "如 192.168.1.10 或 example.com").setText(SERVERS[0][1]);
        // Advancing 700 ms of main-looper time passes the typing pause that starts the share
        // lookup.
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        waitFor(() -> texts(form).toString().contains("个共享，点共享名选择"), "guest");
        java.util.List<String> offered = new java.util.ArrayList<>();
        for (int i = 0; i < share.getAdapter().getCount(); i++) {
            offered.add(String.valueOf(share.getAdapter().getItem(i)));
        }
        // Both shares, in the order the adapter gives them.
        assertEquals(java.util.Arrays.asList("media", "private"), offered);
        // The guest share opens without a login.
        share.setText("media");
        click(form, "测试连接");
        waitFor(() -> texts(form).toString().contains("连接成功"), "guest share");
        // A wrong password is explained beside the field.
        field(form, "留空为匿名/来宾").setText(USER);
        field(form, "登录密码").setText("wrong");
        // Changing the login starts another lookup after the same pause; its failure text must
        // mention the password.
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        waitFor(() -> texts(form).toString().contains("可以手动填写共享名"), "refused");
        assertTrue(texts(form).toString(), texts(form).toString().contains("密码"));
    }

    @Test
    public void browseFailuresAreExplainedOnACard() throws Exception {
        // A wrong password (SMB logon failure, WebDAV 401) gives the login card, a missing share its own.
        String[][] cases = {
                {SERVERS[0][0], SERVERS[0][1], "private", "", "wrong", "账号或密码不对"},
                {SERVERS[4][0], SERVERS[4][1], "", "", "wrong", "账号或密码不对"},
                {SERVERS[0][0], SERVERS[0][1], "nosuch", "", PASS, "127.0.0.1 上没有这个共享"},
        };
        for (String[] c : cases) {
            // E.g. "SMB private wrong"; the WebDAV case, with no share, gets a double space.
            String name = c[0] + " " + c[2] + " " + c[4];
            View form = addForm(c, name, false);
            field(form, "登录密码").setText(c[4]);
            click(form, "添加");
            waitFor(() -> texts(page.listContainer).contains(name), name);
            rowOf(page.listContainer, name).performClick();
            waitFor(() -> texts(page.listContainer).toString().contains(c[5]), name);
            // Back to the server list before adding the next case.
            for (int back = 0; back < 20 && page.goBack(); back++) {
                ShadowLooper.idleMainLooper();
            }
        }
        // The login card's button opens the server's form; the right password then opens the folder.
        rowOf(page.listContainer, "SMB private wrong").performClick();
        waitFor(() -> texts(page.listContainer).contains("重新输入密码"), "card");
        click(page.listContainer, "重新输入密码");
        View edit = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The edit form's password field; typing PASS replaces the saved wrong one.
        field(edit, "已保存，留空不修改").setText(PASS);
        click(edit, "保存");
        waitFor(() -> texts(page.listContainer).contains("clip.mp4"), "fixed");
    }

    @Test
    public void systemPlayerPlaysAServerFile() throws Exception {
        // The system player reads a file-server item through the remote client (WAV sound under a video name).
        File tone = new File(dir, "tone.mp4");
        // The duration asserted below, 2000 ms, matches the argument given here.
        Files.write(tone.toPath(), PlayerJobsTest.wavBytes(2000));
        try {
            addAndOpen(SERVERS[3], "dav");
            // System first, so the system player, not the native engine, opens the file.
            activity.getSharedPreferences("sub-box", 0).edit().putString("kernelOrder", "system,vlc").commit();
            rowOf(page.listContainer, "tone.mp4").performClick();
            app.ui2.PlayerController player = activity.playerPage;
            waitFor(() -> {
                // Advances the looper 50 ms per poll until the player reports ready.
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                return player.exoReady;
            }, "system player ready");
            assertEquals(2000L, player.getDurationMs());
        } finally {
            tone.delete();
        }
    }

    @Test
    public void folderLeftBeforeItLoadsLeavesTheListingWhole() throws Exception {
        // FTP lists over one shared client: in and straight back out, again and again.
        addAndOpen(SERVERS[1], "ftp");
        // Each round taps into "many" and goes back at once, without waiting for the listing to
        // load.
        for (int i = 0; i < 15; i++) {
            rowOf(page.listContainer, "many").performClick();
            assertTrue(page.goBack());
            // Waits until the status no longer shows the in-progress prefix, then the parent
            // listing must still include "many".
            waitFor(() -> !page.statusView.getText().toString().startsWith("正在"), "settled " + i);
            assertTrue(texts(page.listContainer).toString(), texts(page.listContainer).contains("many"));
        }
    }

    @Test
    public void fileGoneFromTheServerLeavesNoConnectionOpen() throws Exception {
        File gone = new File(dir, "gone.mp4");
        // A copy of clip.mp4 is listed by the browser, then deleted before it is tapped, so
        // playing it must fail.
        Files.copy(new File(dir, "clip.mp4").toPath(), gone.toPath());
        addAndOpen(SERVERS[2], "sftp");
        // Baseline taken after browsing, so the browser's own connections are included and only
        // the player's extra ones must end.
        int open = established(ports[2]);
        gone.delete();
        rowOf(page.listContainer, "gone.mp4").performClick();
        app.ui2.PlayerController player = activity.playerPage;
        waitFor(() -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return player.statusText.getText().toString().startsWith("无法播放");
        }, "failed");
        // Each engine tried connected to the server for the file; none of them stays.
        waitFor(() -> established(ports[2]) <= open, "connections ended");
    }

    /** This machine's established TCP connections to port (Linux's /proc/net/tcp and tcp6). */
    private static int established(int port) {
        // Counts matching rows from both IPv4 and IPv6 tables.
        int count = 0;
        for (String table : new String[]{"/proc/net/tcp", "/proc/net/tcp6"}) {
            try {
                // After splitting, f[2] is the remote address as hex IP:port and f[3] the state,
                // 01 meaning established. Port 2222 gives ":08AE". Only client ends match, since
                // the server's sockets have the port on the local side; the header row never
                // matches.
                count += (int) Files.readAllLines(new File(table).toPath()).stream().map(l -> l.trim().split("\\s+"))
                        .filter(f -> f.length > 3 && f[2].endsWith(String.format(":%04X", port)) && f[3].equals("01")).count();
            } catch (java.io.IOException e) {
                // A missing table fails the test rather than counting as zero.
                throw new java.io.UncheckedIOException(e);
            }
        }
        return count;
    }

    @Test
    public void subtitleIsPickedFromTheSameServer() throws Exception {
        addAndOpen(SERVERS[3], "dav");
        rowOf(page.listContainer, "clip.mp4").performClick();
        app.ui2.PlayerController player = activity.playerPage;
        waitFor(() -> player.currentMedia != null && player.localSubtitle != null, "playing");
        // 加载字幕 in the player's subtitle panel lists the video's folder on its server; a
        // subtitle in a sub-folder is picked and loaded.
        described(player.settingsPanel, "从文件加载字幕").performClick();
        // The sheet lists the video's folder on the same WebDAV server.
        waitFor(() -> sheetTexts().contains("Show") && sheetTexts().contains("clip.srt"), "listed");
        tapSheetRow("Show");
        waitFor(() -> sheetTexts().contains("ep01.srt"), "folder");
        tapSheetRow("ep01.srt");
        // The picked file replaces the subtitle loaded from beside the video.
        waitFor(() -> "ep01.srt".equals(player.localSubtitle.name), "picked");
        assertTrue(player.localSubtitle.toString().contains("Episode one"));
    }

    /** The views put over the pages (sheets and their contents) on the activity's content. */
    private java.util.List<View> overPages() {
        android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        java.util.List<View> out = new java.util.ArrayList<>();
        // Child 0 is taken to be the pages themselves; sheets are the children added after it.
        for (int i = 1; i < content.getChildCount(); i++) {
            out.add(content.getChildAt(i));
        }
        return out;
    }

    /**
     * All texts of every overlay, gathered into one list.
     */
    private java.util.List<String> sheetTexts() {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (View v : overPages()) {
            out.addAll(texts(v));
        }
        return out;
    }

    /** Taps the sheet row (the nearest view with a click listener) that shows text. */
    private void tapSheetRow(String text) {
        for (View root : overPages()) {
            for (android.widget.TextView t : find(root, android.widget.TextView.class)) {
                if (text.equals(t.getText().toString())) {
                    View v = t;
                    // Climbs from the matching text to the nearest ancestor with a click listener,
                    // which is the row.
                    while (!v.hasOnClickListeners()) {
                        v = (View) v.getParent();
                    }
                    v.performClick();
                    ShadowLooper.idleMainLooper();
                    return;
                }
            }
        }
        // Reached only when no overlay shows that exact text.
        throw new AssertionError("no row " + text);
    }

    /**
     * Depth-first, in child order; returns the first match or null. A view without a description
     * compares as "null".
     */
    private static View described(View view, String description) {
        if (description.contentEquals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = described(group.getChildAt(i), description);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A document provider that knows no lengths (the stream is registered with the resolver). */
    public static final class PickedDocuments extends android.content.ContentProvider {
        /**
         * onCreate must return true for the provider to be set up; every other operation returns
         * null or 0.
         */
        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(android.net.Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(android.net.Uri uri) { return null; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues v) { return null; }
        @Override public int delete(android.net.Uri uri, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
        @Override public android.content.res.AssetFileDescriptor openAssetFile(android.net.Uri uri, String mode) { return null; }
    }

    /**
     * The appcompat title id is tried first, then the platform one; null while no dialog is
     * showing, so waits keep polling until the prompt appears.
     */
    private static String dialogTitle() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        android.widget.TextView title = d.findViewById(club.alreto.subbox.R.id.alertTitle);
        if (title == null) {
            title = d.findViewById(android.R.id.title);
        }
        return d.isShowing() && title != null ? title.getText().toString() : null;
    }

    /**
     * Presses the button on either an androidx or a platform AlertDialog, then runs the work the
     * click posted.
     */
    private static void tap(int button) {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) d).getButton(button).performClick();
        } else {
            ((android.app.AlertDialog) d).getButton(button).performClick();
        }
        ShadowLooper.idleMainLooper();
    }
}
