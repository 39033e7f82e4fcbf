package app.ui2;

import common.ByteUtilsKt;

/** Actions of the subtitle picker's folder list: 0 reads the current folder again, 1 goes up one folder. */
public final class ClickListener implements Q1.a_2 {
    public final SubtitlePickerDialog dialog;
    public final int kind;

    public ClickListener(SubtitlePickerDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final Object b() {
        SubtitlePickerDialog dialog = this.dialog;
        if (kind == 0) {
            dialog.navigate(dialog.currentPath);
        } else {
            dialog.navigate(ByteUtilsKt.parentPath(dialog.currentPath));
        }
        return D1.h_2.a;
    }
}
