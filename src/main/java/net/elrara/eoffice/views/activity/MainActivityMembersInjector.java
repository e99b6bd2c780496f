/*
 * Writes an InfoPresenter and SharedPreferences into an existing MainActivity, so both fields are
 * null until injectMembers runs on it.
 */
package net.elrara.eoffice.views.activity;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.elrara.eoffice.presenter.InfoPresenter;

/**
 * Fills MainActivity's presenter and prefs from the providers on every injectMembers call.
 */
public final class MainActivityMembersInjector implements MembersInjector<MainActivity> {

    private final Provider<InfoPresenter> presenterProvider;

    /**
     * Like the presenter provider, this one decides whether each injection sees a shared instance.
     */
    private final Provider<SharedPreferences> prefsProvider;

    public MainActivityMembersInjector(Provider<InfoPresenter> presenterProvider,
        Provider<SharedPreferences> prefsProvider) {
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
        assert prefsProvider != null;
        this.prefsProvider = prefsProvider;
    }

    public static MembersInjector<MainActivity> create(Provider<InfoPresenter> presenterProvider,
        Provider<SharedPreferences> prefsProvider) {
        return new MainActivityMembersInjector(presenterProvider, prefsProvider);
    }

    @Override
    public void injectMembers(MainActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Fields are set in this order, so if the presenter provider throws, prefs is left
        // unassigned.
        instance.presenter = presenterProvider.get();
        // Both fields are written directly and must not be private in MainActivity.
        instance.prefs = prefsProvider.get();
    }
}
