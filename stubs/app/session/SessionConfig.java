// Stand-in: androidx.media3.exoplayer.source.LoadEventInfo under the renamed name app.session.SessionConfig; holds the real one.
package app.session;

import androidx.media3.exoplayer.source.LoadEventInfo;

public final class SessionConfig {
    public final LoadEventInfo info;

    public SessionConfig(LoadEventInfo info) {
        this.info = info;
    }
}
