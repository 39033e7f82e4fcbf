// Stand-in: a media3 session handle under the renamed name app.media.SessionHolder; knows the Room it belongs to.
package app.media;

public final class SessionHolder {
    public final Room room;

    public SessionHolder(Room room) {
        this.room = room;
    }
}
