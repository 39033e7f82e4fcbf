// Stand-in: androidx.activity.result.contract.ActivityResultContracts.OpenDocument under its shrunk name androidx.fragment.app.n_2 (R8-merged, ctor id; E = createIntent, l0 = typed createIntent); is-a the real ActivityResultContract.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.activity.result.contract.ActivityResultContract;

public class n_2 extends ActivityResultContract<Object, Uri> {
    /** Which merged contract this is (2: OpenDocument). */
    public final int a;

    public n_2(int id) {
        this.a = id;
    }

    /** createIntent(context, input) */
    public Intent E(Context context, Object input) {
        return l0(context, (String[]) input);
    }

    /** OpenDocument.createIntent(context, mimeTypes) */
    public Intent l0(Context context, String[] mimeTypes) {
        return new Intent(Intent.ACTION_OPEN_DOCUMENT).putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes).setType("*/*");
    }

    @Override
    public Intent createIntent(Context context, Object input) {
        return E(context, input);
    }

    @Override
    public Uri parseResult(int resultCode, Intent intent) {
        if (intent == null || resultCode != Activity.RESULT_OK) {
            return null;
        }
        return intent.getData();
    }
}
