/*
 * Builds the object graph for LetterDetailActivity on top of an AppComponent: the parent's data
 * source feeds an ApiService repository, that repository feeds a DocumentPresenter, and the
 * members injector puts the presenter into the activity. An AppComponent must be set before build,
 * while the data module defaults to a new instance. Repository and presenter are held once per
 * component instance.
 */
package net.elrara.eoffice.di;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.elrara.api.ApiService;
import net.elrara.eoffice.presenter.DocumentPresenter;
import net.elrara.eoffice.views.activity.LetterDetailActivity;
import net.elrara.eoffice.views.activity.LetterDetailActivityMembersInjector;
import net.elrara.datasource.DataSource;

public final class LetterDetailComponent implements LetterDetailActivityInjector {
    private Provider<DataSource> remoteRepository;

    private Provider<ApiService> detailRepository;

    private Provider<DocumentPresenter> documentPresenter;

    private MembersInjector<LetterDetailActivity> letterDetailInjector;

    private LetterDetailComponent(LetterDetailComponentBuilder builder) {
        assert builder != null;
    this.initialize(builder);
  }

  public static LetterDetailComponentBuilder builder() {
    return new LetterDetailComponentBuilder();
  }

  private void initialize(final LetterDetailComponentBuilder builder) {
    // Looks up the parent's data source on every get; a null result throws an NPE with the message
    // below.
    this.remoteRepository =
        new Factory<DataSource>() {
          // Read from the builder at initialize time; build guarantees it is non-null.
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public DataSource get() {
            return Preconditions.checkNotNull(
                appComponent.getRemoteRepository(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

      // DoubleCheck.provider keeps one instance per component.
      this.detailRepository =
        DoubleCheck.provider(
        DataModule_ProvideSourceFactory.create(builder.letterDetailModule, remoteRepository));

      // Depends on detailRepository, which is why it follows that assignment.
      this.documentPresenter =
        DoubleCheck.provider(
        DataModule_ProvidePresenterFactory.create(builder.letterDetailModule, detailRepository));

      // Created last, once documentPresenter is assigned.
      this.letterDetailInjector = LetterDetailActivityMembersInjector.create(documentPresenter);
  }

  @Override
  public void inject(LetterDetailActivity detailActivity) {
    // Fills the activity's injected members; repeated injects from this component hand out the
    // same presenter instance.
    letterDetailInjector.injectMembers(detailActivity);
  }

  public static final class LetterDetailComponentBuilder {
    private DataModule letterDetailModule;

    private AppComponent appComponent;

    private LetterDetailComponentBuilder() {
    }

    public LetterDetailComponentBuilder setAppComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public LetterDetailComponentBuilder setLetterDetailModule(DataModule letterDetailModule) {
      this.letterDetailModule = Preconditions.checkNotNull(letterDetailModule);
      return this;
    }

    /**
     * Fails with IllegalStateException when setAppComponent was never called; nothing else is
     * mandatory.
     */
    public LetterDetailActivityInjector build() {
      if (letterDetailModule == null) {
        this.letterDetailModule = new DataModule();
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new LetterDetailComponent(this);
    }
  }
}
