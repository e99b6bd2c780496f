/*
 * Tests the home screen. After sign-in, MainActivity loads the user's access information into a
 * retained fragment tagged mainFragmentData and writes it to a file in app storage. Its folder
 * icons and drawer start other activities. The tests cover a first load, a second start served
 * from the file, the fragment kept across recreation, a server down until a retry, no network, and
 * a presenter load cancelled and started again. Progress is seen by polling the fragment's access
 * resource, the snackbar text, the cache file and the next started activity.
 */
package net.elrara.eoffice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;
import android.widget.TextView;

import net.elrara.eoffice.di.UseCaseModule;
import net.elrara.eoffice.presenter.InfoPresenter;
import net.elrara.eoffice.view.InfoView;
import net.elrara.eoffice.views.activity.LetterActivity;
import net.elrara.eoffice.views.activity.LetterDetailActivity;
import net.elrara.eoffice.views.activity.MainActivity;
import net.elrara.eoffice.views.activity.SettingActivity;
import net.elrara.eoffice.views.dialogs.RetainedListenerFragment;
import net.elrara.stubserver.EofficeServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class HomeTest extends AppTestBase {

    /**
     * Name of the file in the app's files directory that the loaded access information is written
     * to.
     */
    private static final String CACHE = "userAccessResourceFile";

    private static RetainedListenerFragment data(Activity activity) {
        return (RetainedListenerFragment) activity.getFragmentManager().findFragmentByTag("mainFragmentData");
    }

    private static File cacheFile() {
        return RuntimeEnvironment.getApplication().getFileStreamPath(CACHE);
    }

    /**
     * Null when no snackbar is shown; tests assert that to prove a load raised no error.
     */
    private static String snackbar(Activity activity) {
        TextView text = (TextView) activity.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    private static void waitLoaded(final MainActivity main) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return data(main).getAccessResource() != null;
            }
        });
    }

    private static MainActivity loaded() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitLoaded(main);
        return main;
    }

    private static Intent next(Activity activity) {
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void homeLoadsAccessInfoAndOpensTheFolders() throws Exception {
        signIn("demo", "demo1234");
        MainActivity main = loaded();
        assertTrue(cacheFile().exists());
        assertNull(snackbar(main));

        // The icons are in the order that makes index i + 1 the letterCartableType extra: 1 for
        // sent, 2 for received, 3 for rejected.
        int[] icons = {R.id.activity_main_imageView_letter_sent, R.id.activity_main_imageView_letter_received,
                R.id.activity_main_imageView_letter_rejected};
        for (int i = 0; i < icons.length; i++) {
            main.findViewById(icons[i]).performClick();
            Intent intent = next(main);
            assertEquals(LetterActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(i + 1, intent.getIntExtra("letterCartableType", 0));
        }
    }

    @Test
    public void cacheServesSecondStartAndFragmentSurvivesRecreation() throws Exception {
        signIn("demo", "demo1234");
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = first.get();
        waitLoaded(main);
        // With the server stopped, any later load that reaches the network would fail and show a
        // snackbar.
        server.stop();

        // a second start reads the file, so the stopped server is never asked
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(data(second).getAccessResource());
        assertNull(snackbar(second));

        // without the file, only the retained fragment can spare the load
        assertTrue(cacheFile().delete());
        // The fragment is taken before the recreate; the identity check below proves the same
        // instance was retained rather than reloaded.
        RetainedListenerFragment kept = data(main);
        MainActivity recreated = first.recreate().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(kept == data(recreated));
        assertNull(snackbar(recreated));
    }

    @Test
    public void serverDownShowsErrorAndRetryLoadsOnceUp() throws Exception {
        // The server is restarted on the same port so the addresses in the preferences still reach
        // it after stopping and starting again; it must be up for signIn.
        int port = server.getPort();
        server.stop();
        server = new EofficeServer(port, Paths.get("stubs/eoffice-server.json"));
        server.start();
        signIn("demo", "demo1234");
        // Stopped before the activity starts, so the first load fails with the loading error.
        server.stop();

        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final String error = main.getString(R.string.error_loading_data);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return error.equals(snackbar(main));
            }
        });
        assertNull(data(main).getAccessResource());
        assertFalse(cacheFile().exists());

        // Restarting on the same port lets the snackbar's retry action load from the stored
        // address and write the cache file.
        server.start();
        main.findViewById(android.support.design.R.id.snackbar_action).performClick();
        waitLoaded(main);
        assertTrue(cacheFile().exists());
    }

    @Test
    public void noNetworkWarnsWithoutLoading() throws Exception {
        signIn("demo", "demo1234");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen warns at once and loads nothing.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.error_mobile_network_is_not_available), snackbar(main));
        assertNull(data(main).getAccessResource());
    }

    @Test
    public void drawerOpensNewLetterAndSettings() throws Exception {
        signIn("demo", "demo1234");
        MainActivity main = loaded();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.activity_main_toolbar);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // The toolbar's navigation button is its ImageButton child; clicking it opens the drawer.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_new_letter, 0);
        Intent intent = next(main);
        assertEquals(LetterDetailActivity.class.getName(), intent.getComponent().getClassName());
        // No letterId extra means the detail screen opens a new letter; starting it also closes
        // the drawer.
        assertFalse(intent.hasExtra("letterId"));
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        nav.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        assertEquals(SettingActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void cancelledAccessInfoLoadCanBeStartedAgain() throws Exception {
        signIn("demo", "demo1234");
        // CopyOnWriteArrayList because the recording view may be called from a background thread
        // while waitFor reads the list on the test thread.
        final List<String> heard = new CopyOnWriteArrayList<>();
        UseCaseModule module = new UseCaseModule();
        InfoPresenter presenter = module.providePresenter(module.provideSource(repository()));
        presenter.setView(recorder(InfoView.class, heard));

        // The second load must still reach the view after the first was cancelled; the test passes
        // only when showInfo is heard.
        presenter.loadInfo();
        presenter.cancelLoad();
        presenter.loadInfo();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return heard.contains("showInfo");
            }
        });
    }
}
