/*
 * Plain data holder for a text share: title, body text, URL and footer.
 */
package cn.dratavik.icard.module.share.model;

public final class ShareTextInfo {
    public String title;
    public String text;
    public String url;
    public String footer;
}
