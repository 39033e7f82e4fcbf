/*
 * Q1.a_2 callback that acts on one RemoteEntry for BrowserPresenter. One case offers two actions
 * for a file and ignores directories. The other case opens a directory in place, or, for a file,
 * records it as recent and starts a RemoteCallTask on the executor. Both return Unit.INSTANCE, so
 * any caller sees the same value whatever happened.
 */
package app.ui2;


import kotlin.Unit;
public final class FileActionTask implements Q1.a_2 {

    public final int variant;
    public final app.remote2.RemoteEntry $entry;
    public final app.ui2.BrowserPresenter this$0;

    public FileActionTask(int variant, app.remote2.RemoteEntry remoteEntry, app.ui2.BrowserPresenter serverListPanel) {
        this.variant = variant;
        this.$entry = remoteEntry;
        this.this$0 = serverListPanel;
    }

    @Override // Q1.a_2
    public final Object b() {
        switch (this.variant) {
            case 0:
                app.remote2.RemoteEntry remoteEntry = this.$entry;
                // Directories get no action list here.
                if (!remoteEntry.isDirectory) {
                    BrowserPresenter serverListPanel = this.this$0;
                    h.e builder = new h.e(serverListPanel.activity);
                    CharSequence[] items = (CharSequence[]) new String[]{"删除", "重命名"};
                    FileDialogClickListener listener = new FileDialogClickListener(0, remoteEntry, serverListPanel);
                    h.b_2 params = builder.a;
                    // The two labels and FileDialogClickListener are stored into the builder's
                    // params before c() is called. The listener receives the same entry and panel.
                    params.p = items;
                    params.r = listener;
                    builder.c();
                }
                return Unit.INSTANCE;
            default:
                app.remote2.RemoteEntry remoteEntry2 = this.$entry;
                if (remoteEntry2.isDirectory) {
                    this.this$0.openDirectory(remoteEntry2.path);
                } else {
                    BrowserPresenter serverListPanel2 = this.this$0;
                    app.remote2.ServerConfig serverConfig = serverListPanel2.selectedServer;
                    // With no file server selected, choosing a file does nothing, and it is not
                    // even added to recents.
                    if (serverConfig != null) {
                        String serverId = serverConfig.id;
                        String path = remoteEntry2.path;
                        // The entry is added to recents before the open starts, so it is listed
                        // even if opening later fails.
                        serverListPanel2.prefs.addRecentRemote(serverId, path, remoteEntry2.name, remoteEntry2.size);
                        // Unlike a search, opening does not raise the request id. The task carries
                        // the panel's current value.
                        int requestId = serverListPanel2.requestId;
                        BrowserPresenter.setStatus(serverListPanel2, "正在打开…");
                        serverListPanel2.executor.execute(new RemoteCallTask(serverListPanel2, requestId, remoteEntry2, serverConfig));
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
