// Stand-in: androidx.activity.result.ActivityResultRegistry.CallbackAndContract under its shrunk name d.d_2 (a = mCallback).
package d;

import androidx.activity.result.contract.ActivityResultContract;

public final class d_2 {
    /** mCallback */
    public final b_2 a;
    /** mContract */
    public final ActivityResultContract b;

    public d_2(b_2 callback, ActivityResultContract contract) {
        this.a = callback;
        this.b = contract;
    }
}
