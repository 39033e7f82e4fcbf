// Stand-in: media3 MediaSourceList.ForwardingEventListener under the renamed name app.remote.PlayerHolder; owner (MediaSourceList) only carries the event listener.
package app.remote;

import app.stream.PlaybackSession;

public final class PlayerHolder {
    public final Owner owner;

    public PlayerHolder(Owner owner) {
        this.owner = owner;
    }

    public static final class Owner {
        public final PlaybackSession playbackSession;

        public Owner(PlaybackSession playbackSession) {
            this.playbackSession = playbackSession;
        }
    }
}
