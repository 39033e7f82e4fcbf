// Stand-in: androidx.activity.result.contract.ActivityResultContract.SynchronousResult under its shrunk name a0.c_2 (a = value).
package a0;

public final class c_2 {
    /** mValue */
    public final Object a;

    public c_2(Object value) {
        this.a = value;
    }
}
