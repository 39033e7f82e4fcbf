/*
 * Runnable wrapper that lets a Kotlin Function0 be handed to anything taking a Runnable, such as a
 * Handler or an executor.
 */
package app.cover;

import club.alreto.subbox.MainActivity;

/**
 * Every mode does the same thing: calls supplier.invoke() and discards the result. The mode does not
 * change behaviour here. It runs on whatever thread executes this Runnable.
 */
public final class SupplierRunner implements Runnable {
    /**
     * The function is kept for the runnable's lifetime and runs again on every call to run(), with
     * no guard against repeats.
     */
    public final kotlin.jvm.functions.Function0 supplier;
    public final int mode;

    /**
     * The function is stored as given; a null one makes run() throw NullPointerException.
     */
    public SupplierRunner(kotlin.jvm.functions.Function0 QSupplier, int mode) {
        this.mode = mode;
        this.supplier = QSupplier;
    }

    /**
     * Exceptions from invoke() are not caught and surface on the thread that called run().
     */
    @Override
    public final void run() {

        switch (mode) {
            case 0:
                int i4 = MainActivity.defaultTab;
                kotlin.jvm.functions.Function0 QSupplier5 = this.supplier;
                QSupplier5.invoke();
                return;
            case 1:
                kotlin.jvm.functions.Function0 QSupplier = this.supplier;
                QSupplier.invoke();
                return;
            case 2:
                kotlin.jvm.functions.Function0 QSupplier2 = this.supplier;
                QSupplier2.invoke();
                return;
            case 3:
                kotlin.jvm.functions.Function0 QSupplier3 = this.supplier;
                QSupplier3.invoke();
                return;
            case 4:
                kotlin.jvm.functions.Function0 QSupplier4 = this.supplier;
                QSupplier4.invoke();
                return;

            default:
                kotlin.jvm.functions.Function0 QSupplier6 = this.supplier;
                QSupplier6.invoke();
                return;
        }
    }
}
