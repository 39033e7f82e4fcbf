/*
 * Dismisses the held dialog when b() runs. Both mode branches do exactly the same thing, so mode
 * does not change the result.
 */
package app.ui;

import kotlin.Unit;
import android.app.Dialog;

public final class DismissAction implements Q1.a_2 {
    public final int mode;
    public final Dialog dialog;

    public DismissAction(Dialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final Object b() {
        switch (this.mode) {
            case 0:
                this.dialog.dismiss();
                return Unit.INSTANCE;
            default:
                this.dialog.dismiss();
                return Unit.INSTANCE;
        }
    }
}
