package app.ui2;

import app.remote2.RemoteEntry;

/** A row of the subtitle picker: 0 opens the folder, 1 picks the subtitle file and closes the picker. */
public final class FolderClickListener implements Q1.a_2 {
    public final SubtitlePickerDialog dialog;
    public final RemoteEntry entry;
    public final int kind;

    public FolderClickListener(SubtitlePickerDialog dialog, RemoteEntry entry, int kind) {
        this.dialog = dialog;
        this.entry = entry;
        this.kind = kind;
    }

    @Override
    public final Object b() {
        SubtitlePickerDialog dialog = this.dialog;
        if (kind == 0) {
            dialog.navigate(entry.path);
        } else {
            dialog.dismiss();
            dialog.selectListener.invoke(entry);
        }
        return D1.h_2.a;
    }
}
