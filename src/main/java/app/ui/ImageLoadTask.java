package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import app.media2.ImageLoader;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Loads one thumbnail (kind 21, on ImageLoader.executor): fetches the address, decodes it, keeps
 * it in the memory cache and shows it if the view still waits for that address. A failed load
 * leaves the kind icon in place.
 */
public final class ImageLoadTask implements Runnable {
    public final ImageView imageView;
    public final int kind;
    public final String url;

    public ImageLoadTask(ImageView imageView, int kind, String url) {
        this.imageView = imageView;
        this.kind = kind;
        this.url = url;
    }

    @Override
    public void run() {
        Bitmap bitmap;
        try (Response response = ImageLoader.client.real.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return;
            }
            byte[] bytes = body.bytes();
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            return;
        }
        if (bitmap == null) {
            return;
        }
        ImageLoader.cache.put(url, bitmap);
        imageView.post(() -> ImageLoader.setBitmap(imageView, url, bitmap));
    }
}
