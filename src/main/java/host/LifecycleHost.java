package host;

import app.ui2.SettingsPage;

/** Ties a message list to the settings page that opened it. */
public final class LifecycleHost {
    public final SettingsPage presenter;

    public LifecycleHost(SettingsPage presenter) {
        this.presenter = presenter;
    }
}
