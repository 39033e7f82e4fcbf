package app.cover;

import kotlin.Pair;
import org.json.JSONObject;

/** Kind 0: maps a key of {@code obj} to the pair (key, obj[key] as long), as HomeCoverCache.loadSeenTimes reads its seen map. */
public final class JsonLongMapper implements Q1.l_2 {
    public final JSONObject obj;
    public final int kind;

    public JsonLongMapper(JSONObject obj, int kind) {
        this.obj = obj;
        this.kind = kind;
    }

    @Override
    public final Object a(Object key) {
        String name = (String) key;
        return new Pair(name, Long.valueOf(this.obj.optLong(name, 0L)));
    }
}
