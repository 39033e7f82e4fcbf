// Stand-in: androidx.recyclerview.widget.RecyclerView.LayoutManager under the renamed name recycler.LayoutManager (getPosition called statically); hands on to the real one.
package recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class LayoutManager {
    public final RecyclerView.LayoutManager manager;

    public LayoutManager(RecyclerView.LayoutManager manager) {
        this.manager = manager;
    }

    public int getChildCount() {
        return manager.getChildCount();
    }

    /** LayoutManager.getPosition(view): the view's layout position, read from its LayoutParams. */
    public static int getPosition(View view) {
        return ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
    }
}
