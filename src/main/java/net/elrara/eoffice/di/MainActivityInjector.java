/*
 * Lets a component fill a MainActivity's injected fields in one call.
 */
package net.elrara.eoffice.di;

import net.elrara.eoffice.views.activity.MainActivity;

public interface MainActivityInjector {

    void inject(MainActivity mainActivity);
}
