// Stand-in: androidx.activity.result.ActivityResultRegistry (ComponentActivity's) under its shrunk name androidx.activity.l_2 (a = rcToKey, e = keyToCallback, f = parsedPendingResults, g = pendingResults, d_3 = launchedKeys; the real fields are not public).
package androidx.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.activity.result.ActivityResult;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class l_2 {
    /** mRcToKey */
    public final Map<Integer, String> a = new HashMap<>();
    /** mKeyToCallback */
    public final Map<String, d.d_2> e = new HashMap<>();
    /** mParsedPendingResults */
    public final Map<String, Object> f = new HashMap<>();
    /** mPendingResults */
    public final Bundle g = new Bundle();
    /** mLaunchedKeys */
    public final ArrayList<String> d_3 = new ArrayList<>();

    /** dispatchResult(requestCode, resultCode, data): false when no key is registered for the code. */
    public final boolean a(int requestCode, int resultCode, Intent data) {
        String key = a.get(requestCode);
        if (key == null) {
            return false;
        }
        d.d_2 entry = e.get(key);
        if (entry != null && entry.a != null && d_3.contains(key)) {
            d_3.remove(key);
            entry.a.a(entry.b.parseResult(resultCode, data));
        } else {
            f.remove(key);
            g.putParcelable(key, new ActivityResult(resultCode, data));
        }
        return true;
    }
}
