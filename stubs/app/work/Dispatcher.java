// Stand-in: androidx.media3.common.util.Consumer<ExecutorService> (the release callback of a loader's executor) under the
// readable name app.work.Dispatcher; is-a media3 Consumer.
package app.work;

import java.util.concurrent.ExecutorService;

public interface Dispatcher extends androidx.media3.common.util.Consumer<ExecutorService> {
}
