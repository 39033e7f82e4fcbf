/*
 * Removes one video from the user's likes (kind 0) or favorites (any other kind) through the
 * page's ApiClient, then returns Unit.INSTANCE.
 */
package app.ui;

import kotlin.Unit;
import app.cover.ApiClient;
import app.functions.Task;

public final class ValueWriteTask implements Task {
    public final int kind;
    public final FavoritesPage owner;
    public final String key;

    public ValueWriteTask(FavoritesPage owner, String key, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.key = key;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0:
                FavoritesPage owner = this.owner;
                ApiClient apiClient = owner.api;
                // The user id is read from the session when call() runs, not when the task is
                // built.
                String userId = owner.session.getUserId();
                apiClient.unlikeVideo(key, userId);
                return Unit.INSTANCE;
            default:
                FavoritesPage owner2 = this.owner;
                ApiClient apiClient2 = owner2.api;
                String userId2 = owner2.session.getUserId();
                apiClient2.unfavoriteVideo(key, userId2);
                return Unit.INSTANCE;
        }
    }
}
