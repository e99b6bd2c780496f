/*
 * Checks how the repository handles tokens: calls made while signed in succeed, an expired access
 * token is refreshed once and the call retried, parallel expired calls all succeed, and a failed
 * refresh or a forbidden answer starts LoginActivity. An expired pair is made by setting the
 * server's token lifetime to 0 before sign-in and back to 3600 after, so only the first pair
 * expires. nextStarted() reads activities started at the application level, because no activity is
 * built in these tests. sentLetters() returns null when the call fails, as the failure tests
 * assert.
 */
package net.elrara.eoffice;

import android.content.Intent;

import net.elrara.datasource.DataSource;
import net.elrara.eoffice.views.activity.LoginActivity;
import net.elrara.model.Letter;
import net.elrara.model.ListResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Calls go through the app's own graph; the repository is taken after signing in, as each one
 * builds its client from the tokens stored at that time.
 */
public class SessionTest extends AppTestBase {

    private ListResponse<Letter> sentLetters() {
        // Folder 1 with no filters; a new repository each time, so each call starts from the
        // tokens stored at that moment.
        return repository().getResultList(1, null, null);
    }

    private Intent nextStarted() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void apiCallsCarryTheSignedInToken() throws Exception {
        signIn("demo", "demo1234");

        ListResponse<Letter> sent = sentLetters();
        assertNotNull(sent);
        assertFalse(sent.getData().isEmpty());
        // A successful call starts no login screen.
        assertNull(nextStarted());
    }

    @Test
    public void expiredTokenIsRefreshedOnceAndTheCallRetried() throws Exception {
        server.setAccessTokenLifetimeSeconds(0);
        signIn("demo", "demo1234");
        server.setAccessTokenLifetimeSeconds(3600);
        String access = prefs.getString("key_authorize_token", "");
        String refresh = prefs.getString("key_authorize_token_refresh", "");

        assertNotNull(sentLetters());
        // The refresh replaced both the access token and the refresh token in the preferences.
        assertNotEquals(access, prefs.getString("key_authorize_token", ""));
        assertNotEquals(refresh, prefs.getString("key_authorize_token_refresh", ""));
        assertNull(nextStarted());
        // the new pair is what the next client starts from
        assertNotNull(sentLetters());
    }

    @Test
    public void parallelExpiredCallsAllGetThroughOnRefreshedTokens() throws Exception {
        server.setAccessTokenLifetimeSeconds(0);
        signIn("demo", "demo1234");
        server.setAccessTokenLifetimeSeconds(3600);
        final DataSource repository = repository();
        final CountDownLatch start = new CountDownLatch(1);
        // Four threads wait on the latch and are released together, so all four calls overlap
        // while the token is expired.
        ExecutorService pool = Executors.newFixedThreadPool(4);
        List<Future<ListResponse<Letter>>> calls = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            calls.add(pool.submit(new Callable<ListResponse<Letter>>() {
                @Override
                public ListResponse<Letter> call() throws Exception {
                    start.await();
                    return repository.getResultList(1, null, null);
                }
            }));
        }
        start.countDown();
        for (Future<ListResponse<Letter>> call : calls) {
            // get() rethrows any failure from the call, which fails the test.
            assertNotNull(call.get());
        }
        pool.shutdown();
        assertNull(nextStarted());
    }

    @Test
    public void refreshWithNoSecurityAddressOpensLogin() throws Exception {
        server.setAccessTokenLifetimeSeconds(0);
        signIn("demo", "demo1234");
        // With a blank identity address the refresh cannot be made, so the call returns null and
        // login opens.
        prefs.edit().putString("key_security_server_url_address", "").apply();

        assertNull(sentLetters());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void refusedRefreshOpensLogin() throws Exception {
        server.setAccessTokenLifetimeSeconds(0);
        signIn("demo", "demo1234");
        // The server rejects the unknown refresh token; the access token is then stored as "",
        // which the default "x" shows is an empty value and not a missing key.
        prefs.edit().putString("key_authorize_token_refresh", "unknown").apply();

        assertNull(sentLetters());
        assertEquals("", prefs.getString("key_authorize_token", "x"));
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // A refused refresh opens login without the forbidden flag, unlike the forbidden case
        // below.
        assertFalse(next.getBooleanExtra("isForbidden", false));
    }

    @Test
    public void forbiddenOpensLoginWithTheForbiddenMessage() throws Exception {
        // This account's calls are answered as forbidden.
        signIn("guest", "guest1234");

        assertNull(sentLetters());
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isForbidden", false));

        // Login built from that intent shows the forbidden message as a toast.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals(login.getString(R.string.error_forbidden_issued), ShadowToast.getTextOfLatestToast());
    }
}
