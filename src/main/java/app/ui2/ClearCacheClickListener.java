/*
 * Reacts to taps in two of the browser panel's dialogs, and the mode fixed at construction decides
 * which one. For the add menu, the tapped row picks the server dialog, the media-server dialog or
 * a device search that first sets a status line and empties the list. For the cache dialog, it
 * empties the shared disk cache while holding the cache's lock, then resets the cache's
 * bookkeeping, recreates its directory and confirms with a toast.
 */
package app.ui2;

import android.content.DialogInterface;
import android.widget.Toast;

import app.support.BufferPool;
import files.FileWalk;
import files.FileWalkIterator;
import app.playback.DiskCache;

import java.io.File;

// Mode 0 handles the "add" menu (server, media server or DLNA search); mode 1 clears the disk cache.
public final class ClearCacheClickListener implements DialogInterface.OnClickListener {
    /**
     * Only 0 is tested, so any other value, not just 1, takes the cache-clearing branch.
     */
    public final int mode;
    public final BrowserPresenter owner;

    public ClearCacheClickListener(BrowserPresenter owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (mode) {
            case 0:
                {
                    BrowserPresenter owner = this.owner;
                    // Row 0 opens the server dialog, row 1 the media-server dialog, and any other
                    // index, for example 2, starts the search.
                    if (which != 0) {
                        if (which != 1) {
                            BrowserPresenter.setStatus(owner, "\u6b63\u5728\u641c\u7d22\u5c40\u57df\u7f51 DLNA \u8bbe\u5907\u2026");
                            // The list is emptied before the search is queued, so earlier entries
                            // are not shown next to search results.
                            owner.listContainer.removeAllViews();
                            DispatchRunnable task = new DispatchRunnable(4, owner);
                            // The search is handed to the panel's executor instead of running
                            // inside the click handler.
                            owner.executor.execute(task);
                        } else {
                            owner.showMediaServerDialog(null);
                        }
                    } else {
                        owner.showServerDialog(null);
                    }
                    return;
                }
            default:
                {
                    BrowserPresenter owner = this.owner;
                    DiskCache cache = BufferPool.cacheFor(DiskCache.bufferPool, owner.activity);
                    // Holding cache.lock across deletion and reset makes the files, the entry map
                    // and totalSize change together for any code that also locks it.
                    synchronized (cache.lock) {
                        if (cache.directory.exists()) {
                            File[] files = cache.directory.listFiles();
                            // listFiles returns null when the directory cannot be listed; nothing
                            // is deleted then, but the bookkeeping below is still reset.
                            if (files != null) {
                                for (File file : files) {
                                    // A failure on one top-level entry is swallowed so the rest
                                    // are still processed.
                                    try {
                                        FileWalk walk = new FileWalk(file);
                                        FileWalkIterator iterator = new FileWalkIterator(walk);
                                        // deletes every entry of the tree; the combined result is not used
                                        outer: while (true) {
                                            int allDeleted = 1;
                                            while (iterator.hasNext()) {
                                                File child = iterator.next();
                                                if ((child.delete() || !child.exists()) && allDeleted != 0) {
                                                    continue outer;
                                                }
                                                allDeleted = 0;
                                            }
                                            break;
                                        }
                                    } catch (Throwable e) {}
                                }
                            }
                        }
                        // The entries and the size are reset whatever the deletion results were.
                        cache.entries.clear();
                        cache.totalSize = 0L;
                        // mkdirs recreates the directory if it is gone, so later cache writes have
                        // a place to go.
                        cache.directory.mkdirs();
                    }
                    Toast.makeText(owner.activity, "\u5df2\u6e05\u9664", 0).show();
                    // The home list is rebuilt only when no server is open, so a browsed folder
                    // stays on screen.
                    if (owner.selectedServer == null) {
                        owner.refreshHome();
                    }
                    return;
                }
        }
    }
}
