// Stand-in: androidx.media3.exoplayer.RendererConfiguration under the renamed name app.remote.ErrorText; holds the real one (the real class is final).
package app.remote;

import androidx.media3.exoplayer.RendererConfiguration;

public final class ErrorText {
    public final RendererConfiguration configuration;

    public ErrorText(RendererConfiguration configuration) {
        this.configuration = configuration;
    }
}
