/*
 * Contract through which LetterComponent fills a LetterActivity's injected fields.
 */
package net.elrara.eoffice.di;

import net.elrara.eoffice.views.activity.LetterActivity;

public interface LetterActivityInjector {

    void inject(LetterActivity letterActivity);
}
