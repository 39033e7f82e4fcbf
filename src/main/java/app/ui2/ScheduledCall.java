/*
 * Q1.a_2 callback that later calls the PlayerController's searchLocalSubtitle with the uri, start
 * position, continuation and preloaded flag captured at construction. The fourth argument is
 * always false, and it returns Unit.INSTANCE.
 */
package app.ui2;


import kotlin.Unit;
public final class ScheduledCall implements Q1.a_2 {
    public final app.ui2.PlayerController this$0;
    public final String $uri;
    public final long $startPosMs;
    public final Q1.a_2 $openedContinuation;
    public final boolean $preloaded;

    public ScheduledCall(app.ui2.PlayerController playerController, String uri, long startPosMs, Q1.a_2 openedContinuation, boolean preloaded) {
        this.this$0 = playerController;
        this.$uri = uri;
        this.$startPosMs = startPosMs;
        this.$openedContinuation = openedContinuation;
        this.$preloaded = preloaded;
    }

    @Override // Q1.a_2
    public final Object b() {
        this.this$0.searchLocalSubtitle(this.$uri, this.$startPosMs, this.$openedContinuation, false, this.$preloaded);
        return Unit.INSTANCE;
    }
}
