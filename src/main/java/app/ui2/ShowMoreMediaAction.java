package app.ui2;

import android.view.View;

import java.util.List;

/** "再显示…" under a media list: shows 100 more items of the same list. */
public final class ShowMoreMediaAction implements View.OnClickListener {
    public final BrowserPresenter owner;
    public final List items;
    public final String empty;
    public final boolean canSearch;
    public final String status;

    public ShowMoreMediaAction(BrowserPresenter owner, List items, String empty, boolean canSearch, String status) {
        this.owner = owner;
        this.items = items;
        this.empty = empty;
        this.canSearch = canSearch;
        this.status = status;
    }

    @Override
    public void onClick(View view) {
        owner.pageMultiplier++;
        owner.renderMediaItems(items, empty, canSearch, status);
    }
}
