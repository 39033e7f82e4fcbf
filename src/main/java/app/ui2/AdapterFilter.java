/*
 * Supplies an ArrayAdapter filter that ignores the query text: performFiltering reports the
 * adapter's whole items list and its size, and publishResults only asks the adapter to redraw, so
 * a query never narrows the rows.
 */
package app.ui2;

import android.widget.Filter;

import java.util.List;

public final class AdapterFilter extends Filter {
    public final FilterableArrayAdapter adapter;

    public AdapterFilter(FilterableArrayAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final Filter.FilterResults performFiltering(CharSequence filter) {
        Filter.FilterResults results = new Filter.FilterResults();
        List items = this.adapter.items;
        results.values = items;
        results.count = items.size();
        return results;
    }

    @Override
    public final void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
        this.adapter.notifyDataSetChanged();
    }
}
