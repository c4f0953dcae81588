/*
 * Starts app-wide services when the process starts and keeps the static context and Dagger
 * component that the rest of the app reaches through it; it also applies the saved language to
 * resources.
 */
package ru.ellanex.core;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;

import java.util.Locale;

import ru.ellanex.BuildConfig;
import ru.ellanex.di.AppComponent;
import ru.ellanex.di.DaggerAppComponent;
import ru.ellanex.di.modules.NetModule;
import ru.ellanex.helper.LanguageUtils;

public class EllaNexApplication extends Application {

    private static Context sAppContext;

    private AppComponent mAppComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because AppStorage.getInstance and updateLanguage read this static context.
        sAppContext = getApplicationContext();
        FirebaseApp.initializeApp(this);
        FacebookSdk.sdkInitialize(this);
        mAppComponent = DaggerAppComponent.builder()
                .netModule(new NetModule(BuildConfig.APP_BASE_URL))
                .build();
        // Re-applies the saved language at each process start, since the default locale set by
        // updateLanguage is not kept across processes.
        updateLanguage(this, new LanguageUtils(this).loadLanguageLocale());
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    public AppComponent getAppComponent() {
        return mAppComponent;
    }

    /**
     * Switches the app's resources to the given language.
     */
    public static void updateLanguage(Context context, LanguageUtils.LanguageLocale languageLocale) {
        // The constant's name() becomes the language code, so a constant named en would give
        // Locale("en").
        Locale locale = new Locale(languageLocale.name());
        Locale.setDefault(locale);
        // Both the given context's and the application's resources are updated, so lookups through
        // either see the new language.
        for (Resources resources : new Resources[]{context.getResources(), sAppContext.getResources()}) {
            Configuration configuration = new Configuration(resources.getConfiguration());
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }
}
