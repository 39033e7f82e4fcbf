/*
 * Bitmap LRU cache whose size unit is kilobytes, so the number given to the constructor is a KB
 * budget, not an entry count.
 */
package app.media2;

import android.graphics.Bitmap;
import android.util.LruCache;

/** 进程内位图内存缓存，按 KB 计算条目大小。 */
public final class BitmapCache extends LruCache<String, Bitmap> {

    public BitmapCache(int size) {
        super(size);
    }

    @Override
    public int sizeOf(String key, Bitmap value) {
        // Integer division truncates: a 4 000 000-byte bitmap counts as 3906, and one under 1024
        // bytes counts as 0.
        return value.getByteCount() / 1024;
    }
}
