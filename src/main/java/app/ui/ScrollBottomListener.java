package app.ui;

import android.view.View;
import android.view.ViewGroup;

/** Asks the full list for its next page once the scroll view is within 200 dp of the bottom. */
public final class ScrollBottomListener implements View.OnScrollChangeListener {
    public final LikeListView list;

    public ScrollBottomListener(LikeListView list) {
        this.list = list;
    }

    @Override
    public final void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        View child = ((ViewGroup) view).getChildAt(0);
        if (child == null) return;
        int remaining = child.getHeight() - (scrollY + view.getHeight());
        if (remaining <= list.ui.dp(200)) {
            list.loadMore();
        }
    }
}
