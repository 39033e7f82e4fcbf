/*
 * Once the dialog is shown, gives its positive button a ClickHandler built from the same dialog,
 * UpdateManager and LabelSource.
 */
package app.download;

import android.content.DialogInterface;

import app.ui.ClickHandler;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final h.f_2 dialog;
    public final UpdateManager host;
    public final LabelSource labelSource;

    public DialogShowListener(h.f_2 dialog, UpdateManager host, LabelSource labelSource) {
        this.dialog = dialog;
        this.host = host;
        this.labelSource = labelSource;
    }

    @Override
    public final void onShow(DialogInterface di) {
        h.f_2 sheet = this.dialog;
        // The button is looked up inside onShow, so this runs each time the dialog is shown, not
        // at construction.
        sheet.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new ClickHandler(sheet, host, labelSource, 5));
    }
}
