/*
 * Runs one of five callbacks chosen by kind, casting target and argument to whatever that branch
 * needs: a favorites lookup, a playback restart, a conditional reopen, playback teardown, or a
 * subtitle search for a remote entry. Each branch checks its input for null, casts it, acts on the
 * objects given to the constructor and returns Unit.INSTANCE.
 */
package app.ui;

import kotlin.Unit;
import app.cover.BackgroundTask;
import app.cover.SupplierRunner;
import app.functions.Callback;
import kotlin.jvm.internal.Intrinsics;
import app.playback.TaskQueue;
import app.remote2.RemoteEntry;
import text.StringUtils;
import app.ui2.PlayerController;

import club.lorsaren.player.PlaybackController;

public final class ActionHandler implements Callback {
    /**
     * Selects the branch in invoke; 0 to 3 have their own cases and every other value falls to the
     * subtitle search.
     */
    public final int kind;
    public final Object argument;
    public final Object target;

    /**
     * Takes target before kind and argument, which differs from the field order, so callers must
     * pass them in this order.
     */
    public ActionHandler(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override // app.functions.Callback
    public final Object invoke(Object input) {
        Object argument = this.argument;
        Object target = this.target;
        switch (this.kind) {
            case 0:
                String id = (String) input;
                Intrinsics.checkNotNullParameter(id, "id");
                ((FavoritesPage) target).historyLookupTask.d(id, ((AccountSummary) argument).recentFavoriteUrls.get(id));
                return Unit.INSTANCE;
            case 1:
                Intrinsics.checkNotNullParameter((TaskQueue) input, "it");
                PlaybackController playbackController = (PlaybackController) target;
                playbackController.stop();
                // The task is not run here but queued through the controller's handler, after
                // stop() has already returned.
                Q1.a_2 task = (Q1.a_2) argument;
                SupplierRunner runner = new SupplierRunner(task, 2);
                playbackController.handler.post(runner);
                return Unit.INSTANCE;
            case 2:
                String value = (String) target;
                PlaybackController controller = (PlaybackController) argument;
                Intrinsics.checkNotNullParameter((TaskQueue) input, "it");
                long lastSeekMs = controller.lastSeekMs;
                int restartCount = controller.restartCount;
                // reopen only with a known position, restarts left and a non-blank message
                boolean shouldReopen = false;
                // Example: lastSeekMs 1500, restartCount 1 and message "x" reopen at 1500;
                // restartCount 2, lastSeekMs -1 or a blank message leave playback as it is.
                if (lastSeekMs >= 0 && restartCount < 2) {
                    if (value != null && !StringUtils.isBlank(value)) {
                        shouldReopen = true;
                    }
                }
                if (shouldReopen) {
                    long seekMs = controller.lastSeekMs;
                    if (value == null) {
                        value = "播放失败";
                    }
                    controller.reopenChunk(seekMs, value);
                }
                return Unit.INSTANCE;
            case 3:
                Intrinsics.checkNotNullParameter((TaskQueue) input, "it");
                PlaybackController playbackController2 = (PlaybackController) target;
                // Playback is stopped before any of the three executors is shut down; the prefetch
                // executor uses shutdownNow while the other two use shutdown.
                playbackController2.stop();
                ((TaskQueue) argument).executor.shutdown();
                playbackController2.scheduler.shutdown();
                playbackController2.prefetchExecutor.shutdownNow();
                return Unit.INSTANCE;
            default:
                RemoteEntry entry = (RemoteEntry) input;
                Intrinsics.checkNotNullParameter(entry, "entry");
                String path = (String) argument;
                PlayerController playerController = (PlayerController) target;
                // The remote entry's name and size drive the search; the BackgroundTask carries
                // the controller, path and entry, and the two flags are fixed at false and true.
                playerController.searchLocalSubtitle(entry.name, entry.size, new BackgroundTask(playerController, path, entry, 15), false, true);
                return Unit.INSTANCE;
        }
    }
}
