/*
 * Plain data holder for an image share: text, a thumbnail bitmap, a page URL and an image URL.
 */
package cn.dratavik.icard.module.share.model;

import android.graphics.Bitmap;

public final class ShareImageInfo {
    public String title;
    public String description;
    public Bitmap thumbnail;
    public String url;
    public String imageUrl;
}
