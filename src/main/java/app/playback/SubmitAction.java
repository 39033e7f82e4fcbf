/*
 * Zero-argument action tied to a comment and an account name. Mode 0 posts through PostTask on the
 * panel executor, guarded by the panel's submitting flag. Any other mode runs a BackgroundTask for
 * the comment's author name under the account gate.
 */
package app.playback;

import app.cover.BackgroundTask;
import app.ui.AccountManager;
import app.ui.AccountSession;
import app.ui.PostTask;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SubmitAction implements Function0 {
    public final int mode;
    public final CommentsPanel panel;
    public final String accountName;
    public final CommentItem option;

    public SubmitAction(CommentsPanel commentsPanel, String str, CommentItem commentItem, int i) {
        this.mode = i;
        this.panel = commentsPanel;
        this.accountName = str;
        this.option = commentItem;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        switch (this.mode) {
            case 0:
                CommentsPanel commentsPanel = this.panel;
                // submitting is set before the task is queued, so repeated calls while it is true
                // start nothing.
                if (!commentsPanel.submitting) {
                    commentsPanel.submitting = true;
                    String str = commentsPanel.tokenSource.invoke();
                    commentsPanel.executor.execute(new PostTask(commentsPanel, this.accountName, str, this.option, 4));
                }
                return unit;
            default:
                String str2 = this.option.userName;
                // A missing user name falls back to a generic label meaning "this user".
                if (str2 == null) {
                    str2 = "该用户";
                }
                CommentsPanel commentsPanel2 = this.panel;
                AccountSession accountSession = AccountManager.session;
                AccountManager.getGate().runWithAccount(new BackgroundTask(commentsPanel2, str2, this.accountName, 8));
                return unit;
        }
    }
}
