/*
 * Loads a history entry's URL in the activity when the view is clicked. Mode 0 loads it directly.
 * Every other mode first resets the more sheet and then loads it.
 */
package app.cover;

import android.view.View;

import club.alreto.subbox.MainActivity;

public final class ItemClickListener implements View.OnClickListener {
    public final int mode;
    public final MainActivity activity;
    /**
     * The entry is captured at construction, so the listener keeps loading this same entry
     * object's url on every click.
     */
    public final HistoryEntry item;

    public ItemClickListener(MainActivity activity, HistoryEntry item, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.item = item;

    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                final int i = MainActivity.defaultTab;
                activity.loadUrl(item.url);
                return;
            default:
                int i31 = MainActivity.defaultTab;
                activity.resetMoreSheet();
                activity.loadUrl(item.url);
                return;
        }
    }
}
