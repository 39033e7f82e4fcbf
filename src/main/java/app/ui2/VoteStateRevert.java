/*
 * Puts the like or favorite state back to a given earlier value and shows a failure toast.
 * Non-zero variants handle likes and zero handles favorites. Each first checks that the
 * controller's commentKey still equals vkey, so a late result for another item changes nothing.
 * refreshSocialCounts then redraws from the restored fields.
 */
package app.ui2;

import kotlin.jvm.internal.Intrinsics;
import android.widget.Toast;

public final class VoteStateRevert implements Runnable {

    public final int variant;
    public final boolean $prev;
    public final String $vkey;
    public final app.ui2.PlayerController this$0;

    public VoteStateRevert(app.ui2.PlayerController playerController, String vkey, boolean prev, int variant) {
        this.variant = variant;
        this.this$0 = playerController;
        this.$vkey = vkey;
        this.$prev = prev;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.variant != 0) {
            PlayerController playerController = this.this$0;
            if (!Intrinsics.areEqual(playerController.commentKey, this.$vkey)) {
                return;
            }
            boolean prev = this.$prev;
            playerController.liked = prev;
            // Restoring liked moves the count by one in the matching direction. For example, with
            // prev true, a count of 10 becomes 11, and with prev false it becomes 9.
            playerController.likeCount += prev ? 1 : -1;
            playerController.refreshSocialCounts();
            // prev picks the toast text: the failed-unlike message when it was liked, and the
            // failed-like message otherwise.
            Toast.makeText(playerController.activity, this.$prev ? "取消点赞失败" : "点赞失败", 0).show();
            return;
        }
        PlayerController playerController2 = this.this$0;
        if (!Intrinsics.areEqual(playerController2.commentKey, this.$vkey)) {
            return;
        }
        // Only the favorited flag is restored. No favorite count is adjusted here.
        playerController2.favorited = this.$prev;
        playerController2.refreshSocialCounts();
        Toast.makeText(playerController2.activity, this.$prev ? "取消收藏失败" : "收藏失败", 0).show();
    }
}
