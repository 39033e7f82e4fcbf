// Stand-in: androidx.media3.common.MediaLibraryInfo under the renamed name common.ModuleRegistry; hands on to the real one.
package common;

import androidx.media3.common.MediaLibraryInfo;

public final class ModuleRegistry {
    /** registerModule(name) */
    public static void register(String name) {
        MediaLibraryInfo.registerModule(name);
    }
}
