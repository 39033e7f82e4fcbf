/*
 * Handles the two clicks in LikeListView. Kind 0 is the back arrow and calls onBack. Any other
 * kind is the status line and calls loadMore, which ignores taps while loading or when no pages
 * remain.
 */
package app.ui;

import android.view.View;

/** LikeListView 内的点击：按 kind 分派 */
public final class NavClickListener implements View.OnClickListener {
    public final LikeListView owner; public final int kind;
    public NavClickListener(LikeListView owner, int kind) { this.owner = owner; this.kind = kind; }
    @Override public void onClick(View view) { switch (kind) {
        case 0: owner.onBack.b(); return;        // 返回
        default: owner.loadMore();                  // 点状态栏：加载更多 / 重试
    } }
}
