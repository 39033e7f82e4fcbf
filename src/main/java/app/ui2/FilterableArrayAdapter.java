/*
 * ArrayAdapter whose getFilter builds a new AdapterFilter on each call; that filter reads the
 * items field and only triggers a redraw.
 */
package app.ui2;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.List;

public final class FilterableArrayAdapter extends ArrayAdapter {
    public List items;

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public final Filter getFilter() {
        return new AdapterFilter(this);
    }

    public FilterableArrayAdapter(Context context, int i, List list) {
        super(context, i, list);
    }
}
