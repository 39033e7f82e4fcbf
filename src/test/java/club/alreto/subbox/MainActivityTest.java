package club.alreto.subbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsWithTabBarAndBrowser() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.tabBar.getVisibility());
        assertEquals("我的", ((TextView) activity.tabItems[3].getChildAt(0)).getText().toString());
        assertNotNull(activity.webView.getParent());
        assertEquals(View.VISIBLE, activity.pages[0].getVisibility());

        activity.tabItems[2].performClick();
        assertEquals(View.GONE, activity.pages[0].getVisibility());
        assertEquals(View.VISIBLE, activity.pages[2].getVisibility());
    }
}
