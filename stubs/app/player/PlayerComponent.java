// Stand-in: androidx.media3.exoplayer.ExoPlayerImpl.ComponentListener under the renamed name app.player.PlayerComponent (player, analytics); the real class is private, so a small holder.
package app.player;

import app.analytics.AnalyticsCollector;

public final class PlayerComponent {
    public final PlayerImpl player;
    public final AnalyticsCollector analytics;

    public PlayerComponent(PlayerImpl player, AnalyticsCollector analytics) {
        this.player = player;
        this.analytics = analytics;
    }
}
