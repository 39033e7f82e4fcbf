/*
 * Applies the outcome of a favorites request back to the FavoritesPage for one favorite key. Kind
 * 0 takes a JSON result; any other kind treats a non-null Throwable from D1.d_2.a as a failure and
 * otherwise dispatches follow-up work.
 */
package app.ui;

import kotlin.Unit;
import android.widget.Toast;


import org.json.JSONObject;

public final class DeleteResultTask implements Runnable {
    public final int kind;
    public final Object value;
    public final FavoritesPage owner;
    public final String key;

    public DeleteResultTask(Object value, FavoritesPage owner, String key, int kind) {
        this.kind = kind;
        this.value = value;
        this.owner = owner;
        this.key = key;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String key = this.key;
        int kind = this.kind;
        FavoritesPage profileView = this.owner;
        switch (kind) {
            case 0:
                Object result = this.value;
                // A D1.c_2 value is ignored; otherwise the key leaves favoriteKeys and the JSON is
                // applied to the session.
                if (!(result instanceof D1.c_2)) {
                    JSONObject json = (JSONObject) result;
                    profileView.favoriteKeys.remove(key);
                    profileView.session.applyMeJson(json);
                    return;
                }
                return;
            default:
                Object result2 = this.value;
                Throwable error = D1.d_2.a(result2);
                // On failure the key is dropped, the page is redrawn and a short toast is shown.
                if (error != null) {
                    profileView.favoriteKeys.remove(key);
                    profileView.populateContent();
                    Toast.makeText(profileView.getContext(), "删除失败，稍后再试", 0).show();
                }
                // Any value that is not a D1.c_2 dispatches a DispatchTask of kind 9 for the key
                // on the page's executor.
                if (!(result2 instanceof D1.c_2)) {
                    Unit unit = (Unit) result2;
                    profileView.getClass();
                    profileView.executor.execute(new DispatchTask((Object) profileView, 9, (Object) key));
                    return;
                }
                return;
        }
    }
}
