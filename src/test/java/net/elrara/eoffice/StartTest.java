/*
 * Checks under Robolectric that MainActivity, built and resumed with no sign-in in this test, asks
 * to start LoginActivity next; only the class name of the started intent is checked.
 */
package net.elrara.eoffice;

import android.content.Intent;

import net.elrara.eoffice.views.activity.LoginActivity;
import net.elrara.eoffice.views.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;

public class StartTest extends AppTestBase {

    @Test
    public void launcherWithoutTokenOpensLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
