/*
 * Static state shared by every thumbnail load: a two-thread pool for background work, one bitmap
 * cache and one e2.u_2 instance, plus the step that puts a loaded bitmap onto its view.
 */
package app.media2;

import app.dispatch.NamedThreadFactory;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 条目缩略图加载用的共享资源：两条线程的后台线程池、位图 LRU 缓存与 HTTP 客户端。
 */
public abstract class ImageLoader {

    public static final ExecutorService executor = Executors.newFixedThreadPool(2, new NamedThreadFactory(3));
    /**
     * BitmapCache counts kilobytes, so 24576 is a budget of 24576 / 1024 = 24 MB of pixels.
     */
    public static final BitmapCache cache = new BitmapCache(24576);
    public static final e2.u_2 client = new e2.u_2();

    /** 只有视图的 tag 仍是该地址、或视图还没有图时才写入，避免把图贴错位置。 */
    public static void setBitmap(ImageView what, String url, Bitmap bitmap) {
        // Skips only when the view both holds a drawable and carries a different tag; a view with
        // no image takes any bitmap. Like any view change, call this on the main thread.
        if (!Objects.equals(what.getTag(club.alreto.subbox.R.id.image_url), url) && what.getDrawable() != null) {
            return;
        }
        what.setImageBitmap(bitmap);
        // Clears any tint so the bitmap draws in its own colours.
        what.setImageTintList(null);
        what.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }
}
