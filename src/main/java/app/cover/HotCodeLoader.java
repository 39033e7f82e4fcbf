/*
 * Starts background refreshes one at a time. refresh claims the refreshing flag under this
 * object's lock and then hands the loader and the force flag to a new daemon thread named
 * home-hot-codes. The constructor rejects null caches, and the other collaborators are stored as
 * given.
 */
package app.cover;

import kotlin.jvm.internal.Intrinsics;
import java.util.concurrent.atomic.AtomicReference;

import http.HttpClient;

public final class HotCodeLoader {
    public final androidx.activity.y_2 lifecycleOwner;
    public final HttpClient client;
    public final AtomicReference hotCache;
    public final AtomicReference hotSitesCache;
    public final ActivityTask codesStore;
    public final ActivityTask sitesStore;
    public final SubtitleActions repository;
    /**
     * Set to true by refresh inside the lock; volatile, so the flag is visible across threads
     * without locking.
     */
    public volatile boolean refreshing;
    /**
     * Recorded only when a forced call arrives while a refresh is running. A non-forced call in
     * that situation is dropped without any record.
     */
    public volatile boolean refreshQueued;

    public HotCodeLoader(androidx.activity.y_2 lifecycleOwner, HttpClient client, AtomicReference hotCache, AtomicReference hotSitesCache, ActivityTask codesStore, ActivityTask sitesStore, SubtitleActions repository) {
        Intrinsics.checkNotNullParameter(hotCache, "hotCache");
        Intrinsics.checkNotNullParameter(hotSitesCache, "hotSitesCache");
        this.lifecycleOwner = lifecycleOwner;
        this.client = client;
        this.hotCache = hotCache;
        this.hotSitesCache = hotSitesCache;
        this.codesStore = codesStore;
        this.sitesStore = sitesStore;
        this.repository = repository;
    }

    public final void refresh(final boolean force) {
        // Checking and setting the flag under one lock means two concurrent callers cannot both
        // start a worker thread.
        synchronized (this) {
            if (refreshing) {
                if (force) {
                    refreshQueued = true;
                }
                return;
            }
            refreshing = true;
        }
        Thread thread = new Thread(new app.media.BackgroundTask(1, this, force), "home-hot-codes");
        // A daemon thread does not keep the process alive on exit.
        thread.setDaemon(true);
        thread.start();
    }
}
