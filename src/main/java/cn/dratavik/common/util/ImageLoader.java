/*
 * Glide-based image helpers that share the static context. That context must be set before any
 * call, because every Glide request and the drawable URI use it. displayImage and displayWebImage
 * classify a path as web, content provider or SD card. toUri then turns it into a loadable URI,
 * and display adds the placeholder and error images. loadBitmap and loadFile instead block until
 * Glide finishes and return null on failure.
 */
package cn.dratavik.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.dratavik.common.imageLoader.BackgroundTarget;
import cn.dratavik.common.view.CircleImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.io.File;

public final class ImageLoader {
    /**
     * Set by the caller; each Glide request and the drawable branch of toUri read it.
     */
    public static Context context;

    /**
     * 资源枚举
     */
    public static enum ImageSource {
        WEB, SD_CARD, CONTENT_PROVIDER, ASSETS, DRAWABLE
    };

    /**
     * 转为uri路径
     *
     * @param imageSource 资源类型
     * @param path        路径
     */
    private static Object toUri(ImageSource imageSource, String path) {
        if (imageSource.equals(ImageSource.WEB)) {
            if (path.indexOf("http://") == -1 && path.indexOf("https://") == -1) {
                path = "http://" + path;
            }
        } else if (imageSource.equals(ImageSource.SD_CARD)) {
            String sdPath = path;
            if (sdPath.indexOf("/") != 0) {//sd path
                sdPath = "/" + sdPath;
            }
            if (sdPath.indexOf("file://") == -1) {
                path = "file://" + sdPath;
            }
        } else if (imageSource.equals(ImageSource.CONTENT_PROVIDER)) {
            if (path.indexOf("content://") != -1) {//content provider
                return Uri.parse(path);
            } else if (path.indexOf("content://") == -1) {
                path = "content://" + path;
                return Uri.parse(path);
            }
        } else if (imageSource.equals(ImageSource.ASSETS)) {
            if (path.indexOf("assets://") == -1) {
                path = "assets://" + path;
            }
        } else if (imageSource.equals(ImageSource.DRAWABLE)) {
            if (path.indexOf("drawable://") == -1) {
                path = "android.resource://" + context.getPackageName() + "/" + path;
            }
        }
        return path;
    }

    /**
     * Blocks the calling thread until Glide delivers the bitmap; any failure yields null.
     */
    public static Bitmap loadBitmap(String path) {
        ImageSource imageSource = ImageSource.SD_CARD;
        if (path.contains("http://") || path.contains("https://")) {
            imageSource = ImageSource.WEB;
        }
        Bitmap bitmap = null;
        try {
            bitmap = Glide.with(context).load(path).asBitmap().into(-1, -1).get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Blocks until Glide has downloaded the original-size image and returns its cached file, or
     * null on failure.
     */
    public static File loadFile(String path) {
        File file = null;
        try {
            file = Glide.with(context).load(path).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * The id is passed as text to the DRAWABLE branch of toUri. No placeholder or error image is
     * used, since 0 means none below.
     */
    public static void displayResource(int resId, ImageView imageView) {
        display(ImageSource.DRAWABLE, String.valueOf(resId), imageView, 0, 0);
    }

    /**
     * A zero resource id means that image is not used; the four branches cover each combination.
     * CircleImageView gets dontAnimate only in the placeholder-only branch.
     */
    private static void display(ImageSource imageSource, String path, ImageView imageView, int holderResId, int failResId) {
        if (failResId != 0 && holderResId != 0) {
            Glide.with(context).load(toUri(imageSource, path)).placeholder(holderResId).error(failResId).into(imageView);
        } else if (failResId != 0) {
            Glide.with(context).load(toUri(imageSource, path)).error(failResId).into(imageView);
        } else if (holderResId != 0) {
            if (imageView instanceof CircleImageView) {
                Glide.with(context).load(toUri(imageSource, path)).placeholder(holderResId).dontAnimate().into(imageView);
            } else {
                Glide.with(context).load(toUri(imageSource, path)).placeholder(holderResId).into(imageView);
            }
        } else {
            Glide.with(context).load(toUri(imageSource, path)).into(imageView);
        }
    }

    public static void displayImage(String path, ImageView imageView, int holderResId, int failResId) {
        // An empty path shows the placeholder resource itself. With holderResId 0, that is
        // resource id 0.
        if (path == null || path.length() <= 0) {
            displayResource(holderResId, imageView);
        } else {
            ImageSource imageSource = ImageSource.WEB;
            imageSource = (path.contains("http://") || path.contains("https://")) ? ImageSource.WEB : path.contains("content:") ? ImageSource.CONTENT_PROVIDER : ImageSource.SD_CARD;
            display(imageSource, path, imageView, holderResId, failResId);
        }
    }

    /**
     * Loads into the view's background through BackgroundTarget. An empty URL returns without
     * touching the view.
     */
    public static void displayWebImage(View view, String imageUrl, int placeholder) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        ImageSource source = ImageSource.WEB;
        if (imageUrl.indexOf("http://") == -1 && imageUrl.indexOf("https://") == -1) {
            source = ImageSource.SD_CARD;
        }
        Glide.with(context).load(toUri(source, imageUrl)).placeholder(placeholder).into(new BackgroundTarget(view));
    }

}
