package actions;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.remote.ActionRunnable;
import app.remote2.RemoteEntry;
import app.remote2.ServerConfig;
import app.ui2.BrowserPresenter;

/**
 * "确定" of the rename dialog: checks the new name, closes the dialog and renames the entry on the
 * open server in the background (ActionRunnable of the given kind, 4). An empty name or one with
 * '/' only shows a toast and keeps the dialog open; an unchanged name just closes it.
 */
public final class RenameClickListener implements View.OnClickListener {
    public final EditText input;
    public final RemoteEntry item;
    public final h.f_2 dialog;
    public final BrowserPresenter owner;
    public final int kind;

    public RenameClickListener(EditText input, RemoteEntry item, h.f_2 dialog, BrowserPresenter owner, int kind) {
        this.input = input;
        this.item = item;
        this.dialog = dialog;
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        String newName = input.getText().toString().trim();
        if (newName.length() == 0 || newName.indexOf('/') >= 0) {
            Toast.makeText(owner.activity, "文件名不合法", Toast.LENGTH_SHORT).show();
            return;
        }
        dialog.dismiss();
        ServerConfig server = owner.selectedServer;
        if (server == null || newName.equals(item.name)) {
            return;
        }
        BrowserPresenter.setStatus(owner, "正在重命名…");
        owner.executor.execute(new ActionRunnable(owner, server, item, newName, owner.requestId, kind));
    }
}
