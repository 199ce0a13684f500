/*
 * Stand-in for the device's media store (the "media" content provider that Android's gallery keeps),
 * which Robolectric lacks: pictures put here are files on the device's storage, listed and resolved the
 * way the album picker (MediaStore.Files query) and UriUtil (a content URI's _data column) ask for them.
 */
package stub.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class DeviceAlbum extends ContentProvider {

    private static final List<String[]> pictures = new ArrayList<>();

    /** Sets the album up empty on the device (once per test). */
    public static void install() {
        pictures.clear();
        Robolectric.setupContentProvider(DeviceAlbum.class, MediaStore.AUTHORITY);
    }

    /** A JPEG picture of this colour taken on the device; returns its file. */
    public static File addPicture(String name, int color) throws IOException {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM");
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        synchronized (pictures) {
            pictures.add(new String[]{String.valueOf(pictures.size() + 1), "image/jpeg", file.getAbsolutePath()});
        }
        return file;
    }

    /** A plain green picture. */
    public static File addPicture(String name) throws IOException {
        return addPicture(name, Color.rgb(30, 140, 60));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection
                : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
        MatrixCursor cursor = new MatrixCursor(columns);
        long onlyId = isItem(uri) ? ContentUris.parseId(uri) : -1;
        synchronized (pictures) {
            for (int i = pictures.size() - 1; i >= 0; i--) {   // newest first
                String[] picture = pictures.get(i);
                if (onlyId >= 0 && onlyId != Long.parseLong(picture[0])) continue;
                Object[] row = new Object[columns.length];
                for (int c = 0; c < columns.length; c++) {
                    if (MediaStore.MediaColumns._ID.equals(columns[c])) row[c] = Long.parseLong(picture[0]);
                    else if (MediaStore.MediaColumns.MIME_TYPE.equals(columns[c])) row[c] = picture[1];
                    else if (MediaStore.MediaColumns.DATA.equals(columns[c])) row[c] = picture[2];
                }
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    private static boolean isItem(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+");
    }

    @Override
    public String getType(Uri uri) {
        return isItem(uri) ? "image/jpeg" : null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
