/*
 * Turns clicks on the comments panel's views into panel actions, chosen by the code given at
 * construction: hiding the overlay, flipping the sort order and reloading, submitting, clearing
 * the reply target, or dismissing the menu popup.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import android.widget.PopupWindow;

import app.ui.AccountManager;
import app.ui.AccountSession;

public final class CommentPanelClickListener implements View.OnClickListener {
    public final int action;
    public final CommentsPanel owner;

    public CommentPanelClickListener(CommentsPanel commentsPanel, int action) {
        this.action = action;
        this.owner = commentsPanel;
    }

    @Override
    public final void onClick(View view) {
        CommentsPanel commentsPanel = this.owner;
        switch (this.action) {
            // Codes 0 and 1 do the same thing.
            case 0:
                commentsPanel.hideOverlay();
                return;
            case 1:
                commentsPanel.hideOverlay();
                return;
            case 2:
                String nextSort;
                // Any sort other than "hot", null included, switches to "hot"; "hot" switches to
                // "latest".
                if (Intrinsics.areEqual(commentsPanel.sortOrder, "hot")) {
                    nextSort = "latest";
                } else {
                    nextSort = "hot";
                }
                commentsPanel.sortOrder = nextSort;
                String label = Intrinsics.areEqual(nextSort, "hot") ? "最热" : "最新";
                commentsPanel.sortButton.setText(label);
                // sortOrder is stored before loadComments, so a response still in flight for the
                // old sort no longer matches the panel in CommentLoadTask.
                commentsPanel.loadComments(!commentsPanel.loading);
                return;
            case 3:
                AccountSession session = AccountManager.session;
                // A pending account deletion blocks posting and shows a snackbar instead.
                if (AccountManager.isPendingDelete()) {
                    AccountManager.showPendingSnackbar();
                    return;
                } else {
                    commentsPanel.submitComment();
                    return;
                }
            case 4:
                commentsPanel.setReplyTarget(null);
                return;
            default:
                // Any other code dismisses the menu popup if one is set; null means nothing to
                // dismiss.
                PopupWindow popupWindow = commentsPanel.menuPopup;
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    return;
                }
                return;
        }
    }
}
