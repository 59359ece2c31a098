/*
 * Loads network images through the xUtils image module, using one shared instance. An image goes
 * straight into an ImageView, either as is or made circular, or comes back as a Bitmap through an
 * IImageLoaderCallback. The Bitmap path converts whatever Drawable xUtils returns, drawing any
 * drawable that is not a bitmap onto a new canvas.
 */
package com.zenreren.libcommon.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 图片加载: 交给 xUtils 的图片模块
 */
public class JkImageLoader {
    private static final JkImageLoader INSTANCE = new JkImageLoader();

    public static JkImageLoader getInstance() {
        return INSTANCE;
    }

    public void loadImageNet(ImageView imageView, String url) {
        x.image().bind(imageView, url);
    }

    public void loadCircleImageNet(ImageView imageView, String url) {
        x.image().bind(imageView, url, new ImageOptions.Builder().setCircular(true).build());
    }

    /**
     * 加载图片为Bitmap
     */
    public void loadImageToBitmap(String url, IImageLoaderCallback callback) {
        // Cancellation and completion are ignored, so only onSuccess and onError ever reach the
        // caller's callback.
        x.image().loadDrawable(url, ImageOptions.DEFAULT, new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable result) {
                callback.onResourceReady(toBitmap(result));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The exception is dropped and no error drawable is passed, so onLoadFailed always
                // receives null.
                callback.onLoadFailed(null);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1, so each side is raised to at least 1 pixel;
        // a colour drawable, for example, gives a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, or the drawable paints into its current bounds, which
        // may be empty.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public interface IImageLoaderCallback {
        void onResourceReady(Bitmap resource);

        void onLoadFailed(Drawable errorDrawable);
    }
}
