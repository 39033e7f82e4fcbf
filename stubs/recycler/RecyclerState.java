// Stand-in: androidx.recyclerview.widget.RecyclerView.State under the renamed name recycler.RecyclerState; is-a the real one.
package recycler;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerState extends RecyclerView.State {
}
