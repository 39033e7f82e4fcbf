/*
 * Comparator whose mode selects how to compare. In mode 0 it orders map entries by the delegate
 * and breaks ties on their Acc values' latestAt. In any other mode it compares HostKeyEntry items
 * by hostPort() through the delegate.
 */
package app.cover;

import java.util.Comparator;
import java.util.Map;

import app.remote2.HostKeyEntry;

public final class OrderedComparator implements Comparator {
    public final int mode;

    public OrderedComparator(Comparator comparator, int i) {
        this.mode = i;
        this.delegate = comparator;
    }
    /**
     * Only its compare method is used, and in mode 0 it is cast to PostComposer.
     */
    public final Comparator delegate;

    @Override
    public final int compare(Object a, Object b) {
        switch (this.mode) {
            case 0:
                // In mode 0 the delegate must be a PostComposer and entry values must be Acc.
                int compare = ((PostComposer) this.delegate).compare(a, b);
                if (compare == 0) {
                    // b's latestAt is passed before a's, which is the reverse of the argument
                    // order.
                    return R.g_2.j(Long.valueOf(((Acc) ((Map.Entry) b).getValue()).latestAt), Long.valueOf(((Acc) ((Map.Entry) a).getValue()).latestAt));
                }
                return compare;
            default:
                return this.delegate.compare(((HostKeyEntry) a).hostPort(), ((HostKeyEntry) b).hostPort());
        }
    }
}
