// Stand-in: androidx.media3.common.util.Consumer under the renamed name app.dispatch.ResultListener; is-a the real one.
package app.dispatch;

import androidx.media3.common.util.Consumer;

public interface ResultListener extends Consumer<Object> {
}
