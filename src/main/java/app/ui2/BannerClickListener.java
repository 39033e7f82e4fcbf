package app.ui2;

import android.view.View;
import android.widget.LinearLayout;

import app.media3.EventTracker;

/**
 * Type 0 is the back button: it closes the detail panel when one is open, otherwise the message
 * view. Other types log a retry and reload.
 */
public final class BannerClickListener implements View.OnClickListener {
    public final int type;
    public final MessageListView owner;

    public BannerClickListener(MessageListView owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
                LinearLayout currentDetailPanel = owner.detailPanel;
                if (currentDetailPanel == null) {
                    owner.actionTask.invoke();
                } else {
                    owner.removeView(currentDetailPanel);
                    owner.detailPanel = null;
                }
                break;
            default:
                EventTracker.trackEvent("retry_click", "messages", "cache_shown", null);
                owner.refresh();
                break;
        }
    }
}
