/*
 * Loads images into ImageViews with Glide using shared settings: RGB_565 decoding at two bytes per
 * pixel instead of four, no memory cache, full disk caching and no animation. The methods differ
 * in their error placeholder and in the cache signature, which decides when a cached copy is
 * reused. loadImageForTarget also accepts Base64 data URIs, and the two default loaders show a
 * fixed drawable instead of a URL.
 */
package cn.calsato.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;

import cn.poscat.lite.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

public class GlideUtils {
    /**
     * Base64格式图片判断
     */
    public static boolean isBase64Img(String base) {
        if (TextUtils.isEmpty(base))
            return false;
        // Only these three exact, case-sensitive prefixes count. Other types such as image/jpeg or
        // image/gif are treated as ordinary URLs.
        if (base.startsWith("data:image/png;base64,") || base.startsWith("data:image/*;base64,") || base.startsWith("data:image/jpg;base64,"))
            return true;
        else
            return false;
    }

    public static void loadImageForTarget(Context context, String url, ImageView imageView) {
        byte[] binary = null;
        if (isBase64Img(url)) {
            // Keeps the Base64 payload after the first comma and decodes it to bytes, which Glide
            // then loads directly instead of the string.
            url = url.split(",")[1];
            binary = Base64.decode(url, Base64.DEFAULT);
        }
        // A timestamp signature gives every call made in a different millisecond a new cache key,
        // so disk copies from earlier calls are not reused.
        RequestOptions requestOptions = new RequestOptions()
                .format(DecodeFormat.PREFER_RGB_565)
                .signature(new ObjectKey(System.currentTimeMillis()))
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.icon_launcher)
                .dontAnimate();
        Glide.with(context)
                .load(binary != null ? binary : url)
                .apply(requestOptions)
                .into(imageView);
    }

    public static void loadImage(Context context, String url, ImageView imageView, String signature) {
        // The cache key includes the caller's signature. The same URL and signature reuse the disk
        // copy, while a changed signature forces a fresh load.
        RequestOptions requestOptions = new RequestOptions()
                .format(DecodeFormat.PREFER_RGB_565)
                .signature(new ObjectKey(signature))
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.icon_launcher_medium)
                .dontAnimate();
        Glide.with(context)
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }
    public static void loadImageforGoods(Context context, String url, ImageView imageView, String signature) {
        RequestOptions requestOptions = new RequestOptions()
                .format(DecodeFormat.PREFER_RGB_565)
                .signature(new ObjectKey(signature))
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.drawable_transparent)
                .dontAnimate();
        Glide.with(context)
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }
    public static void loadImage_big(Context context, String url, ImageView imageView, String signature) {
        RequestOptions requestOptions = new RequestOptions()
                .format(DecodeFormat.PREFER_RGB_565)
                .signature(new ObjectKey(signature))
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.icon_launcher_big)
                .dontAnimate();
        Glide.with(context)
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }
    public static void loadImagedefault(Context context, ImageView imageView) {
        RequestOptions requestOptions = new RequestOptions()
                .format(DecodeFormat.PREFER_RGB_565)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate();
        // Loads a transparent drawable, which replaces whatever image the view showed before.
        Glide.with(context)
                .load(R.drawable.drawable_transparent)
                .apply(requestOptions)
                .into(imageView);
    }
    public static void loadImagedefault_big(Context context, ImageView imageView) {
        // Same options as loadImagedefault, except that dontAnimate is not applied.
        RequestOptions requestOptions = new RequestOptions()
                .format(DecodeFormat.PREFER_RGB_565)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL) ;

        Glide.with(context)
                .load(R.mipmap.icon_launcher_big)
                .apply(requestOptions)
                .into(imageView);
    }
}
