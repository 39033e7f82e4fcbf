package app.ui2;

import android.widget.Toast;

import app.cover.RecentRemoteItem;
import app.remote.ActionRunnable;
import app.remote2.ErrorMessages;
import app.remote2.RemoteEntry;
import app.remote2.RemoteFileSystem;
import app.remote2.ServerConfig;

import java.util.List;

/**
 * Plays a recent file again (kind 0, on the executor): lists its folder on the server, and if the
 * file is still there, hands it to the same play step as a tap on the file (ActionRunnable kind 10).
 */
public final class RecentRemotePlayTask implements Runnable {
    public final BrowserPresenter owner;
    public final String parentDir;
    public final ServerConfig server;
    public final RecentRemoteItem item;
    public final int kind;
    /** The page's request id when the task was made; the play step clears the status only for it. */
    public final int requestId;

    public RecentRemotePlayTask(BrowserPresenter owner, String parentDir, ServerConfig server, RecentRemoteItem item, int kind) {
        this.owner = owner;
        this.parentDir = parentDir;
        this.server = server;
        this.item = item;
        this.kind = kind;
        this.requestId = owner.requestId;
    }

    @Override
    public void run() {
        BrowserPresenter presenter = owner;
        RemoteEntry found = null;
        String error = null;
        try {
            RemoteFileSystem fileSystem = presenter.resolver.open(server.id);
            try {
                List entries = fileSystem.list(parentDir);
                for (Object entry : entries) {
                    RemoteEntry remoteEntry = (RemoteEntry) entry;
                    if (!remoteEntry.isDirectory && remoteEntry.path.equals(item.path)) {
                        found = remoteEntry;
                        break;
                    }
                }
            } finally {
                try {
                    fileSystem.close();
                } catch (Throwable ignored) {
                }
            }
            if (found == null) {
                error = "文件已不在服务器上：" + item.name;
            }
        } catch (Throwable t) {
            error = ErrorMessages.describe(t);
        }
        if (found != null) {
            presenter.mainHandler.post(new ActionRunnable(requestId, presenter, found, server, null, 10));
            return;
        }
        String message = error;
        presenter.mainHandler.post(() -> {
            BrowserPresenter.setStatus(presenter, null);
            Toast.makeText(presenter.activity, message, Toast.LENGTH_SHORT).show();
        });
    }
}
