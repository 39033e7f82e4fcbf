/*
 * Runnable whose mode picks a CommentsPanel UI step. The steps are: remove the overlay, defer a
 * reload check to the main handler, reload when no reply or delete is pending, or update the
 * countdown.
 */
package app.playback;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public final class ViewTask implements Runnable {
    public final int mode;
    public final CommentsPanel panel;

    public ViewTask(CommentsPanel commentsPanel, int i) {
        this.mode = i;
        this.panel = commentsPanel;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ViewGroup viewGroup;
        switch (this.mode) {
            case 0:
                View view = this.panel.overlay;
                // The overlay is hidden first and then detached if it has a ViewGroup parent, so
                // an already detached overlay is only hidden.
                view.setVisibility(View.GONE);
                ViewParent parent = view.getParent();
                if (parent instanceof ViewGroup) {
                    viewGroup = (ViewGroup) parent;
                } else {
                    viewGroup = null;
                }
                if (viewGroup != null) {
                    viewGroup.removeView(view);
                    return;
                }
                return;
            case 1:
                CommentsPanel commentsPanel = this.panel;
                // Mode 1 does no work itself; it queues mode 2 on mainHandler, so the check runs
                // later on the main thread.
                commentsPanel.mainHandler.post(new ViewTask(commentsPanel, 2));
                return;
            case 2:
                CommentsPanel commentsPanel2 = this.panel;
                // The reload is skipped while a reply target is set or a delete is pending. Its
                // argument is true only when the panel is not already loading.
                if (commentsPanel2.replyTo == null && commentsPanel2.deletingId == null) {
                    commentsPanel2.loadComments(!commentsPanel2.loading);
                    return;
                }
                return;
            default:
                this.panel.updateCountdown();
                return;
        }
    }
}
