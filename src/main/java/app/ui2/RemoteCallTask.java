/*
 * Serves a BrowserPresenter in one of two modes, chosen by which constructor is used; the two take
 * the same arguments in a different order. Mode 0 does no work of its own: it posts an
 * ActionRunnable carrying timeout, request and response to the presenter's mainHandler. Mode 1
 * deletes request.path on the server named by response. It opens that server's file system only if
 * the presenter has none open, then posts an ErrorToastTask with the outcome.
 */
package app.ui2;

import kotlin.Unit;
import app.remote.ActionRunnable;
import app.remote2.RemoteEntry;
import app.remote2.RemoteFileSystem;
import app.remote2.ServerConfig;

public final class RemoteCallTask implements Runnable {
    public final int switchingDown;
    public final BrowserPresenter owner;
    /**
     * Passed on to the posted runnable in both modes. This class never uses it as a time limit.
     */
    public final int timeout;
    public final RemoteEntry request;
    public final ServerConfig response;

    /**
     * Parameter order (owner, timeout, request, response) selects mode 0.
     */
    public RemoteCallTask(BrowserPresenter owner, int timeout, RemoteEntry request, ServerConfig response) {
        this.switchingDown = 0;
        this.owner = owner;
        this.timeout = timeout;
        this.request = request;
        this.response = response;
    }

    /**
     * Parameter order (owner, response, request, timeout) selects mode 1.
     */
    public RemoteCallTask(BrowserPresenter owner, ServerConfig response, RemoteEntry request, int timeout) {
        this.switchingDown = 1;
        this.owner = owner;
        this.response = response;
        this.request = request;
        this.timeout = timeout;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.switchingDown) {
            case 0: {
                BrowserPresenter serverListPanel = this.owner;
                serverListPanel.mainHandler.post(new ActionRunnable(this.timeout, serverListPanel, this.request, this.response, null, 10));
                return;
            }
            default: {
                BrowserPresenter serverListPanel = this.owner;
                Object invoke;
                try {
                    // Reuse the open file system or open one for this server
                    RemoteFileSystem fileSystem = serverListPanel.openFileSystem;
                    if (fileSystem == null) {
                        fileSystem = serverListPanel.resolver.open(this.response.id);
                        serverListPanel.openFileSystem = fileSystem;
                    }
                    // The opened file system stays in openFileSystem for later calls, even if this
                    // delete fails.
                    fileSystem.delete(this.request.path);
                    // Unit.INSTANCE marks success. A thrown error is instead wrapped in a D1.c_2
                    // and passed to the same toast task.
                    invoke = Unit.INSTANCE;
                } catch (Throwable th) {
                    invoke = new D1.c_2(th);
                }
                serverListPanel.mainHandler.post(new ErrorToastTask(this.timeout, serverListPanel, invoke, 1));
                return;
            }
        }
    }
}
