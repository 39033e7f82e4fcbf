package app.ui;

import kotlin.Unit;
import android.app.Dialog;

import kotlin.jvm.internal.Ref;

/**
 * Dismisses the dialog, then passes true (mode 0) or false (any other mode) to the AvatarCallback
 * in holder.element. holder.element must hold an AvatarCallback by then, or the cast throws.
 */
public final class DialogResultAction implements Q1.a_2 {
    public final int mode;
    public final Dialog dialog;
    public final Ref.ObjectRef holder;

    public DialogResultAction(Dialog dialog, Ref.ObjectRef holder, int mode) {
        this.mode = mode;
        this.dialog = dialog;
        this.holder = holder;
    }

    @Override
    public final Object b() {
        switch (mode) {
            case 0:
                dialog.dismiss();
                ((AvatarCallback) holder.element).invoke(true);
                return Unit.INSTANCE;
            default:
                dialog.dismiss();
                ((AvatarCallback) holder.element).invoke(false);
                return Unit.INSTANCE;
        }
    }

}
