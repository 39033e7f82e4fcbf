/*
 * Toggles a like (kind 0) or a favorite (any other kind) for a video key through
 * playerController.api. When like is true the undo call is made, otherwise the set call. Results
 * go back through the controller's handler: a failure posts either a VoteStateRevert or a
 * DeferredTask, and a success queues a BackgroundTask on the controller's executor.
 */
package app.ui2;

import android.os.Handler;

import java.io.IOException;

import app.cover.ApiException;
import app.ui.DeferredTask;

public final class LikeFavTask implements Runnable {
    public final int kind;
    public final boolean like;
    public final PlayerController host;
    public final String key;
    public final String value;

    public LikeFavTask(boolean z, PlayerController playerController, String str, String str2, int i) {
        this.kind = i;
        this.like = z;
        this.host = playerController;
        this.key = str;
        this.value = str2;
    }

    public final void run() {
        String str = this.value;
        boolean z = this.like;
        switch (this.kind) {
            case 0:
                PlayerController playerController = this.host;
                String str2 = this.key;
                try {
                    // like is the current state, so true leads to unlikeVideo. The wanted state is
                    // !like, which is what DeferredTask receives on a deferrable failure.
                    if (z) {
                        playerController.api.unlikeVideo(str2, str);
                    } else {
                        playerController.api.likeVideo(str2, str);
                    }
                } catch (Exception exc) {
                    boolean z2 = !z;
                    playerController.getClass();
                    boolean z3 = exc instanceof IOException;
                    Handler handler = playerController.handler;
                    // An ApiException, or anything that is not an IOException, rolls the state
                    // back with VoteStateRevert (kind 1 for likes). Only a plain IOException, such
                    // as a dropped connection, goes to DeferredTask under the name like with the
                    // wanted state !like.
                    if (!z3 || (exc instanceof ApiException)) {
                        handler.post(new VoteStateRevert(playerController, str2, z, 1));
                        return;
                    } else {
                        handler.post(new DeferredTask("like", str2, z2, exc, playerController));
                        return;
                    }
                }
                // Success asks for the video's stats again (one asked before the tap is dropped).
                playerController.handler.post(() -> playerController.executor.execute(new BackgroundTask(playerController, str2, 0)));
                return;
            default:
                PlayerController playerController2 = this.host;
                String str3 = this.key;
                try {
                    if (z) {
                        playerController2.api.unfavoriteVideo(str3, str);
                    } else {
                        // Favoriting passes null as a third argument, while unfavoriting takes
                        // only key and value.
                        playerController2.api.favoriteVideo(str3, str, null);
                    }
                } catch (Exception exc2) {
                    boolean z4 = !z;
                    playerController2.getClass();
                    boolean z5 = exc2 instanceof IOException;
                    Handler handler2 = playerController2.handler;
                    // Same split as the like branch, but VoteStateRevert gets kind 0 and
                    // DeferredTask the name fav.
                    if (!z5 || (exc2 instanceof ApiException)) {
                        handler2.post(new VoteStateRevert(playerController2, str3, z, 0));
                        return;
                    } else {
                        handler2.post(new DeferredTask("fav", str3, z4, exc2, playerController2));
                        return;
                    }
                }
                // As with likes, success goes through the handler first, which then queues
                // BackgroundTask kind 0 on the executor.
                playerController2.handler.post(() -> playerController2.executor.execute(new BackgroundTask(playerController2, str3, 0)));
        }
    }
}
