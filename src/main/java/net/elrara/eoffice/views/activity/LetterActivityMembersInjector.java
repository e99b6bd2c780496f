/*
 * Writes a SearchPresenter into a LetterActivity that was created elsewhere, so its presenter
 * field stays null until injectMembers runs on that instance.
 */
package net.elrara.eoffice.views.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.elrara.eoffice.presenter.SearchPresenter;

/**
 * Fills LetterActivity's presenter from the provider on every injectMembers call. The activity
 * reads its preferences and language itself.
 */
public final class LetterActivityMembersInjector implements MembersInjector<LetterActivity> {

    /**
     * Whether each call yields a new presenter or a shared one is decided by this provider, not by
     * the injector.
     */
    private final Provider<SearchPresenter> presenterProvider;

    public LetterActivityMembersInjector(Provider<SearchPresenter> presenterProvider) {
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<LetterActivity> create(Provider<SearchPresenter> presenterProvider) {
        return new LetterActivityMembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(LetterActivity instance) {
        // A null activity fails here with a clear message instead of on the field write.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The field is written directly, so presenter must not be private in LetterActivity.
        instance.presenter = presenterProvider.get();
    }
}
