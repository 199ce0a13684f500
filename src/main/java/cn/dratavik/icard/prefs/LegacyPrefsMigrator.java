package cn.dratavik.icard.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import cn.dratavik.common.util.AppLogger;

import java.util.Iterator;
import java.util.Map;

import net.grandcentrix.tray.a.c_2;
import net.grandcentrix.tray.a.f;
import net.grandcentrix.tray.a.i;

/**
 * 旧版本preference 迁移
 */
public final class LegacyPrefsMigrator extends net.grandcentrix.tray.b_2 {

    public LegacyPrefsMigrator(Context context) {
        // The same name is used below to open the old SharedPreferences file and for each f, so
        // they must stay equal.
        super(context, "cn_dratavik_icard_sp");
    }

    @Override
    protected final void a(int oldVersion) {
        AppLogger.trace();
        super.a(oldVersion);

        SharedPreferences sp = a().getSharedPreferences("cn_dratavik_icard_sp", Context.MODE_PRIVATE);

        Map<String, ?> all = sp.getAll();
        // Every key in the old file is copied, one f per key, with the old key kept as the new
        // key.
        Iterator<String> iterator = all.keySet().iterator();

        while (iterator.hasNext()) {
            String key = iterator.next();
            AppLogger.trace();

            // 将所有数据迁移过来
            c_2[] migrations = {new f(a(), "cn_dratavik_icard_sp", key, key)};
            // immediately migrate the preferences into the new shared preferences
            for (c_2 migration : migrations) {
                // Entries for which d() is false are only logged, never copied.
                if (!migration.d()) {
                    new StringBuilder("not migrating ").append(migration).append(" into ").append(this);
                    i.b();
                } else {
                    Object data = migration.a();
                    // 只支持基本类型和 null
                    boolean validType = data instanceof Integer || data instanceof String || data instanceof Long
                            || data instanceof Float || data instanceof Boolean || data == null;
                    if (!validType) {
                        new StringBuilder("could not migrate '").append(migration.b()).append("' into ").append(this)
                                .append(" because the data type ").append(data.getClass().getSimpleName())
                                .append(" is invalid");
                        i.c();
                        migration.a(null);
                    } else {
                        String newKey = migration.c();
                        String oldKey = migration.b();
                        // The value is written under newKey first, then the value read back from
                        // this.a is passed to migration.a.
                        this.a.a(newKey, oldKey, data);
                        new StringBuilder("migrated '").append(oldKey).append("'='").append(data).append("' into ")
                                .append(this).append(" (now: '").append(newKey).append("'='").append(data).append("')");
                        i.b();
                        migration.a(this.a.a(newKey));
                    }
                }
            }
        }
    }

    @Override
    protected final void a(int oldVersion, int newVersion) {
        AppLogger.trace();
        super.a(oldVersion, newVersion);
    }

    @Override
    protected final void b(int oldVersion, int newVersion) {
        super.b(oldVersion, newVersion);
    }
}
