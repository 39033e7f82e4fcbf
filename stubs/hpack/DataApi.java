// Stand-in: okhttp3.internal.http2.Hpack (STATIC_HEADER_TABLE, NAME_TO_FIRST_INDEX) under the name hpack.DataApi;
// the table is OkHttp's.
package hpack;

import app.stream.PublicKeyPin;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class DataApi {
    private DataApi() {
    }

    public static final Header[] staticTable;
    /** Each static name to the index of its first entry. */
    public static final Map<PublicKeyPin, Integer> nameIndex;

    static {
        okhttp3.internal.http2.Header[] table = okhttp3.internal.http2.Hpack.INSTANCE.getSTATIC_HEADER_TABLE();
        staticTable = new Header[table.length];
        Map<PublicKeyPin, Integer> index = new LinkedHashMap<>();
        for (int i = 0; i < table.length; i++) {
            staticTable[i] = new Header(new PublicKeyPin(table[i].name.toByteArray()), new PublicKeyPin(table[i].value.toByteArray()));
            index.putIfAbsent(staticTable[i].name, i);
        }
        nameIndex = Collections.unmodifiableMap(index);
    }
}
