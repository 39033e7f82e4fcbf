/*
 * Cleanup that runs when the comment menu popup closes. The anchor view gets its saved background
 * back, the backdrop view is detached from its parent, and the panel's menu references are
 * cleared.
 */
package app.playback;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.PopupWindow;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final View anchorView;
    public final Drawable originalBackground;
    public final CommentsPanel panel;

    public PopupDismissListener(View view, Drawable drawable, CommentsPanel commentsPanel) {
        this.anchorView = view;
        this.originalBackground = drawable;
        this.panel = commentsPanel;
    }

    @Override // android.widget.PopupWindow.OnDismissListener
    public final void onDismiss() {
        ViewGroup viewGroup;
        this.anchorView.setBackground(this.originalBackground);
        CommentsPanel commentsPanel = this.panel;
        View view = commentsPanel.menuBackdrop;
        // The backdrop may be absent or already detached, and it can be removed only through a
        // ViewGroup parent.
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                viewGroup = (ViewGroup) parent;
            } else {
                viewGroup = null;
            }
            if (viewGroup != null) {
                viewGroup.removeView(view);
            }
        }
        // Cleared even when no backdrop existed, so afterwards the panel holds no menu or
        // backdrop.
        commentsPanel.menuBackdrop = null;
        commentsPanel.menuPopup = null;
    }
}
