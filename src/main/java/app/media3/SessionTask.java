/*
 * A no-argument task whose behaviour mode picks. Modes 0 and 1 act on a PendingCallbacks, and mode
 * 2 checks an SmbFileStream. Each compares the token captured at creation with the target's
 * current generation, so a task scheduled before that changed is ignored.
 */
package app.media3;

import kotlin.Unit;
import app.remote2.SmbFileStream;

public final class SessionTask implements Q1.a_2 {

    public final int token;
    public final Object target;
    public final int mode;

    /**
     * mode should be 0 or 1 here; any other value reaches the default branch, which casts the
     * target to SmbFileStream.
     */
    public SessionTask(int token, PendingCallbacks target, int mode) {
        this.mode = mode;
        this.token = token;
        this.target = target;
    }

    /**
     * Mode 2: returns {@code true} if the stream is closed or still at
     * generation {@code token}.
     */
    public SessionTask(SmbFileStream target, int token) {
        this.mode = 2;
        this.target = target;
        this.token = token;
    }

    @Override
    public final Object b() {
        switch (this.mode) {
            case 0:
                PendingCallbacks callbacks = (PendingCallbacks) this.target;
                // Mode 0 runs the timeout but changes no state. For example, token 3 against
                // generation 4 does nothing.
                if (this.token == callbacks.generation && callbacks.active) {
                    callbacks.timeoutTimer.invoke();
                }
                return Unit.INSTANCE;
            case 1:
                PendingCallbacks pendingCallbacks = (PendingCallbacks) this.target;
                if (this.token == pendingCallbacks.generation && pendingCallbacks.active) {
                    // active is cleared before draining, so the retry runs once for that
                    // generation; a later mode 1 task with the same token finds it inactive.
                    pendingCallbacks.active = false;
                    pendingCallbacks.drainPending();
                    pendingCallbacks.retryTimer.invoke();
                }
                return Unit.INSTANCE;
            default:
                SmbFileStream stream = (SmbFileStream) this.target;
                int generation = this.token;
                // A closed stream counts as true whatever its generation.
                if (stream.closed || stream.lastGeneration.get() == generation) {
                    return true;
                }
                return false;
        }
    }
}
