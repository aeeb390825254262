/*
 * The Application keeps a static handle to itself and one app-wide data bus. At start it records
 * the handle, applies the saved language and loads the saved UUIDs; activities call applyLanguage
 * again before their own onCreate. The bus hands out one replaying subject per class, so readings
 * published anywhere reach every subscriber, late ones included.
 */
package yep.trontek;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import ble.base.core.setting.SpKeys;
import ble.base.core.util.SpUtils;
import ble.base.core.util.ble.UuidSettings;
import io.reactivex.subjects.ReplaySubject;
import io.reactivex.subjects.Subject;

public class MyApp extends Application {
    private static MyApp instance;
    private static final DataBus dataBus = new DataBus();

    public static MyApp getInstance() {
        return instance;
    }

    public static DataBus getDataBus() {
        return dataBus;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before applyLanguage, which reads instance to reach the app's resources.
        instance = this;
        applyLanguage(this);
        UuidSettings.reload();
    }

    /**
     * Shows the context (and the app) in the saved language; none saved keeps the system's.
     */
    public static void applyLanguage(Context context) {
        String language = SpUtils.getString(SpKeys.SP_LANGUAGE, "");
        if (language.isEmpty()) {
            return;
        }
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        // Both the passed context's resources and the application's get the locale, so strings
        // read through MyApp.getInstance() match the activity's.
        for (Resources res : new Resources[]{context.getResources(), instance.getResources()}) {
            Configuration config = res.getConfiguration();
            config.setLocale(locale);
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }

    /**
     * One subject a class of reading; a new subscriber gets every reading published since start.
     */
    public static class DataBus {
        private final Map<Class<?>, Subject<?>> subjects = new HashMap<>();

        /**
         * Synchronized so that two first calls for one class cannot create two subjects.
         */
        @SuppressWarnings("unchecked")
        public synchronized <T> Subject<T> getSubject(Class<T> type) {
            Subject<?> subject = subjects.get(type);
            if (subject == null) {
                // toSerialized orders onNext calls made from several threads; the replay buffer
                // has no size limit.
                subject = ReplaySubject.<T>create().toSerialized();
                subjects.put(type, subject);
            }
            return (Subject<T>) subject;
        }
    }
}
