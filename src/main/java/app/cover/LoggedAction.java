package app.cover;

import app.media3.EventTracker;

/**
 * The primary button of an error card: logs the click as a retry of the module and reason the
 * card was shown for, then runs the button's action.
 */
public final class LoggedAction implements Q1.a_2 {
    public final String module;
    public final String reason;
    public final Q1.a_2 action;

    public LoggedAction(String module, String reason, Q1.a_2 action) {
        this.module = module;
        this.reason = reason;
        this.action = action;
    }

    @Override
    public final Object b() {
        EventTracker.trackEvent("retry_click", module, reason, null);
        return action.b();
    }
}
