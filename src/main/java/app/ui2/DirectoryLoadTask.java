/*
 * Task that makes a subtitle picker dialog load a directory again. Mode 0 navigates to the
 * dialog's current path, and any other mode moves to that path's parent. Each call returns Unit to
 * satisfy the Task interface.
 */
package app.ui2;

import kotlin.Unit;
import functions.Task;
import common.ByteUtilsKt;

public final class DirectoryLoadTask implements Task {
    public final int mode;
    public final SubtitlePickerDialog dialog;

    public DirectoryLoadTask(SubtitlePickerDialog subtitlePickerDialog, int i) {
        this.mode = i;
        this.dialog = subtitlePickerDialog;
    }

    @Override // functions.Task
    public final Object execute() {
        switch (this.mode) {
            case 0:
                SubtitlePickerDialog subtitlePickerDialog = this.dialog;
                subtitlePickerDialog.navigate(subtitlePickerDialog.currentPath);
                return Unit.INSTANCE;
            default:
                SubtitlePickerDialog pickerDialog = this.dialog;
                String parentOf = ByteUtilsKt.parentPath(pickerDialog.currentPath);
                // A null parent is replaced by the root "/" so that navigate always receives a
                // path.
                if (parentOf == null) {
                    parentOf = "/";
                }
                pickerDialog.navigate(parentOf);
                return Unit.INSTANCE;
        }
    }
}
