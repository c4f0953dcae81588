/*
 * Supplies the EllaNexApplication given to the constructor as a singleton binding;
 * provideApplication hands back that same stored reference each time, with no null check.
 */
package ru.ellanex.di.modules;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import ru.ellanex.core.EllaNexApplication;

@Module
public class AppModule {

    private EllaNexApplication mApplication;

    public AppModule(EllaNexApplication application) {
        mApplication = application;
    }

    @Provides
    @Singleton
    EllaNexApplication provideApplication() {
        return mApplication;
    }
}
