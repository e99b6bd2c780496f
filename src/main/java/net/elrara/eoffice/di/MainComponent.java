/*
 * Builds the object graph for MainActivity on top of an AppComponent: the parent's data source
 * feeds a BaseModelApi repository, which feeds an InfoPresenter, and both the presenter and the
 * parent's SharedPreferences are injected into the activity. An AppComponent must be supplied
 * before build, while the use-case module defaults to a new instance. Repository and presenter are
 * kept once per component, while preferences are fetched from the parent on each request.
 */
package net.elrara.eoffice.di;

import android.content.SharedPreferences;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.elrara.api.BaseModelApi;
import net.elrara.eoffice.presenter.InfoPresenter;
import net.elrara.eoffice.views.activity.MainActivity;
import net.elrara.eoffice.views.activity.MainActivityMembersInjector;
import net.elrara.datasource.DataSource;

public final class MainComponent implements MainActivityInjector {

    private Provider<DataSource> remoteRepository;

    private Provider<BaseModelApi> mainRepository;

    private Provider<InfoPresenter> infoPresenter;

    private Provider<SharedPreferences> sharedPreferencesProvider;

    private MembersInjector<MainActivity> mainActivityInjector;

    private MainComponent(MainComponentBuilder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static MainComponentBuilder builder() {
        return new MainComponentBuilder();
    }

    private void initialize(final MainComponentBuilder builder) {
        // Bridges the parent's getRemoteRepository into a provider; a null from the parent throws
        // an NPE with the message below.
        this.remoteRepository =
                new Factory<DataSource>() {
                    // Snapshot of builder.appComponent taken during initialize; build has checked
                    // it is non-null.
                    private final AppComponent appComponent = builder.appComponent;

                    @Override
                    public DataSource get() {
                        return Preconditions.checkNotNull(
                                appComponent.getRemoteRepository(),
                                "Cannot return null from a non-@Nullable component method");
                    }
                };

        // DoubleCheck.provider keeps one instance per component.
        this.mainRepository =
                DoubleCheck.provider(
                        UseCaseModule_ProvideSourceFactory.create(builder.mainModule, remoteRepository));

        // Reads mainRepository, so it must be assigned after that provider.
        this.infoPresenter =
                DoubleCheck.provider(
                        UseCaseModule_ProvidePresenterFactory.create(builder.mainModule, mainRepository));

        // Not wrapped in DoubleCheck: each get asks the parent, whose own DoubleCheck already
        // returns one SharedPreferences instance.
        this.sharedPreferencesProvider =
                new Factory<SharedPreferences>() {
                    private final AppComponent appComponent = builder.appComponent;

                    @Override
                    public SharedPreferences get() {
                        return Preconditions.checkNotNull(
                                this.appComponent.getSharedPreferences(),
                                "Cannot return null from a non-@Nullable component method");
                    }
                };

        // Needs both infoPresenter and sharedPreferencesProvider, so it must be created after them.
        this.mainActivityInjector =
                MainActivityMembersInjector.create(infoPresenter, sharedPreferencesProvider);
    }

    @Override
    public void inject(MainActivity mainActivity) {
        // Assigns the presenter and preferences into the activity's injected fields.
        mainActivityInjector.injectMembers(mainActivity);
    }

    public static final class MainComponentBuilder {
        private UseCaseModule mainModule;

        private AppComponent appComponent;

        private MainComponentBuilder() {
        }

        public MainComponentBuilder setAppComponent(AppComponent appComponent) {
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }

        /**
         * Optional: when left unset, build creates a default UseCaseModule.
         */
        public MainComponentBuilder setMainModule(UseCaseModule mainModule) {
            this.mainModule = Preconditions.checkNotNull(mainModule);
            return this;
        }

        /**
         * Throws IllegalStateException if no AppComponent was set, since both bridged providers
         * read it.
         */
        public MainActivityInjector build() {
            if (mainModule == null) {
                this.mainModule = new UseCaseModule();
            }
            if (appComponent == null) {
                throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
            }
            return new MainComponent(this);
        }
    }
}
