// Stand-in: the ListenerSet event `listener -> listener.onSkipSilenceEnabledChanged(enabled)` (R8 lambda group, id 1) under the renamed name app.remote.Command; hands the value on to a real Player.Listener.
package app.remote;

public final class Command implements T.l_2 {
    private final int id;
    private final boolean enabled;

    public Command(int id, boolean enabled) {
        this.id = id;
        this.enabled = enabled;
    }

    @Override
    public void a(Object listener) {
        switch (id) {
            case 1:
                ((androidx.media3.common.Player.Listener) listener).onSkipSilenceEnabledChanged(enabled);
                return;
            default:
                throw new IllegalStateException("Command " + id);
        }
    }
}
