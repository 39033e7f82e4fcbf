/*
 * Click listener that runs a supplied task's b() and discards the result. Mode 12 first detaches
 * CustomToast.currentToast from its parent and clears that field, then runs the task. Every other
 * mode, including negative modes and modes above 23, just runs the task, so only mode 12 changes
 * behaviour. Exceptions from b() are not caught and propagate out of onClick.
 */
package app.cover;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import app.ui2.CustomToast;

import club.alreto.subbox.MainActivity;

public final class SupplierClickListener implements View.OnClickListener {
    public final int mode;
    public final Q1.a_2 supplier;

    /**
     * The task must be non-null: every mode calls b() on it, so a null supplier throws
     * NullPointerException on click rather than at construction.
     */
    public SupplierClickListener(Q1.a_2 task, final int i) {
        mode= i;
        this.supplier = task;

    }

    @Override
    public final void onClick(final View view) {
        switch (mode) {
            case 0:
                Q1.a_2 QSupplier2 = this.supplier;

                int i12 = MainActivity.defaultTab;
                QSupplier2.b();
                return;
            case 1:
                Q1.a_2 QSupplier7 = this.supplier;

                QSupplier7.b();
                return;
            case 2:
                Q1.a_2 QSupplier8 = this.supplier;

                QSupplier8.b();
                return;
            case 3:
                Q1.a_2 QSupplier9 = this.supplier;

                QSupplier9.b();
                return;
            case 4:
                Q1.a_2 QSupplier10 = this.supplier;

                QSupplier10.b();
                return;
            case 5:
                Q1.a_2 QSupplier11 = this.supplier;

                QSupplier11.b();
                return;
            case 6:
                Q1.a_2 QSupplier12 = this.supplier;

                QSupplier12.b();
                return;
            case 7:
                Q1.a_2 QSupplier13 = this.supplier;

                QSupplier13.b();
                return;
            case 8:
                Q1.a_2 QSupplier14 = this.supplier;

                QSupplier14.b();
                return;
            case 9:
                Q1.a_2 QSupplier15 = this.supplier;

                QSupplier15.b();
                return;
            case 10:
                Q1.a_2 QSupplier16 = this.supplier;

                QSupplier16.b();
                return;
            case 11:
                Q1.a_2 QSupplier17 = this.supplier;

                QSupplier17.b();
                return;
            case 12:
                Q1.a_2 QSupplier = this.supplier;
                // The static field is copied into a local, so the view removed is the same one
                // that was checked.
                final View currentToast = CustomToast.currentToast;
                if (currentToast != null) {
                    final ViewParent parent2 = currentToast.getParent();
                    ViewGroup parent;
                    // getParent can return null or a parent that is not a ViewGroup. In both cases
                    // nothing is removed, but the field is still cleared below.
                    if (parent2 instanceof ViewGroup) {
                        parent = (ViewGroup) parent2;
                    } else {
                        parent = null;
                    }
                    if (parent != null) {
                        parent.removeView(currentToast);
                    }
                }
                // The field is cleared whether or not the toast was attached, so a detached toast
                // is forgotten rather than tried again on a later click.
                CustomToast.currentToast = null;
                // The task runs only after the old toast is gone and the field is null, so
                // anything the task shows starts with no current toast recorded.
                QSupplier.b();
                return;

            case 13:
                Q1.a_2 QSupplier18 = this.supplier;

                QSupplier18.b();
                return;
            case 14:
                Q1.a_2 QSupplier19 = this.supplier;

                QSupplier19.b();
                return;
            case 15:
                Q1.a_2 QSupplier20 = this.supplier;

                QSupplier20.b();
                return;
            case 16:
                Q1.a_2 QSupplier21 = this.supplier;

                QSupplier21.b();
                return;
            case 17:
                Q1.a_2 QSupplier22 = this.supplier;

                QSupplier22.b();
                return;
            case 18:
                Q1.a_2 QSupplier23 = this.supplier;

                QSupplier23.b();
                return;
            case 19:
                Q1.a_2 QSupplier24 = this.supplier;

                QSupplier24.b();
                return;
            case 20:
                Q1.a_2 QSupplier25 = this.supplier;

                QSupplier25.b();
                return;
            case 21:
                Q1.a_2 QSupplier26 = this.supplier;

                QSupplier26.b();
                return;
            case 22:
                Q1.a_2 QSupplier27 = this.supplier;

                QSupplier27.b();
                return;
            case 23:
                Q1.a_2 QSupplier28 = this.supplier;

                QSupplier28.b();
                return;
            // Any mode outside 0 to 23 ends here and simply runs the task.
            default:
                Q1.a_2 QSupplier29 = this.supplier;

                QSupplier29.b();
                return;
        }
    }
}
