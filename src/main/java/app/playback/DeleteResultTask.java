/*
 * Applies the outcome of a comment deletion on the main thread after RequestTask has made the
 * network call. On failure it rolls back the optimistic removal, restoring the saved list and
 * count only if no newer request has started, then reports the error. The two constructors differ
 * only in argument order, and that order sets the mode. The (result, int, panel, list) form gives
 * mode 1, which reports through showError. The (result, panel, int, list) form gives mode 0, which
 * uses toasts.
 */
package app.playback;

import android.widget.Toast;

import java.io.IOException;
import java.util.List;

import app.cover.ApiException;

public final class DeleteResultTask implements Runnable {
    public final int mode;
    public final Object result;
    public final int requestId;
    public final CommentsPanel panel;
    public final List previousList;

    public DeleteResultTask(Object obj, int i, CommentsPanel commentsPanel, List list) {
        this.mode = 1;
        this.result = obj;
        this.requestId = i;
        this.panel = commentsPanel;
        this.previousList = list;
    }

    public DeleteResultTask(Object obj, CommentsPanel commentsPanel, int i, List list) {
        this.mode = 0;
        this.result = obj;
        this.panel = commentsPanel;
        this.requestId = i;
        this.previousList = list;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                Object obj = this.result;
                CommentsPanel commentsPanel = this.panel;
                // Mode 0 shows the "deleted" toast unless the result is a D1.c_2, the wrapper
                // RequestTask builds around a caught Throwable.
                if (!(obj instanceof D1.c_2)) {
                    Toast.makeText(commentsPanel.activity, "已删除", Toast.LENGTH_SHORT).show();
                }
                Throwable error = D1.d_2.a(obj);
                if (error != null) {
                    int i = this.requestId;
                    // Each new delete bumps the panel's requestId, and a mismatch means a later
                    // change owns the list, so restoring previousList would wipe it out. Example:
                    // this delete carried 4 and another delete has since set 5, so the rollback is
                    // skipped but the error toast still shows.
                    if (i == commentsPanel.requestId) {
                        commentsPanel.comments = this.previousList;
                        // Undoes the decrement made when the comment was removed optimistically.
                        commentsPanel.totalCount++;
                        commentsPanel.renderComments();
                    }
                    String str = "请稍后重试";
                    // An ApiException goes through a_2.q, an IOException gets a network-error
                    // message, and anything else keeps the retry-later text.
                    if (error instanceof ApiException) {
                        str = android.support.v4.media.session.a_2.q((ApiException) error);
                    } else if (error instanceof IOException) {
                        str = "网络错误，请重试";
                    }
                    Toast.makeText(commentsPanel.activity, org.bouncycastle.jcajce.provider.digest.a_2.u("删除失败：", str), Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
            default:
                Throwable error2 = D1.d_2.a(this.result);
                if (error2 != null) {
                    int i2 = this.requestId;
                    CommentsPanel commentsPanel3 = this.panel;
                    if (i2 == commentsPanel3.requestId) {
                        commentsPanel3.comments = this.previousList;
                        commentsPanel3.totalCount++;
                        commentsPanel3.renderComments();
                    }
                    commentsPanel3.showError("删除失败", error2);
                    return;
                }
                return;
        }
    }
}
