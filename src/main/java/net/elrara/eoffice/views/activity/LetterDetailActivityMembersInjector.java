/*
 * Writes a DocumentPresenter into an existing LetterDetailActivity; until injectMembers is called
 * on it, the activity's presenter is null.
 */
package net.elrara.eoffice.views.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.elrara.eoffice.presenter.DocumentPresenter;

/**
 * Fills LetterDetailActivity's presenter from the provider on every injectMembers call.
 */
public final class LetterDetailActivityMembersInjector implements MembersInjector<LetterDetailActivity> {

    /**
     * The provider decides whether each activity gets its own presenter or a shared one.
     */
    private final Provider<DocumentPresenter> presenterProvider;

    public LetterDetailActivityMembersInjector(Provider<DocumentPresenter> presenterProvider) {
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<LetterDetailActivity> create(Provider<DocumentPresenter> presenterProvider) {
        return new LetterDetailActivityMembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(LetterDetailActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // A direct field write, which needs presenter to be visible from this package.
        instance.presenter = presenterProvider.get();
    }
}
