/*
 * Wraps a TrayPreferences store with two schemes. Typed primitives and strings go through put/get
 * under the key prefix + "_" + key. Whole objects go through putObject/getObject: they are
 * Java-serialized, Base64-encoded, passed through Rc4Cipher and kept under the raw key. remove
 * also uses the raw key. Each value must be read back with the method that wrote it, and for get
 * with a default of the same type.
 */
package cn.dratavik.common.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.Set;

import net.grandcentrix.tray.TrayPreferences;
import net.grandcentrix.tray.core.TrayLog;

/**
 * Key-value store backed by Tray preferences; typed values use keys with a prefix.
 */
public class PreferenceStore {
    /**
     * Joined to every typed key. A null prefix gives keys such as "null_age".
     */
    private String prefix = null;
    protected TrayPreferences store = null;

    public PreferenceStore(TrayPreferences store, String prefix) {
        this.store = store;
        this.prefix = prefix;
    }

    /**
     * For example, prefix "user" and key "age" give "user_age".
     */
    private String withPrefix(String key) {
        return this.prefix + "_" + key;
    }

    /**
     * Serializes the object, encrypts its Base64 form and stores it under the key without prefix.
     */
    public final void putObject(Object obj, String keyName) {
        // obj must be Serializable. Otherwise writeObject throws NotSerializableException, which
        // is an IOException, so it is caught here and nothing is stored.
        ByteArrayOutputStream iostrm = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(iostrm);
            oos.writeObject(obj);
            String oAuth_Base64 = new String(Base64.encode(iostrm.toByteArray(), Base64.DEFAULT));
            oAuth_Base64 = Rc4Cipher.encrypt(oAuth_Base64);
            this.store.put(keyName, oAuth_Base64);
            oos.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                iostrm.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
    }

    @SuppressLint("NewApi")
    public final void put(String key, Object obj) {
        // Boolean, Float, Integer and Long are written with putData only when
        // isVersionChangeChecked is true; otherwise the value is dropped without notice. Strings
        // go through store.put. A Set only logs. Any other type, or null, is ignored.
        if (obj instanceof Boolean) {
            String withPrefix = withPrefix(key);
            boolean boolVal = ((Boolean) obj).booleanValue();
            if (store.isVersionChangeChecked()) {
                TrayLog.v(new StringBuilder("put '").append(withPrefix).append("=").append(boolVal).append("' into ")
                        .append(store).toString());
                store.putData(withPrefix, Boolean.valueOf(boolVal));
            }
        } else if (obj instanceof Float) {
            String withPrefix = withPrefix(key);
            float floatVal = ((Float) obj).floatValue();
            if (store.isVersionChangeChecked()) {
                TrayLog.v(new StringBuilder("put '").append(withPrefix).append("=").append(floatVal).append("' into ")
                        .append(store).toString());
                store.putData(withPrefix, Float.valueOf(floatVal));
            }
        } else if (obj instanceof Integer) {
            String withPrefix = withPrefix(key);
            int intVal = ((Integer) obj).intValue();
            if (store.isVersionChangeChecked()) {
                TrayLog.v(new StringBuilder("put '").append(withPrefix).append("=").append(intVal).append("' into ")
                        .append(store).toString());
                store.putData(withPrefix, Integer.valueOf(intVal));
            }
        } else if (obj instanceof Long) {
            String withPrefix = withPrefix(key);
            long longVal = ((Long) obj).longValue();
            if (store.isVersionChangeChecked()) {
                TrayLog.v(new StringBuilder("put '").append(withPrefix).append("=").append(longVal).append("' into ")
                        .append(store).toString());
                store.putData(withPrefix, Long.valueOf(longVal));
            }
        } else if (obj instanceof String) {
            this.store.put(withPrefix(key), (String) obj);
        } else if (obj instanceof Set) {
            AppLogger.logUnsupportedValue();
        }
    }

    public final void remove(String key) {
        if (!TextUtils.isEmpty(key)) {
            if (store.isVersionChangeChecked()) {
                TrayLog.v(new StringBuilder("removed key '").append(key).append("' from ").append(store).toString());
                // Deletes straight from the storage and only after the version check. The key is
                // not prefixed, so typed entries need the full prefixed key.
                store.mStorage.remove(key);
            }
        }
    }

    @SuppressLint("NewApi")
    public final <T> T get(String key, T t) {
        // The runtime type of the default picks the getter: get("age", 0) reads an int at the
        // prefixed key "user_age" and returns the default if it is missing. A default of any other
        // type, or null, is returned unchanged without reading.
        Object obj = t;
        if (obj instanceof Boolean) {
            obj = Boolean.valueOf(this.store.getBoolean(withPrefix(key), ((Boolean) obj).booleanValue()));
        } else if (obj instanceof Float) {
            obj = Float.valueOf(this.store.getFloat(withPrefix(key), ((Float) obj).floatValue()));
        } else if (obj instanceof Integer) {
            obj = Integer.valueOf(this.store.getInt(withPrefix(key), ((Integer) obj).intValue()));
        } else if (obj instanceof Long) {
            obj = Long.valueOf(this.store.getLong(withPrefix(key), ((Long) obj).longValue()));
        } else if (obj instanceof String) {
            obj = this.store.getString(withPrefix(key), (String) obj);
        }
        return (T) obj;
    }

    public final <T> T getObject(String str) {
        // A missing key reads as "", which is then decrypted and Base64-decoded before
        // deserializing.
        String oAuth_base64 = this.store.getString(str, "");
        oAuth_base64 = Rc4Cipher.decrypt(oAuth_base64);
        Object obj = null;
        byte[] oAuth_byte = Base64.decode(oAuth_base64.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream iostrm = new ByteArrayInputStream(oAuth_byte);
        try {
            ObjectInputStream oin = new ObjectInputStream(iostrm);
            obj = oin.readObject();
            oin.close();
            try {
                iostrm.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
            try {
                iostrm.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
            obj = null;
            try {
                iostrm.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            try {
                iostrm.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        } catch (Throwable th) {
            try {
                iostrm.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            throw th;
        }
        return (T) obj;
    }
}
