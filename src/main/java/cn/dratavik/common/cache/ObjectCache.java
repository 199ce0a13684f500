package cn.dratavik.common.cache;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps Serializable objects as files in the app's cache directory, one file per name.
 */
public final class ObjectCache {
    private static ObjectCache instance;
    private final File dir;

    private ObjectCache(Context context) {
        dir = context.getApplicationContext().getCacheDir();
    }

    public static synchronized ObjectCache getInstance(Context context) {
        if (instance == null) {
            instance = new ObjectCache(context);
        }
        return instance;
    }

    /** Returns the object saved under the name, or null when there is none or it cannot be read. */
    public Object readObject(String name) {
        File file = new File(dir, name);
        if (!file.exists()) {
            return null;
        }
        FileInputStream fileIn = null;
        ObjectInputStream in = null;
        try {
            fileIn = new FileInputStream(file);
            in = new ObjectInputStream(new BufferedInputStream(fileIn));
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in == null && fileIn != null) {
                try {
                    fileIn.close();
                } catch (Exception e) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /** Saves the object under the name, replacing an earlier one; returns false when it fails. */
    public boolean saveObject(Object object, String name) {
        File file = new File(dir, name);
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
            out.writeObject(object);
            out.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
