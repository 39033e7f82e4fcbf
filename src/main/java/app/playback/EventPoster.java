/*
 * Runnable that sends a Failed2 event carrying a message to the controller's event sink. Mode 0
 * passes the message unchanged. Every other mode substitutes a fixed fallback text when
 * StringUtils.isBlank reports the message blank.
 */
package app.playback;

import app.cover.PlayerEventHandler;
import text.StringUtils;
import club.lorsaren.player.PlaybackController;

public final class EventPoster implements Runnable {
    public final int mode;
    public final PlaybackController player;
    public final String message;

    public EventPoster(PlaybackController player, String message, int mode) {
        this.mode = mode;
        this.player = player;
        this.message = message;
    }

    @Override
    public final void run() {
        switch (mode) {
            default:
                PlayerEventHandler handler2 = this.player.eventSink;
                String msg2 = StringUtils.isBlank(message) ? "拖动失败" : message;
                handler2.invoke(new Failed2(msg2));
                break;
            case 0:
                player.eventSink.invoke(new Failed2(message));
                break;
        }
    }
}
