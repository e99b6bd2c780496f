/*
 * Drives the app screen by screen: it stores both server addresses, starts MainActivity, then
 * builds each activity the current screen started and prints it, stopping once a screen starts
 * nothing. Before printing, the main looper is idled a while so posted callbacks can update the
 * views, and sign-in fills the login form and waits for the next screen.
 */
package net.elrara.eoffice;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import net.elrara.eoffice.views.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Starts the app in Robolectric, its host, as a user opens it from the launcher, pointed at the
 * server given by the setting eoffice.server (host:port), and prints what each screen shows.
 * With eoffice.user and eoffice.password set it also signs in. Run by `mvn test-compile
 * exec:exec@app`; its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    public static void main(String[] args) {
        // Retrofit delivers callbacks on the main thread where the VM is Android's.
        System.setProperty("java.vm.name", "Dalvik");
        // Runs this class through JUnit in-process; each failure's trace is printed.
        Result result = new JUnitCore().run(AppLauncher.class);
        for (org.junit.runner.notification.Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exits with 0 only when every test passed, so the calling build sees a failed run.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        String server = System.getProperty("eoffice.server", "127.0.0.1:8089");
        ElraraApplication application = (ElraraApplication) org.robolectric.RuntimeEnvironment.getApplication();
        // apply writes to disk later but updates the in-memory values at once, so the MainActivity
        // built next reads them.
        application.getAppComponent().getSharedPreferences().edit()
                .putString("key_server_url_address", server)
                .putString("key_security_server_url_address", server)
                .apply();

        // setup runs the lifecycle through resume and makes the window visible, so the views are
        // laid out before printing.
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        print(screen);
        // getNextStartedActivity removes the intent it returns, and only one started intent is
        // followed per screen.
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        while (next != null) {
            // The intent is passed on so its extras reach the new screen.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            // Signs in only when eoffice.user is non-empty and the screen's simple class name is
            // LoginActivity.
            if (!System.getProperty("eoffice.user", "").isEmpty() && screen.getClass().getSimpleName().equals("LoginActivity")) {
                signIn(screen);
            }
            print(screen);
            next = Shadows.shadowOf(screen).getNextStartedActivity();
        }
    }

    private void signIn(Activity login) throws InterruptedException {
        ((EditText) login.findViewById(R.id.activity_login_editText_username)).setText(System.getProperty("eoffice.user"));
        ((EditText) login.findViewById(R.id.activity_login_editText_password)).setText(System.getProperty("eoffice.password", ""));
        login.findViewById(R.id.activity_login_button_sign_in).performClick();
        // Up to 100 rounds of 50 ms, about five seconds, idling the looper each round so posted
        // callbacks run; peek leaves the intent in place for the loop in launch.
        for (int i = 0; i < 100 && Shadows.shadowOf(login).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // Prints the latest toast, which may come from any earlier screen, not only this sign-in.
        if (org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
    }

    private void print(Activity activity) throws InterruptedException {
        // Twenty rounds of 50 ms, about one second, for pending work to settle before the view
        // tree is read.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        print(activity.getWindow().getDecorView(), "");
    }

    private void print(View view, String indent) {
        // A view that is not visible skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text prints the hint in parentheses, or "(null)" when there is no hint either.
            String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
            System.out.println(indent + view.getClass().getSimpleName() + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level of depth adds two spaces of indent.
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
