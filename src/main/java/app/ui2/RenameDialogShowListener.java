package app.ui2;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

import actions.RenameClickListener;
import dialog.MessageDialog;
import app.remote2.RemoteEntry;

/**
 * Attaches the rename handler to the positive button once the dialog is on screen, because the
 * builder gave that button a null listener.
 */
public final class RenameDialogShowListener implements DialogInterface.OnShowListener {
    public final MessageDialog dialog;
    public final EditText input;
    public final RemoteEntry item;
    public final ServerListPanel owner;

    public RenameDialogShowListener(MessageDialog messageDialog, EditText editText, RemoteEntry remoteEntry, ServerListPanel serverListPanel) {
        this.dialog = messageDialog;
        this.input = editText;
        this.item = remoteEntry;
        this.owner = serverListPanel;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // The button is read when the dialog is shown, not when it is built.
        Button positiveButton = this.dialog.alert.positiveButton;
        positiveButton.setOnClickListener(new RenameClickListener(this.input, this.item, this.dialog, this.owner, 4));
    }
}
