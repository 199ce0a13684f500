package cn.dratavik.common.album.internal.entity;

import android.net.Uri;

import cn.dratavik.common.album.MimeType;
import cn.dratavik.common.album.engine.ImageLoader;
import cn.dratavik.common.album.filter.Filter;

import java.util.List;
import java.util.Set;

/**
 * The one set of options the album picker screen reads; the caller fills it (through
 * AlbumConfig) just before starting the picker.
 */
public final class AlbumSettings {
    public Set<MimeType> mimeTypes;
    public int themeId;
    public int selectedIndex;
    public boolean countable;
    public int maxSelectable;
    public List<Filter> filters;
    public boolean capture;
    public CaptureStrategy captureStrategy;
    public int spanCount;
    public int gridExpectedSize;
    public int thumbnailWidth;
    public int thumbnailHeight;
    public float thumbnailScale;
    public ImageLoader imageEngine;
    public List<Uri> selectedUris;

    private AlbumSettings() {
    }

    public static final class Holder {
        private static final AlbumSettings INSTANCE = new AlbumSettings();

        public static AlbumSettings getInstance() {
            return INSTANCE;
        }
    }
}
