// Stand-in: a media3 renderer-side listener holder under the renamed name app.ui.util.SyncHolder (R8 merged several listener holders into it); only the owner it points at is read.
package app.ui.util;

public final class SyncHolder {
    /** the object this holder reports to */
    public Object room;

    public SyncHolder(Object room) {
        this.room = room;
    }
}
