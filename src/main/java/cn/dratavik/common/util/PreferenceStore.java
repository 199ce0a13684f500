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
import net.grandcentrix.tray.core.Preferences;
import net.grandcentrix.tray.core.TrayLog;

/**
 * Key-value store backed by Tray preferences; typed values use keys with a prefix.
 */
public class PreferenceStore {
    /**
     * A null prefix still produces keys, since string concatenation turns it into "null", e.g.
     * "null_age".
     */
    private String prefix = null;
    protected TrayPreferences store = null;

    public PreferenceStore(TrayPreferences store, String prefix) {
        this.store = store;
        this.prefix = prefix;
    }

    /**
     * Joins with an underscore, so prefix "user" and key "age" give "user_age". Only put and get
     * apply this; putObject, getObject and remove use the key as given.
     */
    private String withPrefix(String key) {
        return this.prefix + "_" + key;
    }

    /**
     * Serializes the object, encrypts its Base64 form and stores it under the key without prefix.
     */
    public final void putObject(Object obj, String keyName) {
        ByteArrayOutputStream iostrm = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(iostrm);
            oos.writeObject(obj);
            String oAuth_Base64 = new String(Base64.encode(iostrm.toByteArray(), 0));
            oAuth_Base64 = Rc4Cipher.encrypt(oAuth_Base64);
            // Written under the raw keyName, so a put with the same text stores under a different,
            // prefixed key.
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
        if (obj instanceof Boolean) {
            Preferences tP = this.store;
            String withPrefix = withPrefix(key);
            boolean boolVal = ((Boolean) obj).booleanValue();
            if (tP.isVersionChangeChecked()) {
                TrayLog.v(new StringBuilder("put '").append(withPrefix).append("=").append(boolVal).append("' into ")
                        .append(tP).toString());
                tP.putData(withPrefix, Boolean.valueOf(boolVal));
            }
        } else if (obj instanceof Float) {
            Preferences tP2 = this.store;
            String withPrefix2 = withPrefix(key);
            float floatVal = ((Float) obj).floatValue();
            if (tP2.isVersionChangeChecked()) {
                TrayLog.v(new StringBuilder("put '").append(withPrefix2).append("=").append(floatVal).append("' into ")
                        .append(tP2).toString());
                tP2.putData(withPrefix2, Float.valueOf(floatVal));
            }
        } else if (obj instanceof Integer) {
            Preferences tP3 = this.store;
            String withPrefix3 = withPrefix(key);
            int intVal = ((Integer) obj).intValue();
            if (tP3.isVersionChangeChecked()) {
                TrayLog.v(new StringBuilder("put '").append(withPrefix3).append("=").append(intVal).append("' into ")
                        .append(tP3).toString());
                tP3.putData(withPrefix3, Integer.valueOf(intVal));
            }
        } else if (obj instanceof Long) {
            Preferences tP4 = this.store;
            String withPrefix4 = withPrefix(key);
            long longVal = ((Long) obj).longValue();
            if (tP4.isVersionChangeChecked()) {
                TrayLog.v(new StringBuilder("put '").append(withPrefix4).append("=").append(longVal).append("' into ")
                        .append(tP4).toString());
                tP4.putData(withPrefix4, Long.valueOf(longVal));
            }
        } else if (obj instanceof String) {
            this.store.put(withPrefix(key), (String) obj);
        } else if (obj instanceof Set) {
            AppLogger.logUnsupportedValue();
        }
    }

    /**
     * Null or empty keys are ignored. The key is not prefixed, so removing a value written by put
     * needs the full prefixed name.
     */
    public final void remove(String key) {
        if (!TextUtils.isEmpty(key)) {
            Preferences tP = this.store;
            String str = key;
            if (tP.isVersionChangeChecked()) {
                TrayLog.v(new StringBuilder("removed key '").append(str).append("' from ").append(tP).toString());
                tP.mStorage.remove(str);
            }
        }
    }

    /**
     * The type of the default picks which typed read is used, and must match the type the value
     * was put with. A null default, or a type not listed, returns the default without reading the
     * store.
     */
    @SuppressLint("NewApi")
    public final <T> T get(String key, T t) {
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
        // Unchecked cast; a mismatched T fails with ClassCastException at the caller.
        return (T) obj;
    }

    /**
     * Expects a key written by putObject, without prefix. A missing key reads as "". Returns null
     * whenever deserialization fails, because obj is assigned only after readObject succeeds.
     */
    public final <T> T getObject(String str) {
        String oAuth_base64 = this.store.getString(str, "");
        oAuth_base64 = Rc4Cipher.decrypt(oAuth_base64);
        Object obj = null;
        byte[] oAuth_byte = Base64.decode(oAuth_base64.getBytes(), 0);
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
