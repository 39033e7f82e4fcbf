package app.playback;

import club.lorsaren.player.PlaybackController;

/** 世代仍有效时，按 kind 向播放器投递一个事件。 */
public final class PlayerTask implements Runnable {
    public final int kind;
    public final PlaybackController player;
    public final int generation;

    public PlayerTask(PlaybackController player, int generation, int kind) {
        this.kind = kind;
        this.player = player;
        this.generation = generation;
    }

    @Override
    public void run() {
        // Each branch first checks the generation, so a task queued for an older open posts
        // nothing. Kinds 0 to 3 map to Resumed, Stopped, Failed2 and Finished. Any other kind
        // (4, after a seek) posts Seeked.
        switch (kind) {
            case 0:
                if (player.isCurrentGeneration(generation)) {
                    player.eventSink.invoke(Resumed.INSTANCE);
                }
                return;
            case 1:
                if (player.isCurrentGeneration(generation)) {
                    player.eventSink.invoke(Stopped.INSTANCE);
                }
                return;
            case 2:
                if (player.isCurrentGeneration(generation)) {
                    player.eventSink.invoke(new Failed2("加载播放内核失败"));
                }
                return;
            case 3:
                if (player.isCurrentGeneration(generation)) {
                    player.eventSink.invoke(Finished.INSTANCE);
                }
                return;
            default:
                if (player.isCurrentGeneration(generation)) {
                    player.eventSink.invoke(Seeked.INSTANCE);
                }
                return;
        }
    }
}
