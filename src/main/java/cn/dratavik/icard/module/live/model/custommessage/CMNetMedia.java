/*
 * Describes an image or video shared in a group: its URL, a stored thumbnail URL, its width and
 * height, and a file type. It can also derive a sized thumbnail URL by appending a query suffix to
 * the main URL.
 */
package cn.dratavik.icard.module.live.model.custommessage;

/**
 * 自定义消息--文件消息类型
 */
public class CMNetMedia extends CMMessage {
    /**
     * Query suffixes appended to url; the two %d slots take width, then height.
     */
    public static final String IMAGE_THUMBNAIL_URL_FORMAT = "?imageView2/2/w/%d/h/%d";
    public static final String VIDEO_THUMBNAIL_URL_FORMAT = "?vframe/jpg/offset/0/w/%d/h/%d/rotate/auto";
    int file_type;
    String thumbnail_url;
    String url;
    int width;
    int height;

    public CMNetMedia() {
    }

    public CMNetMedia(int groupId, int file_type, int width, int height, String thumbnail_url, String url) {
        this.file_type = file_type;
        this.thumbnail_url = thumbnail_url;
        this.url = url;
        this.width = width;
        this.height = height;
        // Type 9 and the group id are set here; the no-argument constructor leaves both at 0.
        setMessage_type(9);
        setGroup_id(groupId);
    }

    /**
     * @return 0代表图片 1代表视频
     */
    public int getFile_type() {
        return file_type;
    }

    public int getHeight() {
        return height;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    /**
     * 动态获取缩略图的url
     */
    public String getThumbnail_url(int width, int height) {
        // A size is appended only when both sides are non-zero. For example, file_type 0 with 120
        // by 80 gives url + "?imageView2/2/w/120/h/80".
        if (0 != width && 0 != height) {
            if (file_type == 1) {
                // 视频
                String format = VIDEO_THUMBNAIL_URL_FORMAT;
                return url + String.format(format, width, height);
            } else if (file_type == 0) {
                // 图片
                String format = IMAGE_THUMBNAIL_URL_FORMAT;
                return url + String.format(format, width, height);
            }
        }
        // Reached when either side is 0 or file_type is neither 0 nor 1. It falls back to the
        // thumbnail URL stored by the constructor or the setter.
        return getThumbnail_url();
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public void setFile_type(int file_type) {
        this.file_type = file_type;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setThumbnail_url(String thumbnail_url) {
        this.thumbnail_url = thumbnail_url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
