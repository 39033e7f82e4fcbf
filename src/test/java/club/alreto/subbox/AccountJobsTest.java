/*
 * Drives the account jobs of the 我的 tab through real taps on a Robolectric-run activity, with a
 * local ApiServer playing the web API. Its maps (accounts, tokens, codes, favorites, likes,
 * messages, releases) are seeded and read directly. start() resets the static state that outlives
 * an activity and then starts the app. Background work is awaited by polling with await, which
 * runs the main looper between checks, and small view-tree searches (find, last, collect,
 * described, firstEdit) find what to tap. To make a reply race a sign-out, a test holds the
 * server's monitor so that a request stays unanswered while the session is cleared.
 */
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

import R.CommonUtils;
import app.ui.AccountManager;
import app.ui.LoginSheet;
import server.ApiServer;

/**
 * The 我的 tab's account jobs, from the running app, against the web API stand-in. The sign-in
 * sheet and its countdown tick are instrumented so that their System.currentTimeMillis reads
 * Robolectric's clock: the resend countdown then runs out when the looper's clock is moved on.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(instrumentedPackages = {"app.ui.Login", "app.tasks.DelayedTask"})
public class AccountJobsTest {
    // Each test starts its own server on a free port. Tests that stop it start the new one on the
    // same port, so the running app still reaches it.
    private ApiServer server;
    // Tests that restart the app replace this activity with the one AppRun.start returns, so
    // stop() finishes whichever activity is current.
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system choose a free port for this test.
        server = ApiServer.start(0);
        // The inbox lives in statics: start each test from an empty one, as a new process would.
        app.messages.MessageManager.messageState = app.messages.Inbox.EMPTY;
        app.messages.MessageManager.readIds.clear();
        // A null maxId and the cleared flags below make the first inbox fetch of this test behave
        // like the first one in a new process.
        app.messages.MessageManager.maxId = null;
        app.messages.MessageManager.loading = false;
        app.messages.MessageManager.refreshing = false;
        app.messages.MessageManager.fetched = false;
        // cacheReady false sends the inbox back to reading its stored copy before it is used
        // again.
        app.messages.MessageManager.cacheReady = false;
        // So do the event queue and its send flag.
        app.media3.EventTracker.enabled = false;
        app.media3.EventTracker.schemas.busy = false;
        app.media3.EventTracker.schemas.queue.clear();
        // FileProvider keeps each authority's roots in a static, made from the first test's folders.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static of FileProvider, so reflection is needed to reach it.
        // get(null) reads the static value, and clearing the map makes the next content URI be
        // built from this test's folders.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // And the network state (a probe of an earlier test may still have been under way).
        app.media3.NetworkMonitor.systemOnline = true;
        app.media3.NetworkMonitor.probeResult = null;
        app.media3.NetworkMonitor.online = true;
        // With all four set, no test starts out seeing the offline banner or waiting on a probe
        // left over from the test before it.
        app.media3.NetworkMonitor.probing = false;
        // AppRun.start is given the server so that the app under test talks to this test's port.
        activity = AppRun.start(server);
    }

    @After
    public void stop() {
        // Robolectric keeps this one in a static: back to the default, the permission not given.
        org.robolectric.Shadows.shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        // The app is finished before the statics below are cleared, so nothing running in it sets
        // them again.
        activity.finish();
        AccountManager.overlay = null;
        // The open sign-in sheet and any pending session are statics of AccountManager and
        // LoginSheet. Setting them to null lets sendCode's assertNotNull in the next test see only
        // that test's sheet.
        LoginSheet.pendingSession = null;
        server.stop();
    }

    /** Waits (bounded) until done holds, running the main looper in between. */
    private static void await(String what, BooleanSupplier done) throws Exception {
        // The loop makes 200 rounds with a 25 ms sleep in each, so the wait is bounded at about
        // five seconds of sleep. The looper is idled before each check so that work posted to the
        // main thread by background tasks has been applied.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) return;
            Thread.sleep(25);
        }
        // Callers build what from live state, such as the sheet's error text, so a failure shows
        // what the screen said.
        throw new AssertionError("timed out waiting for " + what);
    }

    /** The first TextView under root whose text is exactly text, or null. */
    private static TextView find(View root, String text) {
        // The search is depth first, parent before children, and the label must equal the whole
        // text. A label with a count in it, such as "1 收藏", is therefore not found by "收藏".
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
        // Unlike find, the search never stops early: each later match overwrites found, so the
        // last match in depth-first order wins, and root itself counts only when nothing below it
        // matches.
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
        // The pages of the 我的 tab are stacked as children of rootLayout, and the last child is
        // drawn on top. With no children, getChildAt(-1) gives null.
        ViewGroup root = activity.settingsPage.rootLayout;
        return root.getChildAt(root.getChildCount() - 1);
    }

    /** Signs in as email through the sheet and returns the stand-in's account. */
    private JSONObject signIn(String email) throws Exception {
        // Only the code is typed here and nothing is pressed after it, so entering the code is
        // enough to submit it.
        LoginSheet sheet = requestCode(email);
        sheet.codeInput.setText(server.codeFor(email));
        await("signed in", () -> activity.session.isSignedIn());
        // The sign-in's own /me refresh is in, so a later answer can't bring older account data.
        await("account refreshed", () -> activity.session.summary != null);
        // The refresh the new token starts has answered and been applied.
        await("refresh done", () -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> "me-refresh".equals(t.getName())));
        // The account fetch and the inbox fetch started by the sign-in have to finish too, so that
        // a late answer can't change the state a test is about to check.
        awaitFetchesAnswered();
        // The account id is made by the server, so the record is found by its email among the
        // server's accounts.
        for (JSONObject a : server.accounts.values()) if (email.equals(a.optString("email"))) return a;
        throw new AssertionError("no account for " + email);
    }

    /** Waits until 我的's own fetches (the account, as a sign-in starts it) and the inbox's have answered and been applied. */
    private void awaitFetchesAnswered() throws Exception {
        // The settings page's executor is idle when it has no task running and none queued. The
        // MessageManager flags are checked separately because the inbox keeps its own loading and
        // refreshing state.
        java.util.concurrent.ThreadPoolExecutor settings = (java.util.concurrent.ThreadPoolExecutor) activity.settingsPage.executor;
        await("fetches answered", () -> settings.getActiveCount() == 0 && settings.getQueue().isEmpty()
                && !app.messages.MessageManager.loading && !app.messages.MessageManager.refreshing);
        // One more idle applies what the finished tasks posted back to the main thread.
        ShadowLooper.idleMainLooper();
    }

    /** Holds the service while action sends a request (a thread in method called from caller), and signs out before it is answered. */
    private void signOutBeforeTheAnswer(Runnable action, String method, String caller) throws Exception {
        // The server serves under its own monitor, so while this thread holds it the request can't
        // be answered. The session is cleared inside the block, which makes the answer arrive only
        // after the sign-out.
        synchronized (server) {
            action.run();
            // AppRun.inCall gives a check that some thread is inside method as called from caller.
            // The awaits inside the block still run the looper, so the app keeps working while the
            // server waits.
            await(caller + "'s " + method + " under way", AppRun.inCall(method, caller));
            activity.session.clear();
        }
    }

    /**
     * An account the stand-in already has for email (as after an earlier sign-in elsewhere), so
     * what a test gives it is there when this sign-in's own /me refresh asks.
     */
    private JSONObject existingAccount(String email) throws Exception {
        // The id and name are taken from the part before the '@': a mailbox "a" gives the id u-a
        // and the name a.
        String id = "u-" + email.substring(0, email.indexOf('@'));
        // The record is put straight into server.accounts with the fields the account fetch reads,
        // such as status active, 3 name changes left and private favorites. A later signIn with
        // the same email finds this account instead of making one.
        JSONObject account = new JSONObject().put("account_id", id).put("email", email).put("name", email.substring(0, email.indexOf('@')))
                .put("status", "active").put("name_changes_left", 3).put("privacy", new JSONObject().put("public_favorites", false));
        server.accounts.put(id, account);
        return account;
    }

    /** Taps the view showing text, or its nearest clickable parent. */
    private static void tap(View root, String text) {
        tapView(find(root, text), text);
    }

    private static void tapView(View v, String text) {
        // A null view means no view showed the text, and the assert names that text.
        assertNotNull("no view showing " + text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        // Idling the looper runs what the click posted before the caller checks the screen.
        ShadowLooper.idleMainLooper();
    }

    /** Opens the sign-in sheet from the 我的 tab and asks for a code for email. */
    private LoginSheet requestCode(String email) throws Exception {
        // The sheet opens from the 登录 entry of the account section, and AccountManager.overlay
        // holds it while it is open.
        tap(activity.settingsPage.accountSection, "登录");
        return sendCode(email);
    }

    /** Asks the open sign-in sheet for a code for email. */
    private LoginSheet sendCode(String email) throws Exception {
        LoginSheet sheet = AccountManager.overlay;
        // A sheet must already be open, whether from requestCode or from a tap that needs an
        // account, such as favoriting.
        assertNotNull(sheet);
        sheet.emailInput.setText(email);
        sheet.sendButton.performClick();
        // The await also needs loginButton, because the sheet makes the button of the code step
        // only after a send succeeds; after a failed send it stays null. The server stores codes
        // by the lower-cased address, hence toLowerCase.
        await("code step: " + sheet.errorText.getText(), () -> server.codeFor(email.toLowerCase()) != null && sheet.loginButton != null);
        return sheet;
    }

    @Test
    public void signInByEmailCode() throws Exception {
        // The address is given with capitals, but the asserts look the code up in lower case, so a
        // case difference doesn't keep the code from being found.
        LoginSheet sheet = requestCode("Reader@Example.test");
        assertNotNull(server.codeFor("reader@example.test"));
        sheet.codeInput.setText(server.codeFor("reader@example.test"));
        await("signed in", () -> activity.session.isSignedIn());
        // The token the app keeps must be one the server issued.
        assertTrue(server.tokens.containsKey(activity.session.getToken()));
        // A successful sign-in closes the sheet, and the account section then offers 账户与资料 in
        // place of 登录.
        assertNull(AccountManager.overlay);
        assertNotNull(find(activity.settingsPage.accountSection, "账户与资料"));
    }

    @Test
    public void wrongCodeIsCountedAgainstTheAddress() throws Exception {
        LoginSheet sheet = requestCode("wrong@example.test");
        // The wrong code is whichever of two fixed six-digit codes differs from the issued one, so
        // it never matches by chance.
        String wrong = "000000".equals(server.codeFor("wrong@example.test")) ? "111111" : "000000";
        sheet.codeInput.setText(wrong);
        await("error shown", () -> sheet.errorText.getText().toString().contains("还可以再试"));
        assertFalse(activity.session.isSignedIn());
        // After one miss the error counts 4 more tries. Five misses in all lock the address, as
        // fiveWrongCodesLockTheAddress shows.
        assertTrue(sheet.errorText.getText().toString().contains("4"));
    }

    @Test
    public void closingTheSheetLeavesSignedOut() throws Exception {
        tap(activity.settingsPage.accountSection, "登录");
        LoginSheet sheet = AccountManager.overlay;
        // 关闭 has to take the sheet out of the view tree as well as clear the overlay.
        tap(sheet, "关闭");
        assertNull(AccountManager.overlay);
        assertNull(sheet.getParent());
        assertFalse(activity.session.isSignedIn());
        // Back closes it too, not the app.
        tap(activity.settingsPage.accountSection, "登录");
        // Back goes through the dispatcher, as a system Back would. The open sheet takes it, and
        // the activity keeps running.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertNull(AccountManager.overlay);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void refreshWithARevokedTokenSignsOut() throws Exception {
        signIn("gone@example.test");
        tap(activity.settingsPage.accountSection, "账户与资料");
        // Clearing every server token revokes the app's token, so the /me refresh that follows is
        // refused and the app signs itself out.
        server.tokens.clear();
        AccountManager.refreshMe();
        await("signed out", () -> !activity.session.isSignedIn());
        assertNotNull(find(activity.settingsPage.accountSection, "登录"));
        // The 我的 page and 账户与资料, empty without an account, no longer cover the settings list.
        assertNull(activity.settingsPage.profileView);
        // An empty stack means no account page is left over the settings list.
        assertTrue(activity.settingsPage.stack.isEmpty());
    }

    @Test
    public void accountAnswerFetchedBeforeASignOutIsLeft() throws Exception {
        signIn("gone-later@example.test");
        // The account page's ProfileLoader fetch is held at the server, and the session is cleared
        // before it is answered. The answer must then leave no accountName behind.
        signOutBeforeTheAnswer(() -> tap(activity.settingsPage.accountSection, "账户与资料"), "fetchAccount", "ProfileLoader");
        awaitFetchesAnswered();
        assertNull(activity.prefs.prefs.getString("accountName", null));
        // So is the answer to the fetch that a sign-in starts for 我的.
        LoginSheet sheet = requestCode("next@example.test");
        // The token count tells when the server has taken the code. Thread.sleep is used instead
        // of await so the looper doesn't run and the sign-in's own follow-up work hasn't started
        // yet.
        int issued = server.tokens.size();
        sheet.codeInput.setText(server.codeFor("next@example.test"));
        // The service has taken the code (the looper isn't run, so nothing the sign-in starts is under way yet).
        for (int i = 0; i < 200 && server.tokens.size() == issued; i++) Thread.sleep(25);
        assertTrue(server.tokens.size() != issued);
        // Holding the server keeps the AccountActionTask fetch, which the sign-in starts,
        // unanswered. The awaits inside run the looper, which is what lets the sign-in finish, and
        // the session is cleared before the fetch is answered.
        synchronized (server) {
            await("signed in", () -> activity.session.isSignedIn());
            await("AccountActionTask's fetchAccount under way", AppRun.inCall("fetchAccount", "AccountActionTask"));
            activity.session.clear();
        }
        awaitFetchesAnswered();
        assertNull(activity.prefs.prefs.getString("accountName", null));
    }

    @Test
    public void renameAndDeletionAnswersSentBeforeASignOutAreLeft() throws Exception {
        JSONObject account = signIn("renamed-late@example.test");
        tap(activity.settingsPage.accountSection, "账户与资料");
        awaitFetchesAnswered();
        // The first EditText on the account page is the nickname field.
        firstEdit(topPage()).setText("晚到的名字");
        // 保存 sends updateName from a DispatchTask, and the sign-out comes while that request is
        // held.
        signOutBeforeTheAnswer(() -> tap(topPage(), "保存"), "updateName", "DispatchTask");
        // The server does apply the rename. The test's point is that the app ignores the answer
        // because it comes after the sign-out.
        await("name saved", () -> "晚到的名字".equals(account.optString("name")));
        awaitFetchesAnswered();
        assertNull(activity.prefs.prefs.getString("accountName", null));
        // No stored name, no changes-left count and no 已保存 toast show that the late answer was
        // dropped.
        assertNull(activity.session.nameChangesLeft);
        assertFalse(org.robolectric.shadows.ShadowToast.showedToast("已保存"));
        // So is the answer to a deletion.
        JSONObject other = signIn("deleted-late@example.test");
        tap(activity.settingsPage.accountSection, "账户与资料");
        // The first 注销账户 opens the confirm page. There the word 注销 has to be typed into the page's
        // last field before the button of the same name works.
        tap(topPage(), "注销账户");
        last(topPage(), EditText.class).setText("注销");
        // tapLast picks the confirm page's button, not its title, which shows the same words.
        signOutBeforeTheAnswer(() -> tapLast(topPage(), "注销账户"), "execute", "TaskRunnable");
        // pending_delete is the status the server gives to an account whose deletion has been
        // asked for.
        await("deletion asked", () -> "pending_delete".equals(other.optString("status")));
        awaitFetchesAnswered();
        assertFalse(org.robolectric.shadows.ShadowToast.showedToast("已提交注销，7 天内用这个邮箱登录可撤销"));
    }

    @Test
    public void changeNickname() throws Exception {
        JSONObject account = signIn("nick@example.test");
        tap(activity.settingsPage.accountSection, "账户与资料");
        View page = topPage();
        // The page's own account fetch is in first, so its answer can't land after the save's.
        await("page loaded", () -> ((java.util.concurrent.ThreadPoolExecutor) activity.settingsPage.executor).getActiveCount() == 0);
        EditText field = firstEdit(page);
        // The field is filled with the current name, which signIn's account gets from the part
        // before the '@'.
        assertEquals("nick", field.getText().toString());
        field.setText("新名字");
        tap(page, "保存");
        await("name saved", () -> "新名字".equals(account.optString("name")));
        // A saved name is also kept in the app's preferences under accountName.
        await("name stored", () -> "新名字".equals(activity.prefs.prefs.getString("accountName", null)));
    }

    private static EditText firstEdit(View root) {
        // The search is depth first, parent before children, and it stops at the first EditText.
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
        // The server marks the account pending_delete, and the app then signs out by itself.
        await("deletion asked", () -> "pending_delete".equals(account.optString("status")));
        await("signed out", () -> !activity.session.isSignedIn());
        // Signing in again during the cool-off brings up the pending notice, a view tagged
        // sub_box_pending_snackbar in the activity's content frame.
        signIn("bye@example.test");
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertNotNull(content.findViewWithTag("sub_box_pending_snackbar"));
        await("cancel row", () -> find(activity.settingsPage.accountSection, "撤销注销") != null);
        // In the cool-off the sign-in leaves the settings list, where the cancel row is, on top.
        assertNull(activity.settingsPage.profileView);
        tap(activity.settingsPage.accountSection, "撤销注销");
        // 撤销注销 makes the server set the status back to active.
        await("deletion cancelled", () -> "active".equals(account.optString("status")));
    }

    /** Taps the last view showing text (a page's button under a title of the same words). */
    private static void tapLast(View root, String text) {
        java.util.List<TextView> all = new java.util.ArrayList<>();
        // collect gathers every exact match in depth-first order, so the list's last entry is the
        // view met last, below the title.
        collect(root, text, all);
        assertFalse("no view showing " + text, all.isEmpty());
        tapView(all.get(all.size() - 1), text);
    }

    private static void collect(View root, String text, java.util.List<TextView> out) {
        // A match is added before its children are searched, so parents come before their
        // descendants in out.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) out.add((TextView) root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), text, out);
        }
    }

    /** Presses the positive button of the dialog on screen. */
    private static void confirm() {
        // ShadowDialog gives the dialog shown last. Either the AndroidX or the platform
        // AlertDialog may be the one on screen, so both classes are handled.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Idling runs what the positive button posted.
        ShadowLooper.idleMainLooper();
    }

    /** The first view under root with the content description, or null. */
    private static View described(View root, String description) {
        // String.valueOf turns a missing description into "null", which none of the descriptions
        // asked for here equals.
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
        // The token is kept before the sign-out so that the test can check that the server dropped
        // it afterwards.
        String token = activity.session.getToken();
        await("account row", () -> described(activity.settingsPage.rootLayout, "退出登录") != null);
        // The 退出登录 control is found by its content description. Its click opens a confirmation
        // dialog, which confirm() accepts.
        described(activity.settingsPage.rootLayout, "退出登录").performClick();
        ShadowLooper.idleMainLooper();
        confirm();
        assertFalse(activity.session.isSignedIn());
        // The app tells the server about the sign-out in the background, so the token's removal is
        // awaited rather than asserted.
        await("server told", () -> !server.tokens.containsKey(token));
        // The 我的 page closes; the settings list offers 登录.
        assertNull(activity.settingsPage.profileView);
        assertNotNull(find(activity.settingsPage.accountSection, "登录"));
    }

    @Test
    public void logOutOtherDevices() throws Exception {
        JSONObject account = signIn("devs@example.test");
        // A second device is put straight into the account's device list and the server's tokens.
        // The device list shows it as name · Android, from its platform.
        account.getJSONArray("devices").put(new JSONObject().put("id", "tOther").put("name", "旧手机").put("platform", "android"));
        server.tokens.put("tOther", account.getString("account_id"));
        tap(activity.settingsPage.accountSection, "账户与资料");
        tap(topPage(), "登录的设备");
        await("device list", () -> find(topPage(), "退出其他所有设备") != null);
        assertNotNull(find(topPage(), "旧手机 · Android"));
        tap(topPage(), "退出其他所有设备");
        confirm();
        // 退出其他所有设备 removes every token but the app's own, including tOther.
        await("others signed out", () -> !server.tokens.containsKey("tOther"));
        await("told", () -> "已退出其他所有设备".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // The app's own token must survive signing the other devices out.
        assertTrue(server.tokens.containsKey(activity.session.getToken()));
    }

    @Test
    public void makeFavoritesPublic() throws Exception {
        JSONObject account = signIn("priv@example.test");
        tap(activity.settingsPage.accountSection, "账户与资料");
        tap(topPage(), "隐私");
        await("switches", () -> last(topPage(), androidx.appcompat.widget.SwitchCompat.class) != null);
        // The first switch on the privacy page is the public-favorites one, which starts off.
        androidx.appcompat.widget.SwitchCompat first = firstSwitch(topPage());
        first.performClick();
        // optJSONObject reads the account record the server changes in place, so the await sees
        // the saved value.
        await("privacy saved", () -> account.optJSONObject("privacy").optBoolean("public_favorites"));
        // The other switches are open too: the last turns 「回复和 @」通知 off.
        last(topPage(), androidx.appcompat.widget.SwitchCompat.class).performClick();
        // notify_reply defaults to true when it is missing, so only a stored false ends the wait.
        await("notice setting saved", () -> !account.optJSONObject("privacy").optBoolean("notify_reply", true));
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
        // msg2's account exists before anything is added, so the release added below reaches its
        // inbox too; the end of the test depends on that.
        existingAccount("msg2@example.test");
        JSONObject account = signIn("msg@example.test");
        requestThenUpload("MSG-001", "片一");
        requestThenUpload("MSG-002", "片二");
        // Version code 220 named 0.4.3 becomes the message "新版本 0.4.3", counted under the 更新 chip
        // as "更新 1".
        server.addRelease(220, "0.4.3", new byte[] {4, 3}, false);
        // The server's list of this account's messages is read to check their read flags later.
        java.util.List<JSONObject> inbox = server.messages.get(account.getString("account_id"));
        tap(activity.settingsPage.rootLayout, "消息");
        await("message rows", () -> find(activity.settingsPage.rootLayout, "MSG-002 有字幕了") != null);
        // A kind's chip keeps only that kind; a second tap shows all again.
        tap(activity.settingsPage.rootLayout, "更新 1");
        assertNull(find(activity.settingsPage.rootLayout, "MSG-002 有字幕了"));
        assertNotNull(find(activity.settingsPage.rootLayout, "新版本 0.4.3"));
        tap(activity.settingsPage.rootLayout, "更新 1");
        assertNotNull(find(activity.settingsPage.rootLayout, "MSG-002 有字幕了"));
        // tabItems[3] is the 我的 tab; its icon is the item's second child, and the unread dot is
        // drawn as that icon's foreground.
        android.widget.ImageView tabIcon = (android.widget.ImageView) activity.tabItems[3].getChildAt(1);
        await("unread dot on the tab", () -> tabIcon.getForeground() != null);
        // The dot has room on the icon.
        tabIcon.getForeground().setBounds(0, 0, tabIcon.getWidth(), tabIcon.getHeight());
        assertFalse(((android.graphics.drawable.LayerDrawable) tabIcon.getForeground()).getDrawable(0).getBounds().isEmpty());
        tap(activity.settingsPage.rootLayout, "全部已读");
        // 全部已读 has to reach the server for every message.
        await("all read", () -> inbox.stream().allMatch(m -> m.optBoolean("read")));
        await("dot gone", () -> tabIcon.getForeground() == null);
        // The inbox stored in the messages preferences file records an unread count of 0.
        assertTrue(activity.getSharedPreferences("subbox.messages", 0).getString("inbox", "").contains("\"unread\":0"));
        // Back with a message open closes the message, as the list's ‹ does; the list stays.
        activity.selectTab(3);
        tap(activity.settingsPage.rootLayout, "MSG-002 有字幕了");
        // Tapping a row opens its detail as detailPanel on the message list.
        assertNotNull(activity.settingsPage.dialogView.detailPanel);
        activity.getOnBackPressedDispatcher().onBackPressed();
        // Back closes only the detail panel and keeps the list.
        assertNull(activity.settingsPage.dialogView.detailPanel);
        assertNotNull(find(activity.settingsPage.rootLayout, "MSG-002 有字幕了"));
        // 全部已读 was this account's: the next account's update message is unread.
        signOut();
        signIn("msg2@example.test");
        await("the next account's unread dot", () -> tabIcon.getForeground() != null);
    }

    /** The signed-in user asks for code's subtitle from its page; it is uploaded later. */
    private void requestThenUpload(String code, String title) throws Exception {
        // onMainFrameStarted sets the page the bridge is serving; the page's code is the
        // lower-cased form of code in the URL.
        activity.bridge.onMainFrameStarted("https://video.test/v/" + code.toLowerCase());
        // The bridge request is shaped like a message from the page's script: a requestId, a type
        // and a body.
        activity.bridge.request(new JSONObject().put("requestId", code).put("type", "requestSubtitle")
                .put("body", new JSONObject().put("code", code)).toString());
        // Once the server holds the request, adding the subtitle gives the user who asked a 有字幕了
        // message with the code in it.
        await("asked", () -> server.requests.containsKey(code));
        server.addSubtitle(code, title, "WEBVTT\n\n00:00:01.000 --> 00:00:02.000\n你好\n");
    }

    @Test
    public void unblockFromBlockedUsers() throws Exception {
        JSONObject account = signIn("blk@example.test");
        server.accounts.put("u900", new JSONObject().put("account_id", "u900").put("name", "吵闹的人").put("email", "noisy@example.test"));
        // The block is made over HTTP with the app's own token, as another client of the same
        // account could make it.
        http("POST", "/v1/blocks/u900", activity.session.getToken(), null);
        tap(activity.settingsPage.accountSection, "账户与资料");
        tap(topPage(), "已屏蔽的用户");
        await("blocked row", () -> find(topPage(), "吵闹的人") != null);
        tap(topPage(), "解除");
        // The blocker's set in server.blocks ends up empty after 解除.
        await("unblocked", () -> server.blocks.get(account.optString("account_id")).isEmpty());
    }

    @Test
    public void openOwnPublicProfile() throws Exception {
        signIn("home@example.test");
        activity.selectTab(3);
        tap(activity.settingsPage.accountSection, "账户与资料");
        View account = topPage();
        tap(account, "我的主页");
        // topPage() != account shows a new page was pushed, and "home" is the name taken from the
        // address.
        await("profile page", () -> topPage() != account && find(topPage(), "home") != null);
        // Back closes the page on top, not the app.
        activity.getOnBackPressedDispatcher().onBackPressed();
        // Back pops only the profile page; the account page is on top again.
        assertTrue(topPage() == account && !activity.isFinishing());
    }

    @Test
    public void checkForUpdateWhenUpToDate() throws Exception {
        // The check run at start-up must be over before the test starts its own.
        await("start-up check done", () -> !activity.updater.checking);
        // Tapped while a silent check (the start's) runs, it is told that check's outcome.
        activity.updater.checkForUpdate(false, new app.cover.SubtitleActions(activity, 16));
        tap(activity.settingsPage.rootLayout, "检查更新");
        await("status line", () -> activity.settingsPage.updateStatusText.getText().toString().contains("已是最新版本"));
    }

    @Test
    public void checkForUpdateOffersAndDownloadsNewRelease() throws Exception {
        // Version code 200 named 0.4.0 with 4 bytes. The dialog title joins the two as "发现新版本
        // 0.4.0 (200)".
        server.addRelease(200, "0.4.0", new byte[] {1, 2, 3, 4}, false);
        await("start-up check done", () -> !activity.updater.checking);
        // The dialog from before the tap is kept so that the await waits for a new one.
        android.app.Dialog before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        tap(activity.settingsPage.rootLayout, "检查更新");
        await("update dialog", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != before
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(find(dialog.getWindow().getDecorView(), "发现新版本 0.4.0 (200)"));
        // The status line ends with the found version in the same form as the title.
        assertTrue(activity.settingsPage.updateStatusText.getText().toString().endsWith(" · 新版本 0.4.0 (200)"));
        confirm();
        // The download goes into getUpdateDir under a name built from the version name, and its
        // length must equal the 4 served bytes.
        java.io.File apk = new java.io.File(activity.updater.getUpdateDir(), "subbox-0.4.0.apk");
        await("download", () -> apk.isFile() && apk.length() == 4);
        assertEquals(4, server.apks.get("subbox-0.4.0.apk").length);
    }

    @Test
    public void signInEventsAreUploaded() throws Exception {
        signIn("ev@example.test");
        await("events sent", () -> {
            // Each round moves the looper clock on by 61 seconds so that any timed upload of the
            // event queue comes due. server.events is copied before the loop because the server
            // adds to it from its own threads.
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
        // A lookup request carries the page URL and the video's code. Its answer makes the bar
        // follow the video and set videoKey.
        activity.bridge.request(new JSONObject().put("requestId", "l1").put("type", "lookup")
                .put("body", new JSONObject().put("page_url", page).put("code", "FAV-001")).toString());
        await("video followed", () -> activity.browserSocial.videoKey != null);
        String key = activity.browserSocial.videoKey;
        activity.browserSocial.favoriteButton.performClick();
        // The favorite tap is run on the main looper before the overlay is checked.
        ShadowLooper.idleMainLooper();
        // Favoriting needs an account, so the tap opens the sign-in sheet instead of sending
        // anything.
        assertNotNull(AccountManager.overlay);
        LoginSheet sheet = sendCode("fav@example.test");
        sheet.codeInput.setText(server.codeFor("fav@example.test"));
        await("signed in", () -> activity.session.isSignedIn());
        // After the sign-in the favorite is sent without another tap, keyed by the followed video.
        await("favorite sent", () -> server.favorites.containsKey(key) && !server.favorites.get(key).isEmpty());
        // The bar shows the favorite as set.
        assertTrue(activity.browserSocial.favorited);
    }

    @Test
    public void signingInShowsTheAccountsOwnFavoriteOnTheBar() throws Exception {
        JSONObject account = existingAccount("kept@example.test");
        server.addSubtitle("FAV-002", "标题", "WEBVTT\n\n00:00:01.000 --> 00:00:02.000\n你好\n");
        String page = "https://video.test/v/fav-002";
        java.util.Map<String, String> fans = new java.util.HashMap<>();
        // server.favorites maps a video key to account id → page URL.
        fans.put(account.getString("account_id"), page);
        server.favorites.put("FAV-002", fans);
        activity.bridge.onMainFrameStarted(page);
        activity.bridge.request(new JSONObject().put("requestId", "f2").put("type", "lookup")
                .put("body", new JSONObject().put("page_url", page).put("code", "FAV-002")).toString());
        await("video followed", () -> activity.browserSocial.videoKey != null);
        // Signed out, the bar doesn't show the account's favorite, even though the server has it.
        assertFalse(activity.browserSocial.favorited);
        signIn("kept@example.test");
        // After the sign-in the bar shows the account's own favorite as 已藏.
        await("the account's favorite shown", () -> "已藏".equals(activity.browserSocial.favoriteButton.getText().toString()));
    }

    @Test
    public void myPageListsAndOpensFavorites() throws Exception {
        JSONObject account = existingAccount("mine@example.test");
        java.util.Map<String, String> fans = new java.util.HashMap<>();
        // The stored URL carries a #t=10 fragment. The assert at the end expects the web view to
        // load it without that fragment.
        fans.put(account.getString("account_id"), "https://video.test/v/fav-777#t=10");
        server.favorites.put("FAV-777", fans);
        signIn("mine@example.test");
        // The 1 收藏 stat is found by content description, which comes with the profile's stats.
        await("stats", () -> described(activity.settingsPage.rootLayout, "1 收藏") != null);
        java.util.List<TextView> all = new java.util.ArrayList<>();
        collect(activity.settingsPage.rootLayout, "video.test", all);
        assertFalse(all.isEmpty());
        // Rows show the site's host, video.test. Tapping the first one switches to tab 0 and loads
        // the favorite's page there.
        tapView(all.get(0), "video.test");
        assertEquals(0, activity.currentTab);
        assertEquals("https://video.test/v/fav-777", org.robolectric.Shadows.shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void fiveWrongCodesLockTheAddress() throws Exception {
        LoginSheet sheet = requestCode("lock@example.test");
        // The wrong code is picked the same way as in wrongCodeIsCountedAgainstTheAddress.
        String wrong = "000000".equals(server.codeFor("lock@example.test")) ? "111111" : "000000";
        for (int i = 0; i < 5; i++) {
            // Clearing the field first makes each identical entry a new change, so every try is
            // submitted; submitting turns false once its answer is in.
            sheet.codeInput.setText("");
            sheet.codeInput.setText(wrong);
            await("try " + i, () -> !sheet.submitting);
        }
        // After five misses the error says the address has had too many tries (尝试太多次).
        await("lock shown", () -> sheet.errorText.getText().toString().contains("尝试太多次"));
        // The lock also disables the login button.
        assertFalse(sheet.loginButton.isEnabled());
        assertFalse(activity.session.isSignedIn());
    }

    @Test
    public void openMessageMarksItRead() throws Exception {
        JSONObject account = signIn("detail@example.test");
        requestThenUpload("READ-007", "第七部");
        requestThenUpload("READ-008", "第八部");
        // Newest first: READ-008's message, then READ-007's.
        java.util.List<JSONObject> inbox = server.messages.get(account.getString("account_id"));
        tap(activity.settingsPage.rootLayout, "消息");
        await("message rows", () -> find(activity.settingsPage.rootLayout, "READ-007 有字幕了") != null);
        tap(activity.settingsPage.rootLayout, "READ-007 有字幕了");
        await("detail", () -> find(activity.settingsPage.rootLayout, "第七部") != null);
        // Opening READ-007's message marks only that message read on the server.
        await("read sent", () -> inbox.get(1).optBoolean("read"));
        assertFalse(inbox.get(0).optBoolean("read"));
        // Back closes the message, then the list.
        app.ui2.MessageListView list = activity.settingsPage.dialogView;
        android.widget.LinearLayout detail = list.detailPanel;
        // The detail's ‹ removes its panel from the view tree and clears detailPanel.
        tap(detail, "‹");
        assertNull(list.detailPanel);
        assertNull(detail.getParent());
        assertNotNull(find(list, "READ-008 有字幕了"));
        // The list's ‹ then closes the list, which clears dialogView.
        tap(list, "‹");
        assertNull(activity.settingsPage.dialogView);
        assertNull(list.getParent());
    }

    @Test
    public void signingInWithTheMessageListOpenKeepsIt() throws Exception {
        activity.selectTab(3);
        tap(activity.settingsPage.rootLayout, "消息");
        // The sign-in comes while the message list is on top of the 我的 tab.
        signIn("list@example.test");
        // The list stays on top; Back closes it, and the app stays.
        activity.getOnBackPressedDispatcher().onBackPressed();
        // Back closes the list that the sign-in left open.
        assertNull(activity.settingsPage.dialogView);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backToHomeLeavesTheWebPage() {
        activity.webView.loadUrl("https://video.test/v/home-1");
        org.robolectric.shadows.ShadowWebView web = org.robolectric.Shadows.shadowOf(activity.webView);
        // The start page is loaded as data with a base URL, and the object recorded for it is
        // kept.
        Object startPage = web.getLastLoadDataWithBaseURL();
        activity.selectTab(3);
        tap(activity.settingsPage.rootLayout, "回到首页");
        assertEquals(0, activity.currentTab);
        assertTrue(web.getLastLoadDataWithBaseURL() != startPage && "sub://home".equals(web.getLastLoadDataWithBaseURL().baseUrl));
    }

    @Test
    public void shareAppCopiesTheLink() {
        tap(activity.settingsPage.rootLayout, "分享 Sub-box");
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // The clipboard holds the share text, which starts with an https link.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("https://"));
    }

    @Test
    public void signingInBringsTheAccountsUnreadMessages() throws Exception {
        existingAccount("inbox@example.test");
        // Version code 230 named 0.4.4; the release gives the account an unread message before it
        // signs in.
        server.addRelease(230, "0.4.4", new byte[] {4, 4}, false);
        signIn("inbox@example.test");
        android.widget.ImageView tabIcon = (android.widget.ImageView) activity.tabItems[3].getChildAt(1);
        // The inbox fetch that comes with the sign-in brings the message and the dot.
        await("unread dot after the sign-in", () -> tabIcon.getForeground() != null);
        // Signed out, the account's messages go with it.
        activity.selectTab(3);
        await("account row", () -> described(activity.settingsPage.rootLayout, "退出登录") != null);
        described(activity.settingsPage.rootLayout, "退出登录").performClick();
        ShadowLooper.idleMainLooper();
        confirm();
        // Signing out drops the account's messages, and the dot with them.
        await("dot gone after the sign-out", () -> tabIcon.getForeground() == null);
    }

    @Test
    public void importantMessagePopsUpOnce() throws Exception {
        JSONObject account = signIn("pop@example.test");
        // A release that must be taken is an important message.
        server.addRelease(410, "1.1.0", new byte[] {4, 1}, true);
        // The message's id is read so that the popped record can be checked later.
        long id = server.messages.get(account.getString("account_id")).get(0).getLong("id");
        try {
            // The popup is tried once per start of the app: start it again, still signed in.
            activity.finish();
            app.messages.MessageManager.fetched = false; // as in a new process
            activity = AppRun.start(server);
            // The sign-in is kept across the restart.
            assertTrue(activity.session.isSignedIn());
            // Only the new activity's unread badge listens to the inbox, and only its player to the network.
            assertEquals(1, app.messages.MessageManager.listeners.stream().filter(l -> l instanceof app.cover.ActivityTask).count());
            assertEquals(1, app.media3.NetworkMonitor.listeners.stream().filter(l -> l instanceof app.ui2.PlayerCallback).count());
            // The start-up check's own update prompt shows too.
            await("popup", () -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                    .anyMatch(d -> d.isShowing() && find(d.getWindow().getDecorView(), "新版本 1.1.0") != null));
            // The popped record in the messages preferences file names the message's id, so the
            // same message won't pop up again.
            assertTrue(activity.getSharedPreferences("subbox.messages", 0).getString("popped", "").contains(String.valueOf(id)));
        } finally {
            // The pending mandatory release is kept in a static, shared by every test.
            app.download.UpdateManager.latestRelease = null;
        }
    }

    @Test
    public void fullFavoritesList() throws Exception {
        JSONObject account = existingAccount("many@example.test");
        // Six favorites, MANY-001 to MANY-006, each with its own page URL.
        for (int i = 1; i <= 6; i++) {
            java.util.Map<String, String> fans = new java.util.HashMap<>();
            fans.put(account.getString("account_id"), "https://video.test/v/many-" + i);
            server.favorites.put("MANY-00" + i, fans);
        }
        signIn("many@example.test");
        await("stats", () -> described(activity.settingsPage.rootLayout, "6 收藏") != null);
        // 更多 › opens the full list as likeListView on the 我的 page.
        tap(activity.settingsPage.rootLayout, "更多 ›");
        app.ui.FavoritesPage mine = activity.settingsPage.profileView;
        assertNotNull(mine.likeListView);
        // All six rows show the host video.test.
        await("full list", () -> {
            java.util.List<TextView> rows = new java.util.ArrayList<>();
            collect(mine.likeListView, "video.test", rows);
            return rows.size() == 6;
        });
        // Back closes the list, not the app.
        activity.selectTab(3);
        // Back closes the full list and clears likeListView.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertNull(mine.likeListView);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void decoderOrderIsDraggedAndBackClosesWhatLiesOnTop() throws Exception {
        activity.selectTab(3);
        // Signed out, the tab shows the settings list, with no way to an empty 我的 page.
        assertNull(activity.settingsPage.profileView);
        // The 我的 label is in the view tree but is not shown to a signed-out user.
        assertFalse(find(activity.settingsPage.rootLayout, "我的").isShown());
        tap(activity.settingsPage.rootLayout, "解码顺序");
        app.ui2.DecoderOrderPanel panel = activity.settingsPage.decoderPanel;
        // The idle lets the panel lay out its engine rows before they are touched.
        ShadowLooper.idleMainLooper();
        // vlc, the first row, dragged below the last row goes last.
        View first = panel.engineList.getChildAt(0);
        View lastRow = panel.engineList.getChildAt(2);
        int[] at = new int[2];
        lastRow.getLocationOnScreen(at);
        // The drop point is one pixel below the bottom of the last row: its top on screen plus its
        // height, plus 1.
        float below = at[1] + lastRow.getHeight() + 1;
        first.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 1, 0));
        first.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, 10, below, 0));
        // The new order is saved in kernelOrder, with the dragged engine last.
        assertEquals("native,system,vlc", activity.prefs.prefs.getString("kernelOrder", null));
        // Back closes the panel, then the message list; signed out, the settings list is the last.
        activity.getOnBackPressedDispatcher().onBackPressed();
        // Back hides the panel by making it GONE.
        assertEquals(View.GONE, panel.getVisibility());
        tap(activity.settingsPage.rootLayout, "消息");
        assertNotNull(activity.settingsPage.dialogView);
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertNull(activity.settingsPage.dialogView);
        // Signed out, nothing is left on the tab, so this Back finishes the activity.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertNull(activity.settingsPage.profileView);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unlikeFromRecentLikes() throws Exception {
        JSONObject account = existingAccount("likes@example.test");
        String id = account.getString("account_id");
        java.util.Set<String> fans = new java.util.LinkedHashSet<>();
        fans.add(id);
        server.likes.put("LIKE-001", fans);
        signIn("likes@example.test");
        await("stats", () -> described(activity.settingsPage.rootLayout, "1 点赞") != null);
        // "♥ 赞" is a liked row. The tap shows "♡ 赞" at once, before the server has agreed.
        tap(activity.settingsPage.rootLayout, "♥ 赞");
        assertNotNull(find(activity.settingsPage.rootLayout, "♡ 赞"));
        // The unlike reaches the server and removes the account's id from that video's likes.
        await("unliked", () -> !server.likes.get("LIKE-001").contains(id));
        // The account is fetched again: its counts follow.
        await("counts", () -> described(activity.settingsPage.rootLayout, "0 点赞") != null);
    }

    @Test
    public void changeAvatarFromAlbum() throws Exception {
        JSONObject account = signIn("face@example.test");
        await("account row", () -> described(activity.settingsPage.rootLayout, "设置头像") != null);
        described(activity.settingsPage.rootLayout, "设置头像").performClick();
        ShadowLooper.idleMainLooper();
        android.app.Dialog chooser = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // 从相册选择 starts an activity for a result, and the test answers it with a file URI.
        tap(chooser.getWindow().getDecorView(), "从相册选择");
        java.io.File photo = new java.io.File(activity.getCacheDir(), "photo.jpg");
        // An 800×600 JPEG is written to the cache folder as the picked photo.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(800, 600, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(activity);
        android.content.Intent asked = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(asked, android.app.Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(photo)));
        await("crop screen", () -> app.ui.ImageCropView.current != null);
        app.ui.ImageCropView crop = app.ui.ImageCropView.current;
        // Lay the screen out at a phone's size and drag the picture as far left as it goes.
        crop.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2208, View.MeasureSpec.EXACTLY));
        crop.layout(0, 0, 1080, 2208);
        View overlay = crop.getChildAt(0);
        long t = android.os.SystemClock.uptimeMillis();
        // The drag goes from (540,1104) to (40,1104), 500 px to the left, in one move.
        overlay.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 540, 1104, 0));
        overlay.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 16, android.view.MotionEvent.ACTION_MOVE, 40, 1104, 0));
        overlay.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 32, android.view.MotionEvent.ACTION_UP, 40, 1104, 0));
        // The picture still covers the circle: its right edge stays at the circle's.
        assertEquals(crop.pivot.centerX + crop.pivot.radius, crop.transform.translateX + crop.source.getWidth() * crop.transform.scale, 0.5);
        tap(crop, "确定");
        // 确定 takes the crop screen out of the view tree and sends the avatar.
        assertNull(crop.getParent());
        String id = account.getString("account_id");
        await("avatar sent", () -> server.avatars.containsKey(id));
        // The server keeps the uploaded bytes under the account id.
        assertTrue(server.avatars.get(id).length > 0);
        // Back on the crop screen closes it, as its 取消 does, not the app.
        described(activity.settingsPage.rootLayout, "设置头像").performClick();
        ShadowLooper.idleMainLooper();
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(photo)));
        await("crop screen again", () -> app.ui.ImageCropView.current != null);
        activity.getOnBackPressedDispatcher().onBackPressed();
        // Back clears ImageCropView.current and leaves the activity running.
        assertNull(app.ui.ImageCropView.current);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void badAddressAndUnchangedOrShortNicknameAreRefusedLocally() throws Exception {
        tap(activity.settingsPage.accountSection, "登录");
        LoginSheet sheet = AccountManager.overlay;
        sheet.emailInput.setText("not-an-address");
        sheet.sendButton.performClick();
        // The address format is checked on the device, so no code is asked for.
        assertEquals("邮箱格式不对", sheet.errorText.getText().toString());
        assertTrue(server.codes.isEmpty());
        tap(sheet, "关闭");

        JSONObject account = signIn("rules@example.test");
        tap(activity.settingsPage.accountSection, "账户与资料");
        View page = topPage();
        // Saving an unchanged name gives the toast 没有改动.
        tap(page, "保存");
        assertEquals("没有改动", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // A one-character name fails the 2–16 rule.
        firstEdit(page).setText("x");
        tap(page, "保存");
        assertEquals("昵称 2–16 个字", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("rules", account.optString("name"));
        // Neither save reaches the server: the name stays rules and the 3 changes left stay 3.
        assertEquals(3, account.optInt("name_changes_left"));
    }

    @Test
    public void downloadWithWrongHashIsRefused() throws Exception {
        server.addRelease(201, "0.4.1", new byte[] {5, 6, 7, 8}, false);
        // The release's sha256 is overwritten, so the downloaded bytes fail the check.
        server.releases.get(0).put("sha256", "0000000000000000000000000000000000000000000000000000000000000000");
        await("start-up check done", () -> !activity.updater.checking);
        tap(activity.settingsPage.rootLayout, "检查更新");
        await("update dialog", () -> {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && find(d.getWindow().getDecorView(), "发现新版本 0.4.1 (201)") != null;
        });
        confirm();
        // The refusal is shown in a dialog whose text contains 校验没通过.
        await("refused", () -> {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            java.util.List<TextView> texts = new java.util.ArrayList<>();
            collectContaining(d.getWindow().getDecorView(), "校验没通过", texts);
            return d.isShowing() && !texts.isEmpty();
        });
        // A refused download leaves no apk file behind.
        assertFalse(new java.io.File(activity.updater.getUpdateDir(), "subbox-0.4.1.apk").exists());
    }

    private static void collectContaining(View root, String text, java.util.List<TextView> out) {
        // Unlike collect, a TextView matches when its text contains text anywhere.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) out.add((TextView) root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) collectContaining(group.getChildAt(i), text, out);
        }
    }

    /** Another device of the same user, talking to the stand-in over HTTP: signs in and returns its token. */
    private String otherDevice(String email, String name) throws Exception {
        // A code is asked for over HTTP first, so that codeFor has one to give for the verify
        // call.
        http("POST", "/v1/auth/code", null, new JSONObject().put("email", email));
        JSONObject device = new JSONObject().put("name", name).put("platform", "android");
        // The verify answer is JSON, and its token field is the other device's token.
        return new JSONObject(http("POST", "/v1/auth/verify", null,
                new JSONObject().put("email", email).put("code", server.codeFor(email)).put("device", device))).getString("token");
    }

    private String http(String method, String path, String token, JSONObject body) throws Exception {
        // The URL is the server's base joined with path.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.base() + path).openConnection();
        c.setRequestMethod(method);
        // The token goes in as an authorization header of the Bearer kind.
        if (token != null) c.setRequestProperty("authorization", "Bearer " + token);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("content-type", "application/json");
            // The JSON body is sent as UTF-8 with content-type application/json.
            c.getOutputStream().write(body.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        // An error status makes getInputStream throw IOException, which fails the test; the answer
        // is read whole otherwise.
        try (java.io.InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    @Test
    public void logOutAllFromAnotherDeviceSignsThisOneOut() throws Exception {
        signIn("far@example.test");
        String other = otherDevice("far@example.test", "平板");
        // others=1 sent from the other device removes every token but its own, this app's
        // included.
        http("DELETE", "/v1/me/devices?others=1", other, null);
        // Opening 消息 makes the app call the server with its dead token.
        tap(activity.settingsPage.rootLayout, "消息");
        await("signed out", () -> !activity.session.isSignedIn());
        // The app tells the user the sign-in has lapsed (登录已失效，请重新登录).
        await("told", () -> "登录已失效，请重新登录".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertNotNull(find(activity.settingsPage.accountSection, "登录"));
    }

    @Test
    public void logOutOneDevice() throws Exception {
        signIn("one@example.test");
        String other = otherDevice("one@example.test", "旧平板");
        tap(activity.settingsPage.accountSection, "账户与资料");
        tap(topPage(), "登录的设备");
        // The other device is listed as its name · Android.
        await("device list", () -> find(topPage(), "旧平板 · Android") != null);
        // 退出 on that row signs out only that device.
        tap(topPage(), "退出");
        await("device signed out", () -> !server.tokens.containsKey(other));
        await("told", () -> "已退出『旧平板』".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // The app's own token must survive.
        assertTrue(server.tokens.containsKey(activity.session.getToken()));
    }

    @Test
    public void resendCodeAfterTheCountdown() throws Exception {
        LoginSheet sheet = requestCode("again@example.test");
        String first = server.codeFor("again@example.test");
        // Right after a send the resend button counts down from 60 seconds.
        assertEquals("60 秒后可重发", sheet.resendButton.getText().toString());
        sheet.resendButton.performClick();
        ShadowLooper.idleMainLooper();
        // A tap during the countdown sends nothing, so the code is unchanged.
        assertEquals(first, server.codeFor("again@example.test"));
        // The sheet's clock is Robolectric's, so moving the looper 61 seconds ends the countdown.
        ShadowLooper.idleMainLooper(61, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("重新发送", sheet.resendButton.getText().toString());
        sheet.resendButton.performClick();
        await("resent", () -> "验证码已重新发送".equals(sheet.errorText.getText().toString()) && !sheet.submitting);
        // The resend issues a new code, and the countdown starts again at 60.
        assertFalse(first.equals(server.codeFor("again@example.test")));
        assertEquals("60 秒后可重发", sheet.resendButton.getText().toString());
        sheet.codeInput.setText(server.codeFor("again@example.test"));
        await("signed in", () -> activity.session.isSignedIn());
    }

    /** Opens another user's public profile as a tap on a comment's author name does, and its "⋯" menu. */
    private android.widget.PopupMenu profileMenu(String accountId, String name) throws Exception {
        // The profile's "更多" control is found by content description, and its click opens a
        // PopupMenu, which Robolectric records.
        described(profile(accountId, name), "更多").performClick();
        return org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
    }

    /** Opens another user's public profile as a tap on a comment's author name does. */
    private View profile(String accountId, String name) throws Exception {
        android.app.Dialog profile;
        // The page draws its answer only once its window is attached, one frame after show();
        // the stand-in holds its answer (it serves under its own lock) until that frame has run,
        // as a real network is slower than a frame.
        synchronized (server) {
            // The dialog is opened under the server's lock, so its fetch can't be answered yet.
            CommonUtils.showAccountDialog(activity, activity.api, activity.settingsPage.executor, accountId);
            profile = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            // 20 ms of looper time runs the frame that attaches the window before the lock is let
            // go.
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        // The profile has drawn once the user's name shows in it.
        await("profile", () -> find(profile.getWindow().getDecorView(), name) != null);
        return profile.getWindow().getDecorView();
    }

    private void signOut() throws Exception {
        // signOut opens 我的 when no profile page is up, since 退出登录 is on that page.
        if (activity.settingsPage.profileView == null) tap(activity.settingsPage.rootLayout, "我的");
        await("account row", () -> described(activity.settingsPage.rootLayout, "退出登录") != null);
        described(activity.settingsPage.rootLayout, "退出登录").performClick();
        ShadowLooper.idleMainLooper();
        confirm();
    }

    /** The count a profile shows above label. */
    private static String count(View profile, String label) {
        // The count is the first child of the parent of its label.
        return ((TextView) ((ViewGroup) find(profile, label).getParent()).getChildAt(0)).getText().toString();
    }

    @Test
    public void profileShowsWhatTheUserSaidAndCalibrated() throws Exception {
        String vtt = "WEBVTT\n\n00:00:01.000 --> 00:00:02.000\n你好\n";
        String first = server.addSubtitle("ABC-201", "一", vtt);
        String second = server.addSubtitle("ABC-202", "二", vtt);
        JSONObject talker = signIn("talker@example.test");
        // Two comments, one on each subtitle.
        activity.api.postComment("ABC-201", "第一条", null, null, null, java.util.Collections.emptyList());
        activity.api.postComment("ABC-202", "第二条", null, null, null, java.util.Collections.emptyList());
        // Calibrations of +1500 ms for the first subtitle and −500 ms for the second.
        app.cover.ApiClient.reportOffset(activity.api, first, 1500, 600000L);
        app.cover.ApiClient.reportOffset(activity.api, second, -500, 600000L);
        signOut();
        // An administrator writes the first subtitle back; the calibration sent for it is taken up.
        signIn("boss@example.test").put("is_admin", true);
        // Writing the first subtitle back with its 1500 ms offset takes up the talker's
        // calibration: 被采纳 becomes 1.
        activity.api.writebackSubtitle(1500, 600000L, first, null);
        signOut();
        View page = profile(talker.getString("account_id"), "talker");
        java.time.LocalDate today = java.time.LocalDate.now();
        // The account was made in this run, so the join line shows this year and month.
        assertNotNull(find(page, today.getYear() + " 年 " + today.getMonthValue() + " 月加入"));
        assertEquals("2", count(page, "校准"));
        assertEquals("1", count(page, "被采纳"));
        assertEquals("2", count(page, "评论"));
        assertNotNull(find(page, "第二条"));
        assertNotNull(find(page, "ABC-201"));
        // The −500 ms offset shows as −0.5 秒, written with a minus sign.
        assertNotNull(find(page, "−0.5 秒"));
        // Favorites aren't public unless the user makes them so.
        assertNotNull(find(page, "没有公开的收藏"));
    }

    private static void pick(android.widget.PopupMenu menu, String title) {
        for (int i = 0; i < menu.getMenu().size(); i++) {
            android.view.MenuItem item = menu.getMenu().getItem(i);
            if (title.equals(String.valueOf(item.getTitle()))) {
                // The menu item's click listener is called directly through the popup's shadow,
                // and then the looper is idled.
                org.robolectric.Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // A title missing from the menu fails the test, with the title named.
        throw new AssertionError("no menu item " + title);
    }

    @Test
    public void blockUserFromProfile() throws Exception {
        JSONObject account = signIn("calm@example.test");
        // The other user has to exist on the server for the profile to load, with status active.
        server.accounts.put("u901", new JSONObject().put("account_id", "u901").put("name", "话多的人").put("email", "loud@example.test").put("status", "active"));
        pick(profileMenu("u901", "话多的人"), "屏蔽");
        // getOrDefault covers the blocker having no set yet.
        await("blocked", () -> server.blocks.getOrDefault(account.optString("account_id"), new java.util.HashSet<>()).contains("u901"));
        await("told", () -> "已屏蔽".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void reportUserFromProfileAndBlock() throws Exception {
        JSONObject account = signIn("judge@example.test");
        server.accounts.put("u902", new JSONObject().put("account_id", "u902").put("name", "发广告的").put("email", "ads@example.test").put("status", "active"));
        pick(profileMenu("u902", "发广告的"), "举报");
        // The sheet has a window of its own, over the profile's.
        android.app.Dialog window = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View sheet = window.getWindow().getDecorView();
        assertNotNull(find(sheet, "举报用户"));
        // The second child of the title's parent is taken as the first reason row.
        tapView((View) ((ViewGroup) find(sheet, "举报用户").getParent()).getChildAt(1), "first reason");
        // The last switch on the sheet asks for the user to be blocked too.
        last(sheet, androidx.appcompat.widget.SwitchCompat.class).setChecked(true);
        tap(sheet, "提交");
        await("report stored", () -> !server.reports.isEmpty());
        JSONObject report = server.reports.get(0);
        assertEquals("user", report.getString("target_type"));
        assertEquals("u902", report.getString("target_id"));
        // also_block is sent with the report, and the server blocks the user as well.
        assertTrue(report.getBoolean("also_block"));
        assertFalse(report.optString("reason").isEmpty());
        await("told", () -> "已提交举报，并屏蔽了这个用户".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // Submitting closes the report sheet's window.
        assertFalse(window.isShowing());
        assertTrue(server.blocks.get(account.getString("account_id")).contains("u902"));
    }

    @Test
    public void settingsSwitchesAreKept() throws Exception {
        String[] titles = {"字幕", "自动匹配在线字幕", "自动加载同名本地字幕", "显示播放统计"};
        for (String title : titles) {
            // Each row is its label's grandparent, and the row's switch is its last SwitchCompat;
            // a tap flips each setting away from its default.
            last((View) find(activity.settingsPage.rootLayout, title).getParent().getParent(), androidx.appcompat.widget.SwitchCompat.class).performClick();
            ShadowLooper.idleMainLooper();
        }
        // The player's 字幕 button writes the same setting: the tab shows it, and a tap turns it off again.
        activity.playerPage.setSubtitlesShown(true);
        activity.selectTab(3);
        last((View) find(activity.settingsPage.rootLayout, "字幕").getParent().getParent(), androidx.appcompat.widget.SwitchCompat.class).performClick();
        // The player's subtitle button reads 字幕关 after the tap.
        assertEquals("字幕关", activity.playerPage.transportBar.getSubtitleButton().getText().toString());
        android.content.SharedPreferences prefs = activity.prefs.prefs;
        assertFalse(activity.prefs.isEnabled());
        assertFalse(activity.prefs.isAutoMatch());
        assertFalse(prefs.getBoolean("autoLocalSubtitle", true));
        // After the taps, 字幕, auto-match and local auto-load are off and the playback stats are
        // on.
        assertTrue(prefs.getBoolean("playbackStats", false));
        // A new start of the app shows them as they were left; a sign-in sheet left open went with the old one.
        tap(activity.settingsPage.accountSection, "登录");
        LoginSheet sheet = AccountManager.overlay;
        activity.finish();
        activity = AppRun.start(server);
        for (String title : titles) {
            androidx.appcompat.widget.SwitchCompat toggle = last((View) find(activity.settingsPage.rootLayout, title).getParent().getParent(), androidx.appcompat.widget.SwitchCompat.class);
            // After the restart only 显示播放统计 is checked.
            assertEquals(title, "显示播放统计".equals(title), toggle.isChecked());
        }
        tap(activity.settingsPage.accountSection, "登录");
        // The new app opens a new sheet and doesn't reuse the one left open before the restart.
        assertTrue(AccountManager.overlay != null && AccountManager.overlay != sheet);
    }

    @Test
    public void clearThePlayerCache() throws Exception {
        // The cache row shows under the saved servers: start with one saved.
        activity.prefs.prefs.edit().putString("remoteServers", new org.json.JSONArray().put(new JSONObject().put("id", "s1")
                .put("protocol", "FTP").put("name", "家里").put("host", "127.0.0.1").put("port", 2121)).toString()).commit();
        activity.finish();
        activity = AppRun.start(server);
        app.playback.DiskCache cache = app.support.BufferPool.cacheFor(app.playback.DiskCache.bufferPool, activity);
        // Two 4096-byte blocks under one key give a total of 8192.
        cache.openEditor("0123456789abcdef0123456789abcdef").writeBlock(0, new byte[4096]);
        cache.openEditor("0123456789abcdef0123456789abcdef").writeBlock(1, new byte[4096]);
        assertEquals(8192, cache.totalSize);
        // A restart finds the blocks again, oldest first.
        assertEquals(8192, new app.playback.DiskCache(cache.directory, 1L << 30).totalSize);
        activity.selectTab(2);
        tap(activity.networkPage.listContainer.getRootView(), "清除播放缓存");
        confirm();
        // Clearing empties both the count and the folder.
        assertEquals(0, cache.totalSize);
        assertEquals(0, cache.directory.list().length);
        assertEquals("已清除", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** Drags the row's content left on a phone-wide row and lets it settle open. */
    private static void swipeLeft(app.ui.SwipeDeleteLayout row) {
        // The row is measured at a width of 1080 with its height left free, so it has a size for
        // the touch events.
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, 1080, row.getMeasuredHeight());
        long t = android.os.SystemClock.uptimeMillis();
        // The drag goes from x 900 to 500 in two moves, 400 px to the left, drifting a few pixels
        // down.
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 900, 20, 0));
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 16, android.view.MotionEvent.ACTION_MOVE, 700, 22, 0));
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 32, android.view.MotionEvent.ACTION_MOVE, 500, 24, 0));
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 48, android.view.MotionEvent.ACTION_UP, 500, 24, 0));
        // 200 ms of looper time lets the row settle.
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        // An open row has its content moved by −actionWidth, with the delete action visible.
        assertEquals(-row.actionWidth, row.content.getTranslationX(), 0.5);
        assertEquals(View.VISIBLE, row.deleteAction.getVisibility());
    }

    @Test
    public void swipeDeletesARecentFavorite() throws Exception {
        JSONObject account = existingAccount("swipe@example.test");
        java.util.Map<String, String> fans = new java.util.HashMap<>();
        fans.put(account.getString("account_id"), "https://video.test/v/swipe-1");
        server.favorites.put("SWIPE-001", fans);
        signIn("swipe@example.test");
        await("stats", () -> described(activity.settingsPage.rootLayout, "1 收藏") != null);
        // The recent-favorites row on the 我的 page is a SwipeDeleteLayout.
        app.ui.SwipeDeleteLayout row = last(activity.settingsPage.profileView, app.ui.SwipeDeleteLayout.class);
        assertNotNull(row);
        swipeLeft(row);
        row.deleteAction.performClick();
        ShadowLooper.idleMainLooper();
        // The delete removes the account from the video's favorites on the server.
        await("favorite deleted", () -> !server.favorites.get("SWIPE-001").containsKey(account.optString("account_id")));
        // The row is gone once the list has been rebuilt.
        await("row gone", () -> last(activity.settingsPage.profileView, app.ui.SwipeDeleteLayout.class) == null);
    }

    @Test
    public void offlineQueueIsSentWhenTheServerAnswersAgain() throws Exception {
        // A like kept while offline, from before a restart of the app: online, it is sent at the start.
        activity.getSharedPreferences("subbox.offline", 0).edit().putString("queue", new org.json.JSONArray()
                .put(new JSONObject().put("k", "like").put("v", "QUEUE-000").put("on", true).put("at", 1000)).toString()).commit();
        // The in-memory entries are cleared so that the restart has to load them from the
        // preferences.
        app.media3.OfflineQueue.queue.entries.clear();
        activity.finish();
        activity = AppRun.start(server);
        // Online at the start, the queue is sent and emptied.
        await("sent at the start", () -> server.likes.containsKey("QUEUE-000") && app.media3.OfflineQueue.queue.entries.isEmpty());
        // Another, with the service gone at the start: it waits.
        activity.getSharedPreferences("subbox.offline", 0).edit().putString("queue", new org.json.JSONArray()
                .put(new JSONObject().put("k", "like").put("v", "QUEUE-001").put("on", true).put("at", 1000)).toString()).commit();
        // The port is kept so that the server started later is reached at the same address.
        int port = java.net.URI.create(server.base()).getPort();
        server.stop();
        activity.finish();
        activity = AppRun.start(server);
        // With the server stopped, the send at the start fails and the entry stays.
        await("start's send failed", () -> !app.media3.OfflineQueue.flushing);
        assertEquals(1, app.media3.OfflineQueue.queue.entries.size());
        android.net.Network network = org.robolectric.shadows.ShadowNetwork.newInstance(7);
        try {
            // The failed send says that the service doesn't answer: offline.
            await("offline", () -> !app.media3.NetworkMonitor.online && !app.media3.NetworkMonitor.probing);
            assertEquals(View.VISIBLE, activity.offlineBanner.getVisibility());
            // The service answers again; the next network change probes it and sends the queue.
            server = ApiServer.start(port);
            // onAvailable is how a network change reaches the app. It makes the app probe the
            // server again and then send the queue.
            activity.networkCallback.onAvailable(network);
            await("online", () -> app.media3.NetworkMonitor.online);
            assertEquals(View.GONE, activity.offlineBanner.getVisibility());
            // The like is sent under the session's user id.
            await("like sent", () -> server.likes.containsKey("QUEUE-001") && server.likes.get("QUEUE-001").contains(activity.session.getUserId()));
            await("queue emptied", () -> app.media3.OfflineQueue.queue.entries.isEmpty());
        } finally {
            // NetworkMonitor's state is shared by every test.
            app.media3.NetworkMonitor.systemOnline = true;
            app.media3.NetworkMonitor.probeResult = null;
            app.media3.NetworkMonitor.online = true;
            app.media3.NetworkMonitor.probing = false;
        }
    }

    /** Robolectric's package manager: this app's signer, and the signer of the archive at path. */
    private void signers(byte[] installed, String archivePath, byte[] archive) {
        org.robolectric.shadows.ShadowPackageManager pm = org.robolectric.Shadows.shadowOf(activity.getPackageManager());
        // The installed package's signer is replaced in Robolectric's package info.
        pm.getInternalMutablePackageInfo(activity.getPackageName()).signingInfo = signingInfo(installed);
        android.content.pm.PackageInfo apk = new android.content.pm.PackageInfo();
        apk.packageName = activity.getPackageName();
        apk.signingInfo = signingInfo(archive);
        // setPackageArchiveInfo makes an archive query for the apk's path give back the other
        // signer, so the app has two signers to compare.
        pm.setPackageArchiveInfo(archivePath, apk);
    }

    private static android.content.pm.SigningInfo signingInfo(byte[] certificate) {
        // SigningInfo is made and filled through Robolectric's shadow, which lets its signatures
        // be set.
        android.content.pm.SigningInfo info = org.robolectric.shadow.api.Shadow.newInstanceOf(android.content.pm.SigningInfo.class);
        ((org.robolectric.shadows.ShadowSigningInfo) org.robolectric.shadow.api.Shadow.extract(info))
                .setSignatures(new android.content.pm.Signature[] {new android.content.pm.Signature(certificate)});
        return info;
    }

    /** Asks for the update, takes it, and waits for the downloaded file. */
    private java.io.File downloadRelease(int versionCode, String versionName, byte[] apk) throws Exception {
        server.addRelease(versionCode, versionName, apk, false);
        // The check run at start-up must be over before the tap starts a new one.
        await("start-up check done", () -> !activity.updater.checking);
        tap(activity.settingsPage.rootLayout, "检查更新");
        await("update dialog", () -> {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && find(d.getWindow().getDecorView(), "发现新版本 " + versionName + " (" + versionCode + ")") != null;
        });
        confirm();
        java.io.File file = new java.io.File(activity.updater.getUpdateDir(), "subbox-" + versionName + ".apk");
        // The download is over when the file exists with the served length.
        await("download", () -> file.isFile() && file.length() == apk.length);
        return file;
    }

    @Test
    public void downloadedUpdateWithTheSameSignerIsInstalled() throws Exception {
        byte[] signer = "installed-signer-certificate".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        java.io.File file = new java.io.File(activity.updater.getUpdateDir(), "subbox-0.5.0.apk");
        signers(signer, file.getPath(), signer);
        // The install permission is granted, so the app can go on to the installer.
        org.robolectric.Shadows.shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        downloadRelease(300, "0.5.0", new byte[] {9, 8, 7});
        org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(activity);
        // The installer is an activity for the package-archive MIME type.
        await("installer opened", () -> {
            android.content.Intent next = shadow.peekNextStartedActivity();
            return next != null && "application/vnd.android.package-archive".equals(next.getType());
        });
        android.content.Intent install = shadow.getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_VIEW, install.getAction());
        // The apk is handed over as a content URI from the app's FileProvider, not as a file path.
        assertEquals("content://club.alreto.subbox.updates/updates/subbox-0.5.0.apk", install.getData().toString());
        // The app's log tells which way the comparison went.
        await("signers compared", () -> {
            try {
                // The app's log records the outcome of the comparison, SAME here.
                return new String(app.log.Logger2.readLogTail(), java.nio.charset.StandardCharsets.UTF_8).contains("签名比对 subbox-0.5.0.apk：SAME");
            } catch (java.io.IOException e) {
                return false;
            }
        });
    }

    @Test
    public void downloadedUpdateWithAnotherSignerIsNotInstalled() throws Exception {
        java.io.File file = new java.io.File(activity.updater.getUpdateDir(), "subbox-0.5.1.apk");
        signers("installed-signer-certificate".getBytes(java.nio.charset.StandardCharsets.UTF_8), file.getPath(),
                "someone-elses-certificate".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        org.robolectric.Shadows.shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        downloadRelease(301, "0.5.1", new byte[] {6, 5, 4});
        await("signature dialog", () -> {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            java.util.List<TextView> texts = new java.util.ArrayList<>();
            if (d != null) collectContaining(d.getWindow().getDecorView(), "签名", texts);
            return d != null && d.isShowing() && !texts.isEmpty();
        });
        // A different signer stops the install: no activity is started.
        assertNull(org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity());
        // The version code 301 is remembered as updateReinstallCode.
        assertEquals(301, activity.prefs.prefs.getInt("updateReinstallCode", 0));
        // 导出设置 shares the settings, not the sign-in.
        activity.prefs.prefs.edit().putString("accountToken", "t-secret").commit();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        // The chooser's intent carries the share intent as EXTRA_INTENT, and its text holds the
        // settings as JSON.
        android.content.Intent shared = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getParcelableExtra(android.content.Intent.EXTRA_INTENT);
        String text = shared.getStringExtra(android.content.Intent.EXTRA_TEXT);
        assertTrue(text.contains("\"updateReinstallCode\":301") && !text.contains("t-secret"));
    }

    @Test
    public void publicFavoritesSwitchOnMyPage() throws Exception {
        JSONObject account = signIn("open@example.test");
        await("switch row", () -> find(activity.settingsPage.profileView, "公开我的收藏") != null);
        // The row is the label's grandparent on the 我的 page.
        View row = (View) find(activity.settingsPage.profileView, "公开我的收藏").getParent().getParent();
        androidx.appcompat.widget.SwitchCompat toggle = last(row, androidx.appcompat.widget.SwitchCompat.class);
        // Public favorites start off.
        assertFalse(toggle.isChecked());
        toggle.performClick();
        ShadowLooper.idleMainLooper();
        await("privacy saved", () -> account.optJSONObject("privacy").optBoolean("public_favorites"));
    }

    @Test
    public void mandatoryUpdateCannotBeDismissed() throws Exception {
        // Version code 400 named 1.0.0, marked mandatory.
        server.addRelease(400, "1.0.0", new byte[] {1, 1, 2, 3, 5}, true);
        try {
            // The check at start-up finds it.
            activity.finish();
            activity = AppRun.start(server);
            await("update prompt", () -> {
                android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                java.util.List<TextView> texts = new java.util.ArrayList<>();
                if (d != null) collectContaining(d.getWindow().getDecorView(), "这个版本必须更新后才能继续使用", texts);
                return d != null && d.isShowing() && !texts.isEmpty();
            });
            android.app.Dialog prompt = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            // Back doesn't close the prompt of a mandatory update.
            prompt.onBackPressed();
            assertTrue(prompt.isShowing());
            java.io.File apk = new java.io.File(activity.updater.getUpdateDir(), "subbox-1.0.0.apk");
            byte[] signer = "installed-signer-certificate".getBytes(java.nio.charset.StandardCharsets.UTF_8);
            // The archive's signer is the same as the installed one, so the install isn't refused
            // over the signature.
            signers(signer, apk.getPath(), signer);
            confirm();
            await("download", () -> apk.isFile() && apk.length() == 5);
            // Back from the system setting without the install permission, it asks again.
            await("permission asked", () -> {
                android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                return d != prompt && d != null && d.isShowing();
            });
            // The permission dialog sends the user to the system setting; no permission is given
            // here.
            confirm();
            // onResume stands for coming back from that setting, and the app asks again.
            activity.onResume();
            await("asked again", () -> activity.updater.updateDialog != null && activity.updater.updateDialog.isShowing());
        } finally {
            // The pending mandatory release is kept in a static, shared by every test.
            app.download.UpdateManager.latestRelease = null;
        }
    }

    @Test
    public void likeTheWebVideo() throws Exception {
        server.addSubtitle("LIKE-WEB", "标题", "WEBVTT\n\n00:00:01.000 --> 00:00:02.000\n你好\n");
        String page = "https://video.test/v/like-web";
        // Someone else liked it already: the bar shows that once the video's state is in.
        java.util.Set<String> fans = new java.util.LinkedHashSet<>();
        fans.add("someone");
        server.likes.put("LIKE-WEB", fans);
        activity.bridge.onMainFrameStarted(page);
        activity.bridge.request(new JSONObject().put("requestId", "k1").put("type", "lookup")
                .put("body", new JSONObject().put("page_url", page).put("code", "LIKE-WEB")).toString());
        // The bar shows one like from someone else as "赞 1".
        await("video state", () -> "LIKE-WEB".equals(activity.browserSocial.videoKey)
                && "赞 1".equals(activity.browserSocial.likeButton.getText().toString()));
        // Liking needs no account.
        activity.browserSocial.likeButton.performClick();
        ShadowLooper.idleMainLooper();
        assertNull(AccountManager.overlay);
        // The tap counts the like at once, as 已赞 2.
        assertEquals("已赞 2", activity.browserSocial.likeButton.getText().toString());
        await("like sent", () -> server.likes.get("LIKE-WEB").contains(activity.session.getUserId()));
        // Signing in takes the guest's like and subtitle offsets along to the account; of two offsets
        // for one subtitle, the account's newer one (from another device) stays and comes here.
        long now = System.currentTimeMillis();
        // Offsets of +1500 ms for subtitle 777 and −500 ms for 778, both with fingerprint fp1, are
        // put in the shared cache under its lock.
        synchronized (app.lookup.OffsetCacheHolder.lock) {
            app.lookup.OffsetCacheHolder.cache.setOffset("777", "fp1", 1500L, 0L, now);
            app.lookup.OffsetCacheHolder.cache.setOffset("778", "fp1", -500L, 0L, now);
        }
        existingAccount("liker@example.test");
        // The server's key joins owner, subtitle id and fingerprint with '|'. This offset for 778
        // is dated one minute later (now + 60000), so the account's 4500 wins over the local −500.
        server.offsets.put("u-liker|778|fp1", new JSONObject().put("subtitle_id", "778").put("fp_hash", "fp1")
                .put("offset_ms", 4500).put("updated_at", now + 60000).put("owner", "u-liker"));
        JSONObject account = signIn("liker@example.test");
        // 777 has no offset on the server, so the local one is uploaded for the account.
        await("offset sent", () -> server.offsets.containsKey("u-liker|777|fp1"));
        await("account's newer offset taken", () -> {
            synchronized (app.lookup.OffsetCacheHolder.lock) {
                return app.lookup.OffsetCacheHolder.cache.getEntry("778", "fp1").offsetMs == 4500L;
            }
        });
        // The merge toast counts one like taken along to the account.
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast("已登录，已合并本机数据：点赞 1 条"));
        assertTrue(server.likes.get("LIKE-WEB").contains(account.getString("account_id")));
        // A state fetched for the account that comes after the sign-out's own is left (the guest's is shown).
        app.ui2.DanmakuBar bar = activity.browserSocial;
        await("account's like shown", () -> "已赞 2".equals(bar.likeButton.getText().toString()));
        // A second server is started and made the app's apiBase, so the guest's calls after the
        // sign-out go there.
        ApiServer later = ApiServer.start(0);
        try {
            synchronized (server) {
                bar.executor.execute(new app.ui2.BackgroundFetchTask(bar, "LIKE-WEB", 1));
                // A fetch for the account is held at the old server. A thread BLOCKED in a method
                // named handle is the server waiting for the monitor this test holds.
                await("fetch waiting at the service", () -> Thread.getAllStackTraces().entrySet().stream().anyMatch(t -> t.getKey().getState() == Thread.State.BLOCKED
                        && java.util.Arrays.stream(t.getValue()).anyMatch(f -> f.getMethodName().equals("handle"))));
                activity.prefs.prefs.edit().putString("apiBase", later.base()).commit();
                activity.session.clear();
                // After the sign-out the bar shows the guest's state, which has no like on the new
                // server.
                await("guest's state shown", () -> "赞".equals(bar.likeButton.getText().toString()));
            }
            await("fetch answered", () -> ((java.util.concurrent.ThreadPoolExecutor) bar.executor).getActiveCount() == 0);
            ShadowLooper.idleMainLooper();
            // The held answer for the account arrives after the sign-out and must not bring back
            // 已赞.
            assertEquals("赞", bar.likeButton.getText().toString());
        } finally {
            later.stop();
        }
    }

    @Test
    public void interruptedDownloadResumes() throws Exception {
        byte[] apk = "the whole new version".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        // What an interrupted earlier download left behind.
        java.io.File dir = activity.updater.getUpdateDir();
        dir.mkdirs();
        // A .part file with the first 9 of the 21 bytes is what an interrupted download leaves.
        java.nio.file.Files.write(new java.io.File(dir, "subbox-0.6.0.apk.part").toPath(), java.util.Arrays.copyOf(apk, 9));
        java.io.File file = downloadRelease(310, "0.6.0", apk);
        assertTrue(java.util.Arrays.equals(apk, java.nio.file.Files.readAllBytes(file.toPath())));
        // The download asks only for the rest, bytes=9-, and the finished file equals all 21
        // bytes.
        assertEquals(java.util.Collections.singletonList("bytes=9-"), server.apkRanges);
    }

    @Test
    public void deletionAskedElsewhereIsToldOnTheNextFavorite() throws Exception {
        JSONObject account = signIn("later@example.test");
        tap(activity.settingsPage.accountSection, "账户与资料");
        // The account page and the message list are both open when the deletion comes.
        tap(activity.settingsPage.rootLayout, "消息");
        // The deletion is asked for from another device of the same user.
        String other = otherDevice("later@example.test", "电脑");
        // The delete request needs the word 注销 as its confirm field.
        http("POST", "/v1/me/delete", other, new JSONObject().put("confirm", "注销"));
        server.addSubtitle("LATE-001", "标题", "WEBVTT\n\n00:00:01.000 --> 00:00:02.000\n你好\n");
        String page = "https://video.test/v/late-001";
        activity.bridge.onMainFrameStarted(page);
        activity.bridge.request(new JSONObject().put("requestId", "p1").put("type", "lookup")
                .put("body", new JSONObject().put("page_url", page).put("code", "LATE-001")).toString());
        await("video followed", () -> activity.browserSocial.videoKey != null);
        String key = activity.browserSocial.videoKey;
        // The next favorite finds the account pending deletion and shows the pending notice.
        activity.browserSocial.favoriteButton.performClick();
        ViewGroup content = activity.findViewById(android.R.id.content);
        await("pending notice", () -> content.findViewWithTag("sub_box_pending_snackbar") != null);
        // The notice's 去撤销, tapped at once, leads to the 我的 tab, where the cancel row comes with the account refresh.
        tap(content.findViewWithTag("sub_box_pending_snackbar"), "去撤销");
        assertEquals(3, activity.currentTab);
        await("favorite undone", () -> !activity.browserSocial.favorited);
        // The favorite is taken back on the server too.
        assertTrue(server.favorites.getOrDefault(key, new java.util.HashMap<>()).isEmpty());
        await("cancel row", () -> find(activity.settingsPage.accountSection, "撤销注销") != null);
        assertEquals("pending_delete", account.getString("status"));
        assertTrue(find(activity.settingsPage.accountSection, "撤销注销").isShown());
        assertNull(activity.settingsPage.profileView);
        assertNull(activity.settingsPage.dialogView);
        // The account page and message list are closed, so the settings list with 撤销注销 is what
        // shows.
        assertTrue(activity.settingsPage.stack.isEmpty());
        // The notice itself is gone after the tap.
        assertNull(content.findViewWithTag("sub_box_pending_snackbar"));
    }

    @Test
    public void fullLikesListUnlikesAndDeletes() throws Exception {
        JSONObject account = existingAccount("hearts@example.test");
        String id = account.getString("account_id");
        for (int i = 1; i <= 22; i++) {
            java.util.Set<String> fans = new java.util.LinkedHashSet<>();
            fans.add(id);
            // %03d gives HEART-001 to HEART-022.
            server.likes.put(String.format("HEART-%03d", i), fans);
        }
        signIn("hearts@example.test");
        await("stats", () -> described(activity.settingsPage.rootLayout, "22 点赞") != null);
        tap(activity.settingsPage.rootLayout, "更多 ›");
        app.ui.LikeListView list = activity.settingsPage.profileView.likeListView;
        java.util.function.IntSupplier shown = () -> {
            java.util.List<TextView> rows = new java.util.ArrayList<>();
            collect(list, "♥ 赞", rows);
            return rows.size();
        };
        // A page of 20, then the rest on a tap of the status line.
        await("first page", () -> shown.getAsInt() == 20 && !list.loading);
        // A tap on the status line loads the last 2, and the line then reads 没有更多了.
        list.statusView.performClick();
        await("full list", () -> shown.getAsInt() == 22);
        assertEquals("没有更多了", list.statusView.getText().toString());
        // The heart of the first row takes its like back.
        View firstRow = find(list, "HEART-001");
        // The heart is the last TextView of the first row, the label's grandparent.
        tapView(last((View) firstRow.getParent().getParent(), TextView.class), "♥ 赞");
        await("unliked", () -> !server.likes.get("HEART-001").contains(id));
        // A swipe on the second row deletes it from the list.
        app.ui.SwipeDeleteLayout row = null;
        // The loop climbs from the label to the SwipeDeleteLayout that holds the row.
        for (ViewGroup v = (ViewGroup) find(list, "HEART-002").getParent(); row == null; v = (ViewGroup) v.getParent()) {
            if (v instanceof app.ui.SwipeDeleteLayout) row = (app.ui.SwipeDeleteLayout) v;
        }
        swipeLeft(row);
        row.deleteAction.performClick();
        ShadowLooper.idleMainLooper();
        await("deleted", () -> !server.likes.get("HEART-002").contains(id));
        // The deleted row leaves the list at once.
        assertNull(find(list, "HEART-002"));
    }

    @Test
    public void codeIsSentOnceTheServiceAnswersAgain() throws Exception {
        tap(activity.settingsPage.accountSection, "登录");
        LoginSheet sheet = AccountManager.overlay;
        int port = java.net.URI.create(server.base()).getPort();
        // The server is stopped before the send, so the send fails.
        server.stop();
        sheet.emailInput.setText("patient@example.test");
        sheet.sendButton.performClick();
        // The sheet shows a connection error (没连上服务器，检查网络后重试), and submitting is false again.
        await("error shown", () -> "没连上服务器，检查网络后重试".equals(sheet.errorText.getText().toString()) && !sheet.submitting);
        // loginButton is still null: the code step wasn't reached.
        assertNull(sheet.loginButton);
        // A server on the same port answers again, and sendCode succeeds from the same sheet.
        server = ApiServer.start(port);
        sendCode("patient@example.test");
        assertNotNull(server.codeFor("patient@example.test"));
    }

    @Test
    public void updateCheckTellsWhenTheServiceIsDown() throws Exception {
        await("start-up check done", () -> !activity.updater.checking);
        server.stop();
        tap(activity.settingsPage.rootLayout, "检查更新");
        // With the server down, the status line shows 检查更新失败.
        await("status line", () -> activity.settingsPage.updateStatusText.getText().toString().contains("检查更新失败"));
        // The failed check also clears checking, so a later check can start.
        assertFalse(activity.updater.checking);
    }

    @Test
    public void avatarFromTheCamera() throws Exception {
        JSONObject account = signIn("snap@example.test");
        await("account row", () -> described(activity.settingsPage.rootLayout, "设置头像") != null);
        described(activity.settingsPage.rootLayout, "设置头像").performClick();
        ShadowLooper.idleMainLooper();
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照");
        org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(activity);
        android.content.Intent asked = shadow.getNextStartedActivityForResult().intent;
        // 拍照 asks the camera through ACTION_IMAGE_CAPTURE.
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
        // The camera app writes its picture where it was asked to.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(600, 900, android.graphics.Bitmap.Config.ARGB_8888);
        // The test writes a 600×900 JPEG to activity.captureFile, where the camera was told to
        // write.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(activity.captureFile)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        java.io.File taken = activity.captureFile;
        // The camera's result carries no data; the picture is read from captureFile.
        shadow.receiveResult(asked, android.app.Activity.RESULT_OK, null);
        await("crop screen", () -> app.ui.ImageCropView.current != null);
        // The captured file is deleted once the crop screen has it.
        assertFalse(taken.exists());
        tap(app.ui.ImageCropView.current, "确定");
        String id = account.getString("account_id");
        await("avatar sent", () -> server.avatars.containsKey(id));
    }

    @Test
    public void updateMessageLeadsToTheUpdate() throws Exception {
        JSONObject account = signIn("news@example.test");
        await("start-up check done", () -> !activity.updater.checking);
        // The sign-in's inbox fetch is in first: 消息 then fetches again (a fetch on its way takes the next one's place).
        await("inbox fetched", () -> !app.messages.MessageManager.loading && !app.messages.MessageManager.refreshing);
        // The release is added only after the sign-in's inbox fetch, so the tap on 消息 has to fetch
        // it.
        server.addRelease(210, "0.4.2", new byte[] {4, 2}, false);
        android.app.Dialog before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        tap(activity.settingsPage.rootLayout, "消息");
        await("message row", () -> find(activity.settingsPage.rootLayout, "新版本 0.4.2") != null);
        tap(activity.settingsPage.rootLayout, "新版本 0.4.2");
        await("update button", () -> find(activity.settingsPage.rootLayout, "立即更新") != null);
        // 立即更新 on the message's detail opens the same update dialog that a check opens.
        tap(activity.settingsPage.rootLayout, "立即更新");
        await("update dialog", () -> {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return d != null && d != before && d.isShowing() && find(d.getWindow().getDecorView(), "发现新版本 0.4.2 (210)") != null;
        });
    }

    @Test
    public void privacyChangeIsUndoneWhenItCannotBeSaved() throws Exception {
        JSONObject account = signIn("undo@example.test");
        // Set on another device: the page's own load is in once its last switch shows it.
        account.getJSONObject("privacy").put("notify_reply", false);
        tap(activity.settingsPage.accountSection, "账户与资料");
        tap(topPage(), "隐私");
        await("loaded", () -> last(topPage(), androidx.appcompat.widget.SwitchCompat.class) != null
                && !last(topPage(), androidx.appcompat.widget.SwitchCompat.class).isChecked());
        // With the server stopped, the switch change can't be saved.
        server.stop();
        firstSwitch(topPage()).performClick();
        await("told", () -> "网络不通，稍后再试".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // The switch goes back to off on its own.
        await("switch back off", () -> !firstSwitch(topPage()).isChecked());
        // The server's record is left unchanged.
        assertFalse(account.getJSONObject("privacy").getBoolean("public_favorites"));
    }

    @Test
    public void blockedUsersComeInPages() throws Exception {
        JSONObject account = signIn("many-blocks@example.test");
        // The blocks set keeps insertion order, so b1 to b55 are stored in order.
        java.util.Set<String> mine = server.blocks.computeIfAbsent(account.getString("account_id"), k -> new java.util.LinkedHashSet<>());
        for (int i = 1; i <= 55; i++) {
            server.accounts.put("b" + i, new JSONObject().put("account_id", "b" + i).put("name", "屏蔽者" + i).put("email", "b" + i + "@example.test"));
            mine.add("b" + i);
        }
        tap(activity.settingsPage.accountSection, "账户与资料");
        tap(topPage(), "已屏蔽的用户");
        // The first page ends at 屏蔽者50, and 屏蔽者51 isn't shown yet.
        await("first page", () -> find(topPage(), "屏蔽者50") != null);
        assertNull(find(topPage(), "屏蔽者51"));
        tap(topPage(), "加载更多");
        // 加载更多 brings the last 5 blocked users.
        await("second page", () -> find(topPage(), "屏蔽者55") != null);
        // 屏蔽者1 is still on the page, so the second page is added below the first.
        assertNotNull(find(topPage(), "屏蔽者1"));
        // The 加载更多 button is gone once every blocked user is listed.
        assertNull(find(topPage(), "加载更多"));
    }
}
