package club.alreto.subbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import app.ui.AccountManager;
import app.ui.LoginSheet;
import server.ApiServer;

/** The 我的 tab's account jobs, from the running app, against the web API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private ApiServer server;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        server = ApiServer.start(0);
        // The inbox lives in statics: start each test from an empty one, as a new process would.
        app.messages.MessageManager.messageState = app.messages.Inbox.EMPTY;
        app.messages.MessageManager.readIds.clear();
        app.messages.MessageManager.maxId = null;
        app.messages.MessageManager.loading = false;
        app.messages.MessageManager.refreshing = false;
        app.messages.MessageManager.fetched = false;
        app.messages.MessageManager.cacheReady = false;
        // So do the event queue and its send flag.
        app.media3.EventTracker.enabled = false;
        app.media3.EventTracker.schemas.busy = false;
        app.media3.EventTracker.schemas.queue.clear();
        activity = AppRun.start(server);
    }

    @After
    public void stop() {
        activity.finish();
        AccountManager.overlay = null;
        LoginSheet.pendingSession = null;
        server.stop();
    }

    /** Waits (bounded) until done holds, running the main looper in between. */
    private static void await(String what, BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) return;
            Thread.sleep(25);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** The first TextView under root whose text is exactly text, or null. */
    private static TextView find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The last view of type under root (depth first), or null. */
    private static <T extends View> T last(View root, Class<T> type) {
        T found = type.isInstance(root) ? type.cast(root) : null;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T inner = last(group.getChildAt(i), type);
                if (inner != null) found = inner;
            }
        }
        return found;
    }

    /** The page on top of the 我的 tab. */
    private View topPage() {
        ViewGroup root = activity.settingsPage.rootLayout;
        return root.getChildAt(root.getChildCount() - 1);
    }

    /** Signs in as email through the sheet and returns the stand-in's account. */
    private JSONObject signIn(String email) throws Exception {
        LoginSheet sheet = requestCode(email);
        sheet.codeInput.setText(server.codeFor(email));
        await("signed in", () -> activity.session.isSignedIn());
        for (JSONObject a : server.accounts.values()) if (email.equals(a.optString("email"))) return a;
        throw new AssertionError("no account for " + email);
    }

    /** Taps the view showing text, or its nearest clickable parent. */
    private static void tap(View root, String text) {
        tapView(find(root, text), text);
    }

    private static void tapView(View v, String text) {
        assertNotNull("no view showing " + text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Opens the sign-in sheet from the 我的 tab and asks for a code for email. */
    private LoginSheet requestCode(String email) throws Exception {
        tap(activity.settingsPage.accountSection, "登录");
        return sendCode(email);
    }

    /** Asks the open sign-in sheet for a code for email. */
    private LoginSheet sendCode(String email) throws Exception {
        LoginSheet sheet = AccountManager.overlay;
        assertNotNull(sheet);
        sheet.emailInput.setText(email);
        sheet.sendButton.performClick();
        await("code step: " + sheet.errorText.getText(), () -> server.codeFor(email.toLowerCase()) != null && sheet.loginButton != null);
        return sheet;
    }

    @Test
    public void signInByEmailCode() throws Exception {
        LoginSheet sheet = requestCode("Reader@Example.test");
        assertNotNull(server.codeFor("reader@example.test"));
        sheet.codeInput.setText(server.codeFor("reader@example.test"));
        await("signed in", () -> activity.session.isSignedIn());
        assertTrue(server.tokens.containsKey(activity.session.getToken()));
        assertNull(AccountManager.overlay);
        assertNotNull(find(activity.settingsPage.accountSection, "账户与资料"));
    }

    @Test
    public void wrongCodeIsCountedAgainstTheAddress() throws Exception {
        LoginSheet sheet = requestCode("wrong@example.test");
        String wrong = "000000".equals(server.codeFor("wrong@example.test")) ? "111111" : "000000";
        sheet.codeInput.setText(wrong);
        await("error shown", () -> sheet.errorText.getText().toString().contains("还可以再试"));
        assertFalse(activity.session.isSignedIn());
        assertTrue(sheet.errorText.getText().toString().contains("4"));
    }

    @Test
    public void closingTheSheetLeavesSignedOut() throws Exception {
        tap(activity.settingsPage.accountSection, "登录");
        LoginSheet sheet = AccountManager.overlay;
        tap(sheet, "关闭");
        assertNull(AccountManager.overlay);
        assertNull(sheet.getParent());
        assertFalse(activity.session.isSignedIn());
    }

    @Test
    public void refreshWithARevokedTokenSignsOut() throws Exception {
        signIn("gone@example.test");
        server.tokens.clear();
        AccountManager.refreshMe();
        await("signed out", () -> !activity.session.isSignedIn());
        assertNotNull(find(activity.settingsPage.accountSection, "登录"));
    }

    @Test
    public void changeNickname() throws Exception {
        JSONObject account = signIn("nick@example.test");
        tap(activity.settingsPage.accountSection, "账户与资料");
        View page = topPage();
        EditText field = firstEdit(page);
        assertEquals("nick", field.getText().toString());
        field.setText("新名字");
        tap(page, "保存");
        await("name saved", () -> "新名字".equals(account.optString("name")));
        await("name stored", () -> "新名字".equals(activity.prefs.prefs.getString("accountName", null)));
    }

    private static EditText firstEdit(View root) {
        if (root instanceof EditText) return (EditText) root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText e = firstEdit(group.getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    @Test
    public void deleteAccountThenCancel() throws Exception {
        JSONObject account = signIn("bye@example.test");
        tap(activity.settingsPage.accountSection, "账户与资料");
        tap(topPage(), "注销账户");
        View page = topPage();
        last(page, EditText.class).setText("注销");
        tapLast(page, "注销账户");
        await("deletion asked", () -> "pending_delete".equals(account.optString("status")));
        await("signed out", () -> !activity.session.isSignedIn());
        signIn("bye@example.test");
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertNotNull(content.findViewWithTag("sub_box_pending_snackbar"));
        await("cancel row", () -> find(activity.settingsPage.accountSection, "撤销注销") != null);
        tap(activity.settingsPage.accountSection, "撤销注销");
        await("deletion cancelled", () -> "active".equals(account.optString("status")));
    }

    /** Taps the last view showing text (a page's button under a title of the same words). */
    private static void tapLast(View root, String text) {
        java.util.List<TextView> all = new java.util.ArrayList<>();
        collect(root, text, all);
        assertFalse("no view showing " + text, all.isEmpty());
        tapView(all.get(all.size() - 1), text);
    }

    private static void collect(View root, String text, java.util.List<TextView> out) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) out.add((TextView) root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), text, out);
        }
    }

    /** Presses the positive button of the dialog on screen. */
    private static void confirm() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    /** The first view under root with the content description, or null. */
    private static View described(View root, String description) {
        if (description.contentEquals(String.valueOf(root.getContentDescription()))) return root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = described(group.getChildAt(i), description);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void logOutFromMyPage() throws Exception {
        signIn("out@example.test");
        String token = activity.session.getToken();
        await("account row", () -> described(activity.settingsPage.rootLayout, "退出登录") != null);
        described(activity.settingsPage.rootLayout, "退出登录").performClick();
        ShadowLooper.idleMainLooper();
        confirm();
        assertFalse(activity.session.isSignedIn());
        await("server told", () -> !server.tokens.containsKey(token));
    }

    @Test
    public void logOutOtherDevices() throws Exception {
        JSONObject account = signIn("devs@example.test");
        account.getJSONArray("devices").put(new JSONObject().put("id", "tOther").put("name", "旧手机").put("platform", "android"));
        server.tokens.put("tOther", account.getString("account_id"));
        tap(activity.settingsPage.accountSection, "账户与资料");
        tap(topPage(), "登录的设备");
        await("device list", () -> find(topPage(), "退出其他所有设备") != null);
        assertNotNull(find(topPage(), "旧手机 · Android"));
        tap(topPage(), "退出其他所有设备");
        confirm();
        await("others signed out", () -> !server.tokens.containsKey("tOther"));
        assertTrue(server.tokens.containsKey(activity.session.getToken()));
    }

    @Test
    public void makeFavoritesPublic() throws Exception {
        JSONObject account = signIn("priv@example.test");
        tap(activity.settingsPage.accountSection, "账户与资料");
        tap(topPage(), "隐私");
        await("switches", () -> last(topPage(), androidx.appcompat.widget.SwitchCompat.class) != null);
        androidx.appcompat.widget.SwitchCompat first = firstSwitch(topPage());
        first.performClick();
        await("privacy saved", () -> account.optJSONObject("privacy").optBoolean("public_favorites"));
    }

    private static androidx.appcompat.widget.SwitchCompat firstSwitch(View root) {
        if (root instanceof androidx.appcompat.widget.SwitchCompat) return (androidx.appcompat.widget.SwitchCompat) root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                androidx.appcompat.widget.SwitchCompat e = firstSwitch(group.getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    @Test
    public void readMessagesAndMarkAllRead() throws Exception {
        JSONObject account = signIn("msg@example.test");
        java.util.List<JSONObject> inbox = new java.util.ArrayList<>();
        long now = System.currentTimeMillis() / 1000;
        inbox.add(new JSONObject().put("id", 1).put("kind", "notice").put("title", "公告一").put("body", "内容一").put("created_at", now));
        inbox.add(new JSONObject().put("id", 2).put("kind", "notice").put("title", "公告二").put("body", "内容二").put("created_at", now));
        server.messages.put(account.getString("account_id"), inbox);
        tap(activity.settingsPage.rootLayout, "消息");
        await("message rows", () -> find(activity.settingsPage.rootLayout, "公告二") != null);
        tap(activity.settingsPage.rootLayout, "全部已读");
        await("all read", () -> inbox.get(0).optBoolean("read") && inbox.get(1).optBoolean("read"));
    }

    @Test
    public void unblockFromBlockedUsers() throws Exception {
        JSONObject account = signIn("blk@example.test");
        server.accounts.put("u900", new JSONObject().put("account_id", "u900").put("name", "吵闹的人").put("email", "noisy@example.test"));
        server.blocks.computeIfAbsent(account.getString("account_id"), k -> new java.util.LinkedHashSet<>()).add("u900");
        tap(activity.settingsPage.accountSection, "账户与资料");
        tap(topPage(), "已屏蔽的用户");
        await("blocked row", () -> find(topPage(), "吵闹的人") != null);
        tap(topPage(), "解除");
        await("unblocked", () -> server.blocks.get(account.optString("account_id")).isEmpty());
    }

    @Test
    public void openOwnPublicProfile() throws Exception {
        signIn("home@example.test");
        tap(activity.settingsPage.accountSection, "账户与资料");
        View account = topPage();
        tap(account, "我的主页");
        await("profile page", () -> topPage() != account && find(topPage(), "home") != null);
    }

    @Test
    public void checkForUpdateWhenUpToDate() throws Exception {
        await("start-up check done", () -> !activity.updater.checking);
        tap(activity.settingsPage.rootLayout, "检查更新");
        await("status line", () -> activity.settingsPage.updateStatusText.getText().toString().contains("已是最新版本"));
    }

    @Test
    public void checkForUpdateOffersAndDownloadsNewRelease() throws Exception {
        server.addRelease(200, "0.4.0", new byte[] {1, 2, 3, 4});
        await("start-up check done", () -> !activity.updater.checking);
        android.app.Dialog before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        tap(activity.settingsPage.rootLayout, "检查更新");
        await("update dialog", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != before
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(find(dialog.getWindow().getDecorView(), "发现新版本 0.4.0 (200)"));
        confirm();
        java.io.File apk = new java.io.File(activity.updater.getUpdateDir(), "subbox-0.4.0.apk");
        await("download", () -> apk.isFile() && apk.length() == 4);
        assertEquals(4, server.apks.get("subbox-0.4.0.apk").length);
    }

    @Test
    public void signInEventsAreUploaded() throws Exception {
        signIn("ev@example.test");
        await("events sent", () -> {
            ShadowLooper.idleMainLooper(61, java.util.concurrent.TimeUnit.SECONDS);
            for (JSONObject e : new java.util.ArrayList<>(server.events)) if ("login_success".equals(e.optString("name"))) return true;
            return false;
        });
    }

    @Test
    public void favoriteWaitsForSignIn() throws Exception {
        server.addSubtitle("FAV-001", "标题", "WEBVTT\n\n00:00:01.000 --> 00:00:02.000\n你好\n");
        String page = "https://video.test/v/fav-001";
        activity.bridge.onMainFrameStarted(page);
        activity.bridge.request(new JSONObject().put("requestId", "l1").put("type", "lookup")
                .put("body", new JSONObject().put("page_url", page).put("code", "FAV-001")).toString());
        await("video followed", () -> activity.browserSocial.videoKey != null);
        String key = activity.browserSocial.videoKey;
        activity.browserSocial.favoriteButton.performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(AccountManager.overlay);
        LoginSheet sheet = sendCode("fav@example.test");
        sheet.codeInput.setText(server.codeFor("fav@example.test"));
        await("signed in", () -> activity.session.isSignedIn());
        await("favorite sent", () -> server.favorites.containsKey(key) && !server.favorites.get(key).isEmpty());
        assertTrue(activity.browserSocial.favorited);
    }

    @Test
    public void myPageListsAndOpensFavorites() throws Exception {
        JSONObject account = signIn("mine@example.test");
        java.util.Map<String, String> fans = new java.util.HashMap<>();
        fans.put(account.getString("account_id"), "https://video.test/v/fav-777#t=10");
        server.favorites.put("FAV-777", fans);
        AccountManager.refreshMe();
        await("stats", () -> described(activity.settingsPage.rootLayout, "1 收藏") != null);
        java.util.List<TextView> all = new java.util.ArrayList<>();
        collect(activity.settingsPage.rootLayout, "video.test", all);
        assertFalse(all.isEmpty());
        tapView(all.get(0), "video.test");
        assertEquals(0, activity.currentTab);
        assertEquals("https://video.test/v/fav-777", org.robolectric.Shadows.shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void fiveWrongCodesLockTheAddress() throws Exception {
        LoginSheet sheet = requestCode("lock@example.test");
        String wrong = "000000".equals(server.codeFor("lock@example.test")) ? "111111" : "000000";
        for (int i = 0; i < 5; i++) {
            sheet.codeInput.setText("");
            sheet.codeInput.setText(wrong);
            await("try " + i, () -> !sheet.submitting);
        }
        await("lock shown", () -> sheet.errorText.getText().toString().contains("尝试太多次"));
        assertFalse(sheet.loginButton.isEnabled());
        assertFalse(activity.session.isSignedIn());
    }

    @Test
    public void openMessageMarksItRead() throws Exception {
        JSONObject account = signIn("detail@example.test");
        java.util.List<JSONObject> inbox = new java.util.ArrayList<>();
        long now = System.currentTimeMillis() / 1000;
        inbox.add(new JSONObject().put("id", 7).put("kind", "notice").put("title", "公告七").put("body", "第七条的内容").put("created_at", now));
        inbox.add(new JSONObject().put("id", 8).put("kind", "notice").put("title", "公告八").put("body", "第八条的内容").put("created_at", now));
        server.messages.put(account.getString("account_id"), inbox);
        tap(activity.settingsPage.rootLayout, "消息");
        await("message rows", () -> find(activity.settingsPage.rootLayout, "公告七") != null);
        tap(activity.settingsPage.rootLayout, "公告七");
        await("detail", () -> find(activity.settingsPage.rootLayout, "第七条的内容") != null);
        await("read sent", () -> inbox.get(0).optBoolean("read"));
        assertFalse(inbox.get(1).optBoolean("read"));
    }

    @Test
    public void shareAppCopiesTheLink() {
        tap(activity.settingsPage.rootLayout, "分享 Sub-box");
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("https://"));
    }

    @Test
    public void importantMessagePopsUpOnce() throws Exception {
        JSONObject account = signIn("pop@example.test");
        java.util.List<JSONObject> inbox = new java.util.ArrayList<>();
        inbox.add(new JSONObject().put("id", 31).put("kind", "notice").put("title", "停服通知").put("body", "请注意")
                .put("created_at", System.currentTimeMillis() / 1000).put("important", true));
        server.messages.put(account.getString("account_id"), inbox);
        android.app.Dialog before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The popup is tried once per start of the app: start it again, still signed in.
        activity.finish();
        activity = AppRun.start(server);
        assertTrue(activity.session.isSignedIn());
        await("popup", () -> {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return d != null && d != before && d.isShowing() && find(d.getWindow().getDecorView(), "重要公告 · 停服通知") != null;
        });
        assertTrue(activity.getSharedPreferences("subbox.messages", 0).getAll().toString().contains("31"));
    }

    @Test
    public void fullFavoritesList() throws Exception {
        JSONObject account = signIn("many@example.test");
        for (int i = 1; i <= 6; i++) {
            java.util.Map<String, String> fans = new java.util.HashMap<>();
            fans.put(account.getString("account_id"), "https://video.test/v/many-" + i);
            server.favorites.put("MANY-00" + i, fans);
        }
        AccountManager.refreshMe();
        await("stats", () -> described(activity.settingsPage.rootLayout, "6 收藏") != null);
        tap(activity.settingsPage.rootLayout, "更多 ›");
        app.ui.FavoritesPage mine = activity.settingsPage.profileView;
        assertNotNull(mine.likeListView);
        await("full list", () -> {
            java.util.List<TextView> rows = new java.util.ArrayList<>();
            collect(mine.likeListView, "video.test", rows);
            return rows.size() == 6;
        });
    }

    @Test
    public void unlikeFromRecentLikes() throws Exception {
        JSONObject account = signIn("likes@example.test");
        String id = account.getString("account_id");
        java.util.Set<String> fans = new java.util.LinkedHashSet<>();
        fans.add(id);
        server.likes.put("LIKE-001", fans);
        AccountManager.refreshMe();
        await("stats", () -> described(activity.settingsPage.rootLayout, "1 点赞") != null);
        tap(activity.settingsPage.rootLayout, "♥ 赞");
        await("unliked", () -> !server.likes.get("LIKE-001").contains(id));
        assertNotNull(find(activity.settingsPage.rootLayout, "♡ 赞"));
    }

    @Test
    public void changeAvatarFromAlbum() throws Exception {
        JSONObject account = signIn("face@example.test");
        await("account row", () -> described(activity.settingsPage.rootLayout, "设置头像") != null);
        described(activity.settingsPage.rootLayout, "设置头像").performClick();
        ShadowLooper.idleMainLooper();
        android.app.Dialog chooser = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        tap(chooser.getWindow().getDecorView(), "从相册选择");
        java.io.File photo = new java.io.File(activity.getCacheDir(), "photo.jpg");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(800, 600, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(activity);
        android.content.Intent asked = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(asked, android.app.Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(photo)));
        ShadowLooper.idleMainLooper();
        String id = account.getString("account_id");
        await("avatar sent", () -> server.avatars.containsKey(id));
        assertTrue(server.avatars.get(id).length > 0);
    }

    @Test
    public void badAddressAndUnchangedOrShortNicknameAreRefusedLocally() throws Exception {
        tap(activity.settingsPage.accountSection, "登录");
        LoginSheet sheet = AccountManager.overlay;
        sheet.emailInput.setText("not-an-address");
        sheet.sendButton.performClick();
        assertEquals("邮箱格式不对", sheet.errorText.getText().toString());
        assertTrue(server.codes.isEmpty());
        tap(sheet, "关闭");

        JSONObject account = signIn("rules@example.test");
        tap(activity.settingsPage.accountSection, "账户与资料");
        View page = topPage();
        tap(page, "保存");
        assertEquals("没有改动", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        firstEdit(page).setText("x");
        tap(page, "保存");
        assertEquals("昵称 2–16 个字", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("rules", account.optString("name"));
        assertEquals(3, account.optInt("name_changes_left"));
    }

    @Test
    public void downloadWithWrongHashIsRefused() throws Exception {
        server.addRelease(201, "0.4.1", new byte[] {5, 6, 7, 8});
        server.releases.get(0).put("sha256", "0000000000000000000000000000000000000000000000000000000000000000");
        await("start-up check done", () -> !activity.updater.checking);
        tap(activity.settingsPage.rootLayout, "检查更新");
        await("update dialog", () -> {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && find(d.getWindow().getDecorView(), "发现新版本 0.4.1 (201)") != null;
        });
        confirm();
        await("refused", () -> {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            java.util.List<TextView> texts = new java.util.ArrayList<>();
            collectContaining(d.getWindow().getDecorView(), "校验没通过", texts);
            return d.isShowing() && !texts.isEmpty();
        });
        assertFalse(new java.io.File(activity.updater.getUpdateDir(), "subbox-0.4.1.apk").exists());
    }

    private static void collectContaining(View root, String text, java.util.List<TextView> out) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) out.add((TextView) root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) collectContaining(group.getChildAt(i), text, out);
        }
    }
}
