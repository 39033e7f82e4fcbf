/*
 * Handles the confirm button of two text-input dialogs in BrowserPresenter. One case creates a
 * folder under currentDir on the selected server, and the other starts a search on the selected
 * media server. Both read the EditText only at click time, and both do nothing when no server or
 * media is selected. The work itself is handed to the panel's executor after a status text is set.
 */
package app.ui2;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import app.remote.BackgroundTask;

public final class DialogConfirmListener implements DialogInterface.OnClickListener {

    public final int variant;
    public final app.ui2.BrowserPresenter this$0;
    public final android.widget.EditText $input;

    public DialogConfirmListener(app.ui2.BrowserPresenter serverListPanel, android.widget.EditText editText, int variant) {
        this.variant = variant;
        this.this$0 = serverListPanel;
        this.$input = editText;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.variant) {
            case 0:
                String text = this.$input.getText().toString();
                BrowserPresenter serverListPanel = this.this$0;
                app.remote2.ServerConfig serverConfig = serverListPanel.selectedServer;
                if (serverConfig != null) {
                    // folderName is derived from the raw input, and the checks below run on it,
                    // not on the text itself.
                    String folderName = Z1.i.O0(text).toString();
                    // An empty name, or one that fails the '/' check, only shows the invalid-name
                    // toast. No request is queued.
                    if (folderName.length() == 0 || Z1.i.n0(folderName, '/')) {
                        Toast.makeText(serverListPanel.activity, "文件夹名称不合法", 0).show();
                    } else {
                        // The new folder's path is built from the directory currently listed, so
                        // the folder lands where the user is browsing.
                        String folderPath = common.ByteUtilsKt.joinPath(serverListPanel.currentDir, folderName);
                        BrowserPresenter.setStatus(serverListPanel, "正在创建…");
                        serverListPanel.executor.execute(new BackgroundTask(serverListPanel, serverConfig, folderPath, 28));
                    }
                }
                break;
            default:
                String text2 = this.$input.getText().toString();
                BrowserPresenter serverListPanel2 = this.this$0;
                app.media2.MediaServerConfig mediaServerConfig = serverListPanel2.selectedMedia;
                if (mediaServerConfig != null) {
                    String query = Z1.i.O0(text2).toString();
                    // An empty query is ignored with no message.
                    if (query.length() != 0) {
                        // Each search takes the next request id, for example 5 becomes 6, and
                        // ListRequest receives it, so the panel's counter always names the latest
                        // search.
                        int requestId = ++serverListPanel2.requestId;
                        // The page multiplier goes back to 1 and old rows are cleared before the
                        // new results arrive.
                        serverListPanel2.pageMultiplier = 1;
                        serverListPanel2.listContainer.removeAllViews();
                        BrowserPresenter.setStatus(serverListPanel2, "正在搜索…");
                        serverListPanel2.executor.execute(new app.cover.ListRequest(serverListPanel2, mediaServerConfig, query, requestId));
                    }
                }
                break;
        }
    }
}
