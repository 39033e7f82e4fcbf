// Stand-in: androidx.media3.exoplayer.AudioBecomingNoisyManager.AudioBecomingNoisyReceiver under the renamed name app.compat.NoisyReceiver (state, listener); the real class is private, so a small receiver.
package app.compat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import app.player.PlayerComponent;
import app.receiver.ReceiverHandle;

public final class NoisyReceiver extends BroadcastReceiver {
    public final ReceiverHandle state;
    public final PlayerComponent listener;

    public NoisyReceiver(ReceiverHandle state, PlayerComponent listener) {
        this.state = state;
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
