// Stand-in: androidx.media3.exoplayer.RendererCapabilities.Listener under the renamed name app.events.SourceEvents; is-a the real one.
package app.events;

import androidx.media3.exoplayer.RendererCapabilities;

public interface SourceEvents extends RendererCapabilities.Listener {
}
