package cn.dratavik.icard.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import cn.dratavik.common.util.AppLogger;

import java.util.Iterator;
import java.util.Map;

import net.grandcentrix.tray.TrayPreferences;
import net.grandcentrix.tray.core.Migration;
import net.grandcentrix.tray.core.SharedPreferencesImport;
import net.grandcentrix.tray.core.TrayLog;

/**
 * 旧版本preference 迁移
 */
public final class LegacyPrefsMigrator extends TrayPreferences {

    public LegacyPrefsMigrator(Context context) {
        // The same name is used below to open the old SharedPreferences file and for each SharedPreferencesImport, so
        // they must stay equal.
        super(context, "cn_dratavik_icard_sp");
    }

    @Override
    protected final void onCreate(int oldVersion) {
        AppLogger.trace();
        super.onCreate(oldVersion);

        SharedPreferences sp = getContext().getSharedPreferences("cn_dratavik_icard_sp", Context.MODE_PRIVATE);

        Map<String, ?> all = sp.getAll();
        // Every key in the old file is copied, one SharedPreferencesImport per key, with the old key kept as the new
        // key.
        Iterator<String> iterator = all.keySet().iterator();

        while (iterator.hasNext()) {
            String key = iterator.next();
            AppLogger.trace();

            // 将所有数据迁移过来
            Migration[] migrations = {new SharedPreferencesImport(getContext(), "cn_dratavik_icard_sp", key, key)};
            // immediately migrate the preferences into the new shared preferences
            for (Migration migration : migrations) {
                // Entries for which shouldMigrate() is false are only logged, never copied.
                if (!migration.shouldMigrate()) {
                    TrayLog.v(new StringBuilder("not migrating ").append(migration).append(" into ").append(this).toString());
                } else {
                    Object data = migration.getData();
                    // 只支持基本类型和 null
                    boolean validType = data instanceof Integer || data instanceof String || data instanceof Long
                            || data instanceof Float || data instanceof Boolean || data == null;
                    if (!validType) {
                        TrayLog.w(new StringBuilder("could not migrate '").append(migration.getPreviousKey()).append("' into ")
                                .append(this).append(" because the data type ").append(data.getClass().getSimpleName())
                                .append(" is invalid").toString());
                        migration.onPostMigrate(null);
                    } else {
                        String newKey = migration.getTrayKey();
                        String oldKey = migration.getPreviousKey();
                        // The value is written under newKey first, then the value read back from
                        // mStorage is passed to migration.onPostMigrate.
                        this.mStorage.put(newKey, oldKey, data);
                        TrayLog.v(new StringBuilder("migrated '").append(oldKey).append("'='").append(data).append("' into ")
                                .append(this).append(" (now: '").append(newKey).append("'='").append(data).append("')")
                                .toString());
                        migration.onPostMigrate(this.mStorage.get(newKey));
                    }
                }
            }
        }
    }

    @Override
    protected final void onUpgrade(int oldVersion, int newVersion) {
        AppLogger.trace();
        super.onUpgrade(oldVersion, newVersion);
    }

    @Override
    protected final void onDowngrade(int oldVersion, int newVersion) {
        super.onDowngrade(oldVersion, newVersion);
    }
}
