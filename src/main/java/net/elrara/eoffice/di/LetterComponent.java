/*
 * Builds the object graph for LetterActivity on top of an AppComponent: the parent's data source
 * feeds a ResultApi repository, which feeds a SearchPresenter, which the members injector places
 * into the activity. The builder must receive an AppComponent before build, while the repository
 * module defaults to a new instance. Each component instance keeps its own repository and
 * presenter, so two components give two presenters.
 */
package net.elrara.eoffice.di;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.elrara.api.ResultApi;
import net.elrara.eoffice.presenter.SearchPresenter;
import net.elrara.eoffice.views.activity.LetterActivity;
import net.elrara.eoffice.views.activity.LetterActivityMembersInjector;
import net.elrara.datasource.DataSource;

public final class LetterComponent implements LetterActivityInjector {
    private Provider<DataSource> remoteRepository;

    private Provider<ResultApi> letterRepository;

    private Provider<SearchPresenter> searchPresenter;

    private MembersInjector<LetterActivity> letterActivityInjector;

    private LetterComponent(LetterComponentBuilder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static LetterComponentBuilder builder() {
        return new LetterComponentBuilder();
    }

    private void initialize(final LetterComponentBuilder builder) {

        // Adapts the parent component's getter into a provider; checkNotNull turns a null from the
        // parent into an NPE carrying the message below.
        this.remoteRepository =
                new Factory<DataSource>() {
                    // Captured when initialize runs; build has already rejected a null
                    // appComponent.
                    private final AppComponent appComponent = builder.appComponent;

                    @Override
                    public DataSource get() {
                        return Preconditions.checkNotNull(
                                appComponent.getRemoteRepository(),
                                "Cannot return null from a non-@Nullable component method");
                    }
                };

        // DoubleCheck.provider keeps one instance per component.
        this.letterRepository =
                DoubleCheck.provider(
                        RepositoryModule_ProvideSourceFactory.create(builder.letterModule, remoteRepository));

        // Reads letterRepository, so it must be assigned after it.
        this.searchPresenter =
                DoubleCheck.provider(
                        RepositoryModule_ProvidePresenterFactory.create(builder.letterModule, letterRepository));

        // Created last, once searchPresenter is assigned.
        this.letterActivityInjector = LetterActivityMembersInjector.create(searchPresenter);
    }

    @Override
    public void inject(LetterActivity letterActivity) {
        // Sets the activity's injected fields from the providers above; call it before the
        // activity uses its presenter.
        letterActivityInjector.injectMembers(letterActivity);
    }

    public static final class LetterComponentBuilder {
        private RepositoryModule letterModule;

        private AppComponent appComponent;

        private LetterComponentBuilder() {
        }

        public LetterComponentBuilder setAppComponent(AppComponent appComponent) {
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }

        public LetterComponentBuilder setLetterModule(RepositoryModule letterModule) {
            this.letterModule = Preconditions.checkNotNull(letterModule);
            return this;
        }

        /**
         * The module check comes first, but only a missing AppComponent causes an exception; the
         * setters already reject nulls.
         */
        public LetterActivityInjector build() {
            if (letterModule == null) {
                this.letterModule = new RepositoryModule();
            }
            if (appComponent == null) {
                throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
            }
            return new LetterComponent(this);
        }
    }
}
