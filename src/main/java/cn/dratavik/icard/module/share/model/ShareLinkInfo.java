/*
 * Plain data holder for a link share: title, description, image URL and target URL.
 */
package cn.dratavik.icard.module.share.model;

public final class ShareLinkInfo {
    public String title;
    public String description;
    public String imageUrl;
    public String url;
}
