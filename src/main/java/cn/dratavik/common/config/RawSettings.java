/*
 * Looks up string settings in a properties file bundled as a raw resource, loaded on the first
 * getSetting call and cached statically for all later lookups.
 */
package cn.dratavik.common.config;

import android.content.Context;

import cn.dratavik.common.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 配置参数读取
 */
@Deprecated
public final class RawSettings {

    static Properties settings;

    public static String getSetting(Context context, String key) {
        if (settings == null) {
            settings = loadProperties(context, R.raw.settings);
        }
        return settings.getProperty(key);
    }

    private static Properties loadProperties(Context context, int resourceId) {
        Properties props = new Properties();
        InputStream instream = context.getResources().openRawResource(resourceId);
        try {
            props.load(instream);
        } catch (IOException e) {
            // A read failure only prints the trace; the possibly empty Properties is still cached,
            // so lookups then return null.
            e.printStackTrace();
        }
        return props;
    }
}
