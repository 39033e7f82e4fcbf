/*
 * Runs a comment deletion and hands the result to the main thread. Mode 0 calls the regular delete
 * and any other mode calls the admin delete. In both, a thrown error is caught and wrapped in a
 * D1.c_2 instead of escaping. A DeleteResultTask carrying the request id and the pre-delete list
 * is then posted to mainHandler either way.
 */
package app.playback;

import android.os.Handler;

import java.util.List;

import kotlin.Unit;

public final class RequestTask implements Runnable {
    public final int mode;
    public final CommentsPanel panel;
    public final CommentItem item;
    public final String token;
    public final int requestId;
    public final Object previousList;

    public RequestTask(CommentsPanel commentsPanel, CommentItem commentItem, String str, int i, List list, int i2) {
        this.mode = i2;
        this.panel = commentsPanel;
        this.item = commentItem;
        this.token = str;
        this.requestId = i;
        this.previousList = list;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Object obj;
        CommentsPanel commentsPanel = this.panel;
        CommentItem commentItem = this.item;
        String str = this.token;
        switch (this.mode) {
            case 0:
                try {
                    commentsPanel.api.deleteComment(commentItem.id, str);
                    obj = Unit.INSTANCE;
                } catch (Throwable th) {
                    obj = new D1.c_2(th);
                }
                Handler handler = commentsPanel.mainHandler;
                // This argument order builds a mode 1 DeleteResultTask, which reports failure
                // through showError.
                handler.post(new DeleteResultTask(obj, this.requestId, commentsPanel, (List) this.previousList));
                return;
            default:
                try {
                    commentsPanel.api.deleteAdminComment(commentItem.id, str);
                    obj = Unit.INSTANCE;
                } catch (Throwable th2) {
                    obj = new D1.c_2(th2);
                }
                Handler handler2 = commentsPanel.mainHandler;
                // This argument order builds a mode 0 DeleteResultTask, which reports with toasts.
                handler2.post(new DeleteResultTask(obj, commentsPanel, this.requestId, (List) this.previousList));
                return;
        }
    }
}
