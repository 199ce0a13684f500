package cn.dratavik.common.album;

import java.util.EnumSet;
import java.util.Set;

/**
 * Media types the album picker can offer, by MIME type.
 */
public enum MimeType {
    JPEG("image/jpeg"),
    PNG("image/png"),
    GIF("image/gif"),
    BMP("image/x-ms-bmp"),
    WEBP("image/webp"),
    MPEG("video/mpeg"),
    MP4("video/mp4"),
    QUICKTIME("video/quicktime"),
    THREEGPP("video/3gpp"),
    THREEGPP2("video/3gpp2"),
    MKV("video/x-matroska"),
    WEBM("video/webm"),
    TS("video/mp2ts"),
    AVI("video/avi");

    private final String mimeTypeName;

    MimeType(String mimeTypeName) {
        this.mimeTypeName = mimeTypeName;
    }

    /** Every type: images and videos. */
    public static Set<MimeType> all() {
        return EnumSet.allOf(MimeType.class);
    }

    public boolean isImage() {
        return mimeTypeName.startsWith("image/");
    }

    @Override
    public String toString() {
        return mimeTypeName;
    }
}
