/*
 * Collects the album picker's settings: the hosting activity, the accepted MIME types, and public
 * fields for grid layout, thumbnail size, selection limits, filters, capture and the image loader.
 * It also keeps spec, a reference to the shared AlbumSettings instance from AlbumSettings.Holder.
 */
package cn.dratavik.common.album;

import android.net.Uri;

import cn.dratavik.common.album.engine.ImageLoader;
import cn.dratavik.common.album.filter.Filter;
import cn.dratavik.common.album.internal.entity.AlbumSettings;
import cn.dratavik.common.album.internal.entity.CaptureStrategy;

import java.util.List;
import java.util.Set;

public final class AlbumConfig {
    public final AlbumHost host;
    public final Set<MimeType> mimeTypes;
    public final AlbumSettings spec;
    public int themeId;
    public int spanCount;
    public int thumbnailWidth;
    public int thumbnailHeight;
    public float thumbnailScale;

    public boolean countable;
    public boolean capture;
    public List<Filter> filters;
    public CaptureStrategy captureStrategy;
    public int maxSelectable;
    public int gridExpectedSize;
    public ImageLoader imageEngine;
    public List<Uri> selectedUris;
    public int selectedIndex;

    /**
     * Building a config resets every listed field of the shared AlbumSettings instance to null,
     * zero or false. As a result, any other holder of that instance loses settings made by an
     * earlier config.
     */
    public AlbumConfig(AlbumHost host, Set<MimeType> mimeTypes) {
        this.host = host;
        this.mimeTypes = mimeTypes;
        // the shared settings instance is reset to its defaults
        AlbumSettings albumSettings = AlbumSettings.Holder.getInstance();
        albumSettings.mimeTypes = null;
        albumSettings.maxSelectable = 0;
        albumSettings.selectedIndex = 0;
        albumSettings.countable = false;
        albumSettings.spanCount = 0;
        albumSettings.filters = null;
        albumSettings.capture = false;
        albumSettings.captureStrategy = null;
        albumSettings.thumbnailWidth = 0;
        albumSettings.thumbnailHeight = 0;
        albumSettings.thumbnailScale = 0.0F;
        albumSettings.imageEngine = null;
        albumSettings.selectedUris = null;
        this.spec = albumSettings;
        // -1 on this object, while spec.selectedIndex was just reset to 0.
        this.selectedIndex = -1;
    }
}
