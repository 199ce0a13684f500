package cn.dratavik.common.album.filter;

import android.content.Context;
import android.net.Uri;

/**
 * A rule the album picker applies before an item may be picked.
 */
public abstract class Filter {

    /**
     * Returns the message to show when the item (its content URI and MIME type) may not be
     * picked, or null when it may.
     */
    public abstract String filter(Context context, Uri uri, String mimeType);
}
