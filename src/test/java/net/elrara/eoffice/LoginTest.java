/*
 * Exercises LoginActivity against the server, address and preferences supplied by AppTestBase. It
 * covers a successful sign-in that stores tokens and ids and subscribes to messaging topics,
 * blank-field validation, the toast each kind of server answer gives, the server-address dialog,
 * and the about and terms links. startLogin() stores the activity in the login field, which every
 * other helper reads, so it must run first. toastAfterSignIn notes the toast count before the
 * click and waits for a higher count, so the text it returns belongs to this attempt and not to an
 * earlier one.
 */
package net.elrara.eoffice;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.google.firebase.messaging.FirebaseMessaging;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import net.elrara.eoffice.views.activity.AboutActivity;
import net.elrara.eoffice.views.activity.LoginActivity;
import net.elrara.eoffice.views.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTestBase {

    /**
     * Set by startLogin() and read by every helper.
     */
    private LoginActivity login;

    private LoginActivity startLogin() {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        return login;
    }

    private void typeAndSignIn(String user, String password) {
        ((EditText) login.findViewById(R.id.activity_login_editText_username)).setText(user);
        ((EditText) login.findViewById(R.id.activity_login_editText_password)).setText(password);
        login.findViewById(R.id.activity_login_button_sign_in).performClick();
    }

    /**
     * Signs in and returns the toast the answer gives.
     */
    private String toastAfterSignIn(String user, String password) throws Exception {
        // The count before this attempt; shownToastCount only grows.
        final int shown = ShadowToast.shownToastCount();
        typeAndSignIn(user, password);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.shownToastCount() > shown;
            }
        });
        return ShadowToast.getTextOfLatestToast();
    }

    private CharSequence error(int layoutId) {
        return ((TextInputLayout) login.findViewById(layoutId)).getError();
    }

    private AlertDialog addressDialog() {
        // Idles first so a dialog shown through a fragment transaction is committed before the
        // lookup; returns null when no dialog fragment exists.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        DialogFragment fragment = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("server_address_dialog");
        return fragment == null ? null : (AlertDialog) fragment.getDialog();
    }

    @Test
    public void rightPairStoresTheSessionSubscribesTopicsAndOpensHome() throws Exception {
        startLogin();
        typeAndSignIn("demo", "demo1234");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek leaves the intent in place, so getNextStartedActivity below still returns
                // it.
                return Shadows.shadowOf(login).peekNextStartedActivity() != null;
            }
        });

        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // Both tokens are stored non-empty, and the user and tenant ids are read from the
        // signed-in token.
        assertFalse(prefs.getString("key_authorize_token", "").isEmpty());
        assertFalse(prefs.getString("key_authorize_token_refresh", "").isEmpty());
        assertEquals("1001", prefs.getString("key_user_id", ""));
        assertEquals("elrara", prefs.getString("key_tenant_id", ""));
        // The three topic names must all be subscribed; other subscriptions are allowed.
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().containsAll(java.util.Arrays.asList(
                "elrara_public", "eOffice_elrara_1001", "eOffice_elrara_public")));
    }

    @Test
    public void tokenWithUrlSafeCharactersGivesTheIds() throws Exception {
        startLogin();
        // This user's claims encode with "_" in the token's payload.
        typeAndSignIn("مدیر", "modir1234");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Shadows.shadowOf(login).peekNextStartedActivity() != null;
            }
        });

        // The ids still decode when the token payload contains "_", a character of the URL-safe
        // base64 alphabet.
        assertEquals("1005", prefs.getString("key_user_id", ""));
        assertEquals("elrara", prefs.getString("key_tenant_id", ""));
    }

    @Test
    public void aboutLinkOpensAboutAndTermsLinkOpensBrowser() {
        startLogin();
        login.findViewById(R.id.activity_login_textView_about).performClick();
        Intent about = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        // The about screen is built from the started intent to check its title.
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals(screen.getString(R.string.about_title), screen.getTitle().toString());

        login.findViewById(R.id.activity_login_textView_agreement).performClick();
        Intent terms = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        // The terms link is a view intent for an http address.
        assertEquals("http", terms.getData().getScheme());
    }

    @Test
    public void eachBlankFieldGetsItsErrorAndNothingIsSent() {
        startLogin();
        // Only the empty field gets the required error; the filled username has none.
        typeAndSignIn("demo", "");
        assertNull(error(R.id.activity_login_TIL_username));
        assertEquals(login.getString(R.string.error_field_required), error(R.id.activity_login_TIL_password));

        // The second attempt moves the error: the password field's earlier error is cleared.
        typeAndSignIn("", "demo1234");
        assertEquals(login.getString(R.string.error_field_required), error(R.id.activity_login_TIL_username));
        assertNull(error(R.id.activity_login_TIL_password));
        // With a blank field, no activity is started.
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void tokenAnswersGiveTheirMessages() throws Exception {
        startLogin();
        // A wrong password gives its own message and puts focus back on the password field.
        assertEquals(login.getString(R.string.error_incorrect_username_password), toastAfterSignIn("demo", "wrong"));
        assertTrue(login.findViewById(R.id.activity_login_editText_password).isFocused());
        // This account's token answer gives the forbidden message.
        assertEquals(login.getString(R.string.error_forbidden_issued), toastAfterSignIn("mina", "mina1234"));

        // an identity server that answers 500 to everything
        HttpServer broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every request gets status 500 with no body (length -1).
        broken.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
            }
        });
        broken.start();
        try {
            // Points the identity address at the broken server; finally stops that server even if
            // the assertion fails.
            prefs.edit().putString("key_security_server_url_address", "127.0.0.1:" + broken.getAddress().getPort()).apply();
            assertEquals(login.getString(R.string.error_login_issued), toastAfterSignIn("demo", "demo1234"));
        } finally {
            broken.stop(0);
        }

        // Restores the real address and then stops the server, so the connection itself fails and
        // gives the invalid-identity-address message.
        prefs.edit().putString("key_security_server_url_address", address()).apply();
        server.stop();
        assertEquals(login.getString(R.string.error_invalid_identity_address), toastAfterSignIn("demo", "demo1234"));
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void invalidAddressOpensTheDialogInsteadOfSigningIn() {
        startLogin();
        assertNull(addressDialog());
        // An unusable main server address is caught before any request, shows a toast and opens
        // the dialog.
        prefs.edit().putString("key_server_url_address", "not an address").apply();

        typeAndSignIn("demo", "demo1234");
        assertEquals(login.getString(R.string.error_invalid_address), ShadowToast.getTextOfLatestToast());
        assertTrue(addressDialog().isShowing());
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void addressDialogOpensOnBlankAddressAndFromMenuAndSavesBoth() {
        // A blank identity address makes the dialog open as soon as the screen starts.
        prefs.edit().putString("key_security_server_url_address", "").apply();
        startLogin();
        AlertDialog dialog = addressDialog();
        assertTrue(dialog.isShowing());
        // The main server field is prefilled with the current address.
        assertEquals(address(), ((EditText) dialog.findViewById(R.id.dialog_server_address_editText_server)).getText().toString());

        ((EditText) dialog.findViewById(R.id.dialog_server_address_editText_server)).setText(" office.example ");
        ((EditText) dialog.findViewById(R.id.dialog_server_address_editText_security_server)).setText("id.example:8443");
        // Saving trims surrounding spaces, so " office.example " is stored as "office.example".
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After saving, the dialog is either gone or no longer showing.
        assertFalse(addressDialog() != null && addressDialog().isShowing());
        assertEquals("office.example", prefs.getString("key_server_url_address", ""));
        assertEquals("id.example:8443", prefs.getString("key_security_server_url_address", ""));

        // The toolbar menu item reopens the same dialog.
        Shadows.shadowOf(login).clickMenuItem(R.id.action_settings_login_server_address);
        assertNotNull(addressDialog());
        assertTrue(addressDialog().isShowing());
    }
}
