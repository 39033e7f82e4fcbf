package app.cover;

import club.alreto.subbox.MainActivity;

/**
 * Every mode does the same thing: calls supplier.b() and discards the result. The mode does not
 * change behaviour here. It runs on whatever thread executes this Runnable.
 */
public final class SupplierRunner implements Runnable {
    public final Q1.a_2 supplier;
    public final int mode;

    public SupplierRunner(Q1.a_2 QSupplier, int mode) {
        this.mode = mode;
        this.supplier = QSupplier;
    }

    @Override
    public final void run() {

        switch (mode) {
            case 0:
                int i4 = MainActivity.defaultTab;
                Q1.a_2 QSupplier5 = this.supplier;
                QSupplier5.b();
                return;
            case 1:
                Q1.a_2 QSupplier = this.supplier;
                QSupplier.b();
                return;
            case 2:
                Q1.a_2 QSupplier2 = this.supplier;
                QSupplier2.b();
                return;
            case 3:
                Q1.a_2 QSupplier3 = this.supplier;
                QSupplier3.b();
                return;
            case 4:
                Q1.a_2 QSupplier4 = this.supplier;
                QSupplier4.b();
                return;

            default:
                Q1.a_2 QSupplier6 = this.supplier;
                QSupplier6.b();
                return;
        }
    }
}
