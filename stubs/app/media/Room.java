// Stand-in: a media3 renderer-side state holder under the renamed name app.media.Room; the session it currently serves and the listener holder it reports through.
package app.media;

import app.ui.util.SyncHolder;

public final class Room {
    /** the session now served; results of any other are stale */
    public Object current;
    /** null while nothing listens */
    public SyncHolder sync;
}
