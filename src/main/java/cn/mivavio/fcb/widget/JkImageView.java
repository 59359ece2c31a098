/*
 * ImageView whose setImageUrl hands itself and the URL to the shared JkImageLoader, which binds
 * the image through xUtils; the constructors only pass through to ImageView.
 */
package cn.mivavio.fcb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenreren.libcommon.image.JkImageLoader;

/**
 * 加载网络图片的ImageView
 */
public class JkImageView extends ImageView {

    public JkImageView(Context context) {
        super(context);
    }

    public JkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url) {
        JkImageLoader.getInstance().loadImageNet(this, url);
    }
}
