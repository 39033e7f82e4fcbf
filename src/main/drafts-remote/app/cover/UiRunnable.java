package app.cover;

import app.media2.MediaApi;
import app.media2.MediaServerConfig;
import app.remote.ActionRunnable;
import app.ui2.BrowserPresenter;

/**
 * Searches the open media server (M5, on the executor) and hands the result, or its failure, to
 * the page like a folder listing (ActionRunnable kind 8), titled after the search. Only the
 * request id current when the search started may show it.
 */
public final class UiRunnable implements Runnable {
    public final BrowserPresenter presenter;
    public final MediaServerConfig server;
    public final String query;
    public final int request;

    public UiRunnable(BrowserPresenter presenter, MediaServerConfig server, String query, int request) {
        this.presenter = presenter;
        this.server = server;
        this.query = query;
        this.request = request;
    }

    @Override
    public final void run() {
        BrowserPresenter presenter = this.presenter;
        Object result;
        try {
            MediaApi api = presenter.mediaSession;
            if (api == null) {
                api = presenter.fetchMediaSession(server, true);
            }
            result = api.search(query);
        } catch (Throwable error) {
            result = new D1.c_2(error);
        }
        presenter.mainHandler.post(new ActionRunnable(request, presenter, result, "搜索：" + query, server, 8));
    }
}
