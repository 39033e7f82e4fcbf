/*
 * Handles the account popup menu. The item titled 举报 opens a ReportDialog for this account,
 * passing !isMe and a CallbackAdapter(3, host). Every other item runs a BackgroundTask on the
 * host's executor with the menu, the host and the isMe flag.
 */
package app.ui;

import android.app.Activity;
import android.view.MenuItem;
import android.widget.PopupMenu;

import app.media.BackgroundTask;

public final class MenuClickListener implements PopupMenu.OnMenuItemClickListener {

    public final Activity activity;
    public final HomePage host;
    public final boolean isMe;
    public final PopupMenu menu;

    public MenuClickListener(final Activity context, final HomePage owner, final boolean isMe, final PopupMenu menu) {
        this.activity = context;
        this.host = owner;
        this.isMe = isMe;
        this.menu = menu;
    }

    @Override
    public boolean onMenuItemClick(final MenuItem item) {
        if (String.valueOf(item.getTitle()).equals("举报")) {
            new ReportDialog(
                    activity,
                    host.api,
                    host.executor,
                    "user",
                    host.accountId,
                    !isMe,
                    new CallbackAdapter(3, host)
            ).show();
        } else {
            host.executor.execute(new BackgroundTask(menu, host, isMe));
        }
        // Returning true marks the click as consumed.
        return true;
    }
}
