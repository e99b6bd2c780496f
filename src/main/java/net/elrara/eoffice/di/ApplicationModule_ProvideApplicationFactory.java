/*
 * Wraps an ApplicationModule as a Factory of Application. Each get() asks the module for its
 * stored application. If that is null, Preconditions.checkNotNull throws a NullPointerException
 * with the shown message, so a consumer never receives null.
 */
package net.elrara.eoffice.di;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideApplicationFactory implements Factory<Application> {

    private final ApplicationModule module;

    public ApplicationModule_ProvideApplicationFactory(ApplicationModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public Application get() {
        return provideApplication();
    }

    public Application provideApplication() {
        return Preconditions.checkNotNull(
        module.getApplication(), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Static counterpart of the constructor. The module is checked for null only when Java
     * assertions are enabled.
     */
    public static Factory<Application> create(ApplicationModule module) {
        return new ApplicationModule_ProvideApplicationFactory(module);
    }
}
