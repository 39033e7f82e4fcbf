package app.cover;

import kotlin.Pair;
import java.util.Comparator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Comparator whose ordering is picked by mode. Modes 0 and 2 compare the second field of Pair
 * values as Long. Any other mode compares JSONObject entries by CookieFilter.shouldKeep of their
 * "name".
 */
public final class PostComposer implements Comparator {
    public final int mode;

    public PostComposer(int i) {
        this.mode = i;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        try {
            switch (this.mode) {
                case 0:
                    return R.g_2.j((Long) ((Pair) obj).getSecond(), (Long) ((Pair) obj2).getSecond());
                case 1:
                    // obj2 comes before obj here, so this ordering runs opposite to the one in
                    // case 0.
                    return R.g_2.j(((SortItem) ((Map.Entry) obj2).getValue()).sortKey, ((SortItem) ((Map.Entry) obj).getValue()).sortKey);
                case 2:
                    return R.g_2.j((Long) ((Pair) obj).getSecond(), (Long) ((Pair) obj2).getSecond());
                default:
                    Z1.g_2 classifierHolder = CookieFilter.CODE_PATTERN;
                    // The operands are swapped here as in case 1.
                    JSONObject jSONObject = (JSONObject) obj2;
                    String string = jSONObject.getString("name");
                    Boolean valueOf = CookieFilter.shouldKeep(string);
                    String string2 = ((JSONObject) obj).getString("name");
                    return R.g_2.j(valueOf, CookieFilter.shouldKeep(string2));
            }
        } catch (Throwable th) {
            // Exceptions such as a ClassCastException from wrong element types propagate
            // unwrapped.
            throw rethrow(th);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
