/*
 * Click handler for the dialogs that act on one remote file in the browser. In mode 0 it handles
 * the choice from an action list. Item 0 opens a delete confirmation whose positive button is
 * another instance of this class in mode 1, and any other item opens a rename dialog. Mode 1
 * queues the deletion on the presenter's executor when a server is selected.
 */
package app.ui2;

import android.content.DialogInterface;
import android.widget.EditText;

import org.bouncycastle.jcajce.provider.digest.a_2;
import app.remote2.RemoteEntry;
import app.remote2.ServerConfig;

public final class FileDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final BrowserPresenter owner;
    public final RemoteEntry item;

    public FileDialogClickListener(int i, RemoteEntry remoteEntry, BrowserPresenter serverListPanel) {
        this.mode = i;
        this.owner = serverListPanel;
        this.item = remoteEntry;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int i) {
        final int i2 = mode;
        final RemoteEntry remoteEntry = item;
        final BrowserPresenter panel = owner;
        switch (i2) {
            case 0:
                String name = remoteEntry.name;
                // Choice 0 is delete; the confirmation reuses this listener with mode 1, so the
                // deletion only runs after a second click.
                if (i == 0) {
                    h.e builder = new h.e(panel.activity);
                    builder.a.f = a_2.v("删除“", name, "”？这个文件会从服务器上移除。");
                    builder.setPositiveButton("删除", new FileDialogClickListener(1, remoteEntry, panel));
                    builder.setNegativeButton("取消", (DialogInterface.OnClickListener) null);
                    builder.show();
                    return;
                }
                final EditText editText = new EditText(panel.activity);
                editText.setText(name);
                // The cursor is placed after the existing name so typing extends it rather than
                // replacing it.
                editText.setSelection(editText.length());
                editText.setSingleLine(true);
                editText.setInputType(524289);
                editText.setPadding(panel.uiFactory.dp(20), panel.uiFactory.dp(8), panel.uiFactory.dp(20), 0);
                h.e renameBuilder = new h.e(panel.activity).setTitle("重命名").setView(editText);
                // The positive button gets no handler here; RenameDialogShowListener attaches the
                // real one once the dialog is shown.
                renameBuilder.setPositiveButton("确定", (DialogInterface.OnClickListener) null);
                renameBuilder.setNegativeButton("取消", (DialogInterface.OnClickListener) null);
                final h.f_2 create = renameBuilder.create();
                create.setOnShowListener(new RenameDialogShowListener(create, editText, remoteEntry, panel));
                create.show();
                return;
            default:
                ServerConfig server = panel.selectedServer;
                // With no selected server the click does nothing.
                if (server != null) {
                    // The presenter's current request id is read before the task is queued and is
                    // passed to it with the server and the entry.
                    int currentRequest = panel.requestId;
                    BrowserPresenter.setStatus(panel, "正在删除…");
                    panel.executor.execute(new RemoteCallTask(panel, server, remoteEntry, currentRequest));
                    return;
                }
                return;
        }
    }
}
