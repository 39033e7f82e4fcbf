/*
 * Show listener for the rename dialog. When the dialog appears, it sets the positive button's
 * click handler to a RenameClickListener in mode 4, built from the text field, the entry, the
 * dialog and the presenter.
 */
package app.ui2;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

import actions.RenameClickListener;
import app.remote2.RemoteEntry;

public final class RenameDialogShowListener implements DialogInterface.OnShowListener {
    public final h.f_2 dialog;
    public final EditText input;
    public final RemoteEntry item;
    public final BrowserPresenter owner;

    public RenameDialogShowListener(h.f_2 messageDialog, EditText editText, RemoteEntry remoteEntry, BrowserPresenter serverListPanel) {
        this.dialog = messageDialog;
        this.input = editText;
        this.item = remoteEntry;
        this.owner = serverListPanel;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // The button is looked up from the dialog once it is showing, and the listener is set on
        // the button itself.
        Button positiveButton = this.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new RenameClickListener(this.input, this.item, this.dialog, this.owner, 4));
    }
}
