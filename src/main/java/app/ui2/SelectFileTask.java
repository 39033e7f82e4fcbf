/*
 * Task bound to one remote entry in the subtitle picker. Mode 0 opens the entry's path as a
 * directory, and any other mode closes the dialog and passes the entry to the dialog's select
 * listener.
 */
package app.ui2;

import kotlin.Unit;
import functions.Task;
import app.remote2.RemoteEntry;

public final class SelectFileTask implements Task {
    public final int mode;
    public final SubtitlePickerDialog owner;
    public final RemoteEntry item;

    public SelectFileTask(SubtitlePickerDialog subtitlePickerDialog, RemoteEntry remoteEntry, int i) {
        this.mode = i;
        this.owner = subtitlePickerDialog;
        this.item = remoteEntry;
    }

    @Override // functions.Task
    public final Object execute() {
        switch (this.mode) {
            case 0:
                this.owner.navigate(this.item.path);
                return Unit.INSTANCE;
            default:
                SubtitlePickerDialog pickerDialog = this.owner;
                // The dialog is dismissed before the listener runs.
                pickerDialog.dismiss();
                pickerDialog.selectListener.invoke(this.item);
                return Unit.INSTANCE;
        }
    }
}
