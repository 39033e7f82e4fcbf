/*
 * Zero-argument action whose mode sets CommentsPanel view state and redraws. The modes mark the
 * list empty, record a failed or finished load, start a load, or clear the pending-delete mark.
 */
package app.playback;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ViewStateAction implements Function0 {
    public final int mode;
    public final CommentsPanel panel;

    public ViewStateAction(CommentsPanel commentsPanel, int i) {
        this.mode = i;
        this.panel = commentsPanel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                CommentsPanel commentsPanel = this.panel;
                // Mode 0 only raises the flag, and renderComments decides what to show from it.
                commentsPanel.emptyState = true;
                commentsPanel.renderComments();
                return Unit.INSTANCE;
            case 1:
                CommentsPanel commentsPanel2 = this.panel;
                commentsPanel2.emptyState = false;
                // loadFailed is set only while no page has loaded yet. Otherwise loading just
                // ends.
                if (!commentsPanel2.loading) {
                    commentsPanel2.loadFailed = true;
                }
                commentsPanel2.renderComments();
                return Unit.INSTANCE;
            case 2:
                // Always passes true, whereas ViewTask mode 2 passes !loading.
                this.panel.loadComments(true);
                return Unit.INSTANCE;
            default:
                CommentsPanel commentsPanel3 = this.panel;
                // Clears the delete mark without deleting anything.
                commentsPanel3.deletingId = null;
                commentsPanel3.renderComments();
                return Unit.INSTANCE;
        }
    }
}
