/*
 * Loads one page of comments for a CommentsPanel in two hops. Mode 0 calls the panel's API and
 * posts a mode-1 copy of itself to the panel's main handler, carrying either the response or the
 * caught error. Mode 1 drops the result unless the panel still shows the same video, request and
 * sort order. It then stores the parsed comments and total and re-renders, or reports the error.
 * The result field holds the cursor in mode 0 and the outcome in mode 1.
 */
package app.playback;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import android.os.Handler;

import app.media3.NetworkMonitor;
import app.media3.PendingCallbacks;
import app.ui2.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CommentLoadTask implements Runnable {
    /**
     * 0 fetches, any other value delivers; only the constructors set it.
     */
    public final int mode;
    public final String query;
    public final CommentsPanel owner;
    public final boolean append;
    public final int requestId;
    public final Object result;
    public final int page;
    public final String sort;

    /**
     * Mode-0 constructor: the cursor waits in result until run() replaces the local outcome with
     * the fetch response.
     */
    public CommentLoadTask(CommentsPanel commentsPanel, String query, String sort, String cursor, boolean append, int requestId, int page) {
        this.mode = 0;
        this.owner = commentsPanel;
        this.query = query;
        this.sort = sort;
        this.result = cursor;
        this.append = append;
        this.requestId = requestId;
        this.page = page;
    }

    public CommentLoadTask(String query, CommentsPanel commentsPanel, boolean append, int requestId, Object result, int page, String sort) {
        this.mode = 1;
        this.query = query;
        this.owner = commentsPanel;
        this.append = append;
        this.requestId = requestId;
        this.result = result;
        this.page = page;
        this.sort = sort;
    }

    @Override
    public final void run() {
        CommentsPanel commentsPanel;
        Object outcome = this.result;
        switch (this.mode) {
            case 0:
                String videoId = this.query;
                commentsPanel = this.owner;
                String sortOrder = this.sort;
                String cursor = (String) outcome;
                try {
                    // Every Throwable is caught, not just I/O errors, so a task is always posted
                    // back; the error travels wrapped in D1.c_2 as the outcome.
                    outcome = this.owner.api.fetchComments(50, videoId, sortOrder, cursor);
                } catch (Throwable error) {
                    outcome = new D1.c_2(error);
                }
                // append, requestId, page and sort are carried over unchanged, so the mode-1 run
                // can compare them with the panel's state at delivery time.
                commentsPanel.mainHandler.post(new CommentLoadTask(videoId, commentsPanel, this.append, this.requestId, outcome, this.page, sortOrder));
                return;
            default:
                String requestedVideoId = this.query;
                commentsPanel = this.owner;
                String currentVideoId = commentsPanel.videoId;
                // A response for a video the panel no longer shows is dropped with no state
                // change.
                if (Intrinsics.areEqual(requestedVideoId, currentVideoId)) {
                    boolean append = this.append;
                    if (append) {
                        PendingCallbacks throttler = commentsPanel.throttler;
                        // When the throttler's generation equals this requestId and it is still
                        // active, it is switched off and its pending callbacks are drained.
                        // Otherwise a D1.c_2 outcome ends the run here, before emptyState is
                        // touched.
                        if (throttler.generation == this.requestId && throttler.active) {
                            throttler.active = false;
                            throttler.drainPending();
                        } else if (outcome instanceof D1.c_2) {
                            return;
                        }
                    }
                    if (append) {
                        commentsPanel.emptyState = false;
                    }
                    int currentRequestId = commentsPanel.requestId;
                    // page is compared with the panel's requestId, so a reply to an older request
                    // is ignored even when video and sort still match.
                    if (this.page == currentRequestId) {
                        String currentSort = commentsPanel.sortOrder;
                        if (Intrinsics.areEqual(this.sort, currentSort)) {
                            if (!(outcome instanceof D1.c_2)) {
                                JSONObject jSONObject = (JSONObject) outcome;
                                JSONArray jsonArray = jSONObject.optJSONArray("items");
                                List comments;
                                if (jsonArray == null) {
                                    comments = CollectionsKt.emptyList();
                                } else {
                                    // Entries that are not JSON objects, or that parseComment
                                    // turns into null, are skipped instead of failing the page.
                                    W1.a_2 range = m2.d_2.T(0, jsonArray.length());
                                    ArrayList list = new ArrayList<>();
                                    Iterator indexIterator = range.iterator();
                                    while (((W1.b_2) indexIterator).c) {
                                        JSONObject optJSONObject = jsonArray.optJSONObject(((W1.b_2) indexIterator).a());
                                        CommentItem parseComment = optJSONObject != null ? AppUtils.parseComment(optJSONObject) : null;
                                        if (parseComment != null) {
                                            list.add(parseComment);
                                        }
                                    }
                                    comments = list;
                                }
                                commentsPanel.comments = comments;
                                // Example: items holds three entries, one of them a number, and
                                // there is no "total" key. Two comments are kept and totalCount
                                // becomes 2.
                                commentsPanel.totalCount = jSONObject.optInt("total", comments.size());
                                // loading is set only here, on success. The error branch below
                                // reads it, so a failure after an earlier successful load leaves
                                // loadFailed false.
                                commentsPanel.loading = true;
                                commentsPanel.loadFailed = false;
                                commentsPanel.renderComments();
                            }
                            // For any outcome, a non-null throwable from D1.d_2.a is reported to
                            // NetworkMonitor. The failed state is rendered only if loading is
                            // still false.
                            Throwable exceptionOrNull = D1.d_2.a(outcome);
                            if (exceptionOrNull != null) {
                                Handler handler = NetworkMonitor.mainHandler;
                                NetworkMonitor.reportFailure(exceptionOrNull);
                                if (!commentsPanel.loading) {
                                    commentsPanel.loadFailed = true;
                                    commentsPanel.renderComments();
                                }
                            }
                        }
                    }
                }
                return;
        }
    }
}
