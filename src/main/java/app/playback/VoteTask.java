/*
 * Sends a vote on one comment and folds the answer into the panel's list. Mode 0 calls submitVote
 * on the thread running it and posts a mode 1 task to mainHandler with the result or the caught
 * error. Mode 1 applies the updated counts on success. On failure it maps the entry through a
 * CallbackAdapter built on originalItem and shows an error. Results whose request id no longer
 * matches the panel's are dropped.
 */
package app.playback;

import android.os.Handler;

import common.ByteUtilsKt;
import app.ui.CallbackAdapter;

import java.util.List;


import org.json.JSONObject;

// Mode 0 sends the vote in the background, mode 1 applies the result on the main thread.
// The int values are handed on shifted from one mode to the other.
public final class VoteTask implements Runnable {
    public final int mode;
    public final int first;
    public final CommentsPanel panel;
    public final Object payload;
    public final CommentItem item;
    public final int second;
    public final int third;
    public final CommentItem originalItem;

    public VoteTask(int i, CommentsPanel commentsPanel, Object obj, CommentItem commentItem, int i2, int i3, CommentItem commentItem2) {
        this.mode = 1;
        this.first = i;
        this.panel = commentsPanel;
        this.payload = obj;
        this.item = commentItem;
        this.second = i2;
        this.third = i3;
        this.originalItem = commentItem2;
    }

    public VoteTask(CommentsPanel commentsPanel, CommentItem commentItem, String str, int i, int i2, int i3, CommentItem commentItem2) {
        this.mode = 0;
        this.panel = commentsPanel;
        this.item = commentItem;
        this.payload = str;
        this.first = i;
        this.second = i2;
        this.third = i3;
        this.originalItem = commentItem2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Object obj;
        switch (this.mode) {
            case 0:
                CommentsPanel commentsPanel = this.panel;
                CommentItem commentItem = this.item;
                String str2 = (String) this.payload;
                int i = this.first;
                try {
                    // Catching Throwable wraps any error as a D1.c_2, so a mode 1 task is
                    // posted whether or not the vote call succeeds.
                    obj = commentsPanel.api.submitVote(commentItem.id, i, str2);
                } catch (Throwable th) {
                    obj = new D1.c_2(th);
                }
                Handler handler = commentsPanel.mainHandler;
                // The ints rotate between modes: mode 0 with first v, second r, third x becomes
                // mode 1 with first r, second x, third v. The value compared with requestId thus
                // lands in first, and the vote value sent here lands in third.
                handler.post(new VoteTask(this.second, commentsPanel, obj, commentItem, this.third, i, this.originalItem));
                return;
            default:
                CommentsPanel commentsPanel2 = this.panel;
                // Only results for the current requestId touch the list, and anything older is
                // ignored, error included.
                if (this.first == commentsPanel2.requestId) {
                    Object obj2 = this.payload;
                    boolean z = obj2 instanceof D1.c_2;
                    CommentItem commentItem2 = this.item;
                    if (!z) {
                        JSONObject jSONObject = (JSONObject) obj2;
                        // mapById replaces the matching comment using the server JSON together
                        // with second and third.
                        commentsPanel2.comments = ByteUtilsKt.mapById((List) commentsPanel2.comments, commentItem2.id, new CommentCountsFromJson(jSONObject, this.second, this.third));
                        commentsPanel2.renderComments();
                    }
                    Throwable error = D1.d_2.a(obj2);
                    if (error != null) {
                        // On failure the entry is remapped through CallbackAdapter with
                        // originalItem before the error is shown.
                        commentsPanel2.comments = ByteUtilsKt.mapById((List) commentsPanel2.comments, commentItem2.id, new CallbackAdapter(5, this.originalItem));
                        commentsPanel2.renderComments();
                        commentsPanel2.showError("投票失败", error);
                    }
                }
                return;
        }
    }
}
