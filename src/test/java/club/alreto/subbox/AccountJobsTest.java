package club.alreto.subbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
        activity = AppRun.start(server);
    }

    @After
    public void stop() {
        activity.finish();
        AccountManager.overlay = null;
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

    /** Taps the view showing text, or its nearest clickable parent. */
    private static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull("no view showing " + text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Opens the sign-in sheet from the 我的 tab and asks for a code for email. */
    private LoginSheet requestCode(String email) throws Exception {
        tap(activity.settingsPage.accountSection, "登录");
        LoginSheet sheet = AccountManager.overlay;
        assertNotNull(sheet);
        sheet.emailInput.setText(email);
        sheet.sendButton.performClick();
        await("code step", () -> server.codeFor(email) != null && sheet.loginButton != null);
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
}
