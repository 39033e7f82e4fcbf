/*
 * Zero-argument action bound to one comment, with an int mode choosing what it does on the
 * CommentsPanel. The modes set the reply target, copy the text, toggle or set the pending-delete
 * mark, open the admin delete dialog, or run account-gated work; several modes repeat the same
 * step. Mode 15 only queues mode 16 behind the account gate. Mode 16 (the default) performs an
 * optimistic delete: it drops the item locally, then calls the server on the executor, and
 * RequestTask can roll the change back.
 */
package app.playback;

import java.util.List;

import app.cover.BackgroundTask;
import common.ByteUtilsKt;
import app.lookup.TaskDispatcher;
import app.ui.AccountManager;
import app.ui.AccountSession;
import club.alreto.subbox.MainActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ModelAction implements Function0 {
    public final int mode;
    public final CommentsPanel panel;
    public final CommentItem item;

    public ModelAction(CommentsPanel commentsPanel, CommentItem commentItem, int i) {
        this.mode = i;
        this.panel = commentsPanel;
        this.item = commentItem;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Integer num = null;
        switch (this.mode) {
            case 0:
                this.panel.setReplyTarget(this.item);
                return Unit.INSTANCE;
            case 1:
                // Forgets that this id was seen, then redraws so the list reflects it.
                this.panel.seenIds.remove(this.item.id);
                this.panel.renderComments();
                return Unit.INSTANCE;
            case 2:
                CommentsPanel commentsPanel = this.panel;
                Integer num2 = commentsPanel.deletingId;
                int i = this.item.id;
                // Toggle: the comment already marked for deletion has its mark cleared, and any
                // other comment takes the mark.
                if (num2 == null || num2.intValue() != i) {
                    num = Integer.valueOf(this.item.id);
                }
                commentsPanel.deletingId = num;
                this.panel.renderComments();
                return Unit.INSTANCE;
            case 3:
                this.panel.showAdminDeleteDialog(this.item);
                return Unit.INSTANCE;
            case 4:
                CommentsPanel commentsPanel2 = this.panel;
                commentsPanel2.getClass();
                // Modes 4 and 5 differ only in the 1 or -1 handed to TaskDispatcher, and both run
                // only through the account gate.
                AccountManager.getGate().runWithAccount(new TaskDispatcher(commentsPanel2, this.item, 1));
                return Unit.INSTANCE;
            case 5:
                CommentsPanel commentsPanel3 = this.panel;
                commentsPanel3.getClass();
                AccountManager.getGate().runWithAccount(new TaskDispatcher(commentsPanel3, this.item, -1));
                return Unit.INSTANCE;
            case 6:
                this.panel.setReplyTarget(this.item);
                return Unit.INSTANCE;
            case 7:
                this.panel.copyToClipboard(this.item.text);
                return Unit.INSTANCE;
            case 8:
                this.panel.deletingId = Integer.valueOf(this.item.id);
                this.panel.renderComments();
                return Unit.INSTANCE;
            case 9:
                this.panel.copyToClipboard(this.item.text);
                return Unit.INSTANCE;
            case 10:
                MainActivity mainActivity = this.panel.activity;
                AccountManager.getGate().runWithAccount(new BackgroundTask(mainActivity, this.panel, this.item, 9));
                return Unit.INSTANCE;
            case 11:
                this.panel.setReplyTarget(this.item);
                return Unit.INSTANCE;
            case 12:
                this.panel.copyToClipboard(this.item.text);
                return Unit.INSTANCE;
            case 13:
                MainActivity mainActivity2 = this.panel.activity;
                AccountManager.getGate().runWithAccount(new BackgroundTask(mainActivity2, this.panel, this.item, 9));
                return Unit.INSTANCE;
            case 14:
                this.panel.showAdminDeleteDialog(this.item);
                return Unit.INSTANCE;
            case 15:
                AccountSession accountSession = AccountManager.session;
                CommentsPanel commentsPanel4 = this.panel;
                AccountManager.getGate().runWithAccount(new ModelAction(commentsPanel4, this.item, 16));
                return Unit.INSTANCE;
            default:
                // The token is read here on the calling thread and passed into the background
                // request.
                String str = this.panel.tokenSource.invoke();
                // The pre-delete list is kept and handed to RequestTask, so a failed delete can
                // restore it.
                List list = (List) this.panel.comments;
                CommentItem commentItem = this.item;
                CommentsPanel commentsPanel5 = this.panel;
                commentsPanel5.comments = ByteUtilsKt.removeById(commentItem.id, list);
                int i2 = commentsPanel5.totalCount - 1;
                // The count never goes below zero: 0 - 1 = -1 is clamped to 0.
                if (i2 < 0) {
                    i2 = 0;
                }
                commentsPanel5.totalCount = i2;
                commentsPanel5.deletingId = null;
                commentsPanel5.renderComments();
                // The new requestId marks this delete as the latest, so results from older
                // requests no longer match and skip their rollback.
                int i3 = commentsPanel5.requestId + 1;
                commentsPanel5.requestId = i3;
                commentsPanel5.executor.execute(new RequestTask(commentsPanel5, commentItem, str, i3, list, 0));
                return Unit.INSTANCE;
        }
    }
}
