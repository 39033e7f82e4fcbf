/*
 * Adds one to the owner's pageMultiplier, then has the owner redraw the same list with the title,
 * search flag and empty text captured when this click handler was made, so only the owner's
 * multiplier differs between draws.
 */
package app.ui2;

import android.view.View;

import java.util.List;

/** "再显示…" under a media list: shows 100 more items of the same list. */
public final class ShowMoreMediaAction implements View.OnClickListener {
    public final BrowserPresenter owner;
    public final List items;
    public final String title;
    public final boolean canSearch;
    public final String emptyText;

    public ShowMoreMediaAction(BrowserPresenter owner, List items, String title, boolean canSearch, String emptyText) {
        this.owner = owner;
        this.items = items;
        this.title = title;
        this.canSearch = canSearch;
        this.emptyText = emptyText;
    }

    @Override
    public void onClick(View view) {
        // The multiplier is raised before the redraw so that render call already runs with the new
        // value.
        owner.pageMultiplier++;
        owner.renderMediaItems(items, title, canSearch, emptyText);
    }
}
