/*
 * Starts the app against a local ApiServer and checks its first screen. It then checks that
 * clicking a tab swaps which page is visible. The server is stopped in finally, so a failed assert
 * does not leave it running.
 */
package club.alreto.subbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsWithTabBarAndBrowser() throws Exception {
        ApiServer server = ApiServer.start(0);
        try {
            MainActivity activity = AppRun.start(server);
            assertEquals(View.VISIBLE, activity.tabBar.getVisibility());
            // The label is read from the tab item's first child, which must be a TextView.
            assertEquals("我的", ((TextView) activity.tabItems[3].getChildAt(0)).getText().toString());
            // A non-null parent shows the web view was put into the layout.
            assertNotNull(activity.webView.getParent());
            assertEquals(View.VISIBLE, activity.pages[0].getVisibility());
            // Notifications (of update downloads) are asked for.
            assertEquals(android.Manifest.permission.POST_NOTIFICATIONS,
                    org.robolectric.Shadows.shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

            // Clicking the third tab must hide the first page and show the third.
            activity.tabItems[2].performClick();
            assertEquals(View.GONE, activity.pages[0].getVisibility());
            assertEquals(View.VISIBLE, activity.pages[2].getVisibility());
        } finally {
            server.stop();
        }
    }
}
