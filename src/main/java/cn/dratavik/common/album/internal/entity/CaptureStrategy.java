package cn.dratavik.common.album.internal.entity;

/**
 * Where a photo taken from the album picker is stored: a public or app-private directory, shared
 * through the FileProvider of the given authority.
 */
public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
