// Stand-in: androidx.media3.extractor.text.ttml.TtmlStyle under its shrunk name S0.g_2 (R8 put it in the package of
// OkHttp's Request.Builder). Its style properties are kept by name; chain (a) inherits the ones this style has not set.
package S0;

import java.util.LinkedHashMap;
import java.util.Map;

public class g_2 {
    public final Map<String, Object> properties = new LinkedHashMap<>();

    /** chain(ancestor): copies every property this style has not set; a null ancestor changes nothing. */
    public g_2 a(g_2 ancestor) {
        if (ancestor != null) {
            for (Map.Entry<String, Object> entry : ancestor.properties.entrySet()) {
                properties.putIfAbsent(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }
}
