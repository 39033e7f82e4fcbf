package app.remote;

import app.dispatch.DispatchTask;
import app.playback.VlcPlayerController;

import org.videolan.libvlc.MediaPlayer;

/**
 * libVLC event listener for one open of the VLC controller: each event goes to the main thread
 * tagged with the session it belongs to (DispatchTask kind 8 drops events of older sessions).
 */
public final class TaggedCallback implements MediaPlayer.EventListener {
    public final VlcPlayerController controller;
    public final int session;
    public final int kind;

    public TaggedCallback(VlcPlayerController controller, int session, int kind) {
        this.controller = controller;
        this.session = session;
        this.kind = kind;
    }

    @Override
    public void onEvent(MediaPlayer.Event event) {
        VlcPlayerController controller = this.controller;
        controller.handler.post(new DispatchTask(controller, this.session, event, 8));
    }
}
