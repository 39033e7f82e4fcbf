// Stand-in: androidx.activity.result.ActivityResultCallback under its shrunk name d.b_2 (a = onActivityResult); is-a the real one.
package d;

import androidx.activity.result.ActivityResultCallback;

/** Raw, so one callback object serves contracts of any result type. */
public interface b_2 extends ActivityResultCallback {
    void a(Object result);

    @Override
    default void onActivityResult(Object result) {
        a(result);
    }
}
