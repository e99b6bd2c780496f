/*
 * Lets a component fill a LetterDetailActivity's injected fields in one call.
 */
package net.elrara.eoffice.di;

import net.elrara.eoffice.views.activity.LetterDetailActivity;

public interface LetterDetailActivityInjector {
    void inject(LetterDetailActivity detailActivity);
}
