// Stand-in: the lambda of media3's AudioRendererEventListener.EventDispatcher.positionAdvancing under the renamed name app.media.ButtonClickListener: on the dispatcher's handler it tells the player's analytics collector when playout started. Belongs in stubs/ once EventDispatcher is in the build.
package app.media;

public final class ButtonClickListener implements Runnable {
    public final EventDispatcher dispatcher;
    /** playout start, elapsedRealtime in ms */
    public final long id;

    public ButtonClickListener(EventDispatcher dispatcher, long id) {
        this.dispatcher = dispatcher;
        this.id = id;
    }

    @Override
    public void run() {
        dispatcher.listener.player.t.onAudioPositionAdvancing(id);
    }
}
