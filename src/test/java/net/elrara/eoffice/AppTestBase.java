package net.elrara.eoffice;

import android.content.SharedPreferences;
import android.os.Looper;

import net.elrara.datasource.DataSource;
import net.elrara.eoffice.helper.AppUtils;
import net.elrara.eoffice.views.activity.LoginActivity;
import net.elrara.model.TokenResponse;
import net.elrara.remote.api.EofficeApi;
import net.elrara.stubserver.EofficeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Callable;

import retrofit2.Response;

import static org.junit.Assert.assertTrue;

/**
 * Runs the app in Robolectric against the server replacement in stubs/, started on a free
 * loopback port; both addresses in the app's preferences point at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected EofficeServer server;
    protected SharedPreferences prefs;

    @Before
    public void startServer() throws Exception {
        server = new EofficeServer(0, Paths.get("stubs/eoffice-server.json"));
        server.start();
        prefs = ((ElraraApplication) RuntimeEnvironment.getApplication()).getAppComponent().getSharedPreferences();
        prefs.edit().putString("key_server_url_address", address())
                .putString("key_security_server_url_address", address()).apply();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected String address() {
        return "127.0.0.1:" + server.getPort();
    }

    /**
     * Stores the tokens of a password grant, as a sign-in leaves them.
     */
    protected void signIn(String user, String password) throws Exception {
        Response<TokenResponse> response = LoginActivity.createService(EofficeApi.class, AppUtils.ensureHttpPrefix(address()))
                .requestPasswordToken("Basic " + AppUtils.getBasicAuthHeader(), "password", user, password, "openid")
                .execute();
        prefs.edit().putString("key_authorize_token", response.body().getAccessToken())
                .putString("key_authorize_token_refresh", response.body().getRefreshToken()).apply();
    }

    /**
     * The app's repository; each one builds its client from the tokens stored at that time.
     */
    protected static DataSource repository() {
        return ((ElraraApplication) RuntimeEnvironment.getApplication()).getAppComponent().getRemoteRepository();
    }

    /**
     * A view of the given type that notes the name of each call it gets.
     */
    @SuppressWarnings("unchecked")
    protected static <T> T recorder(Class<T> type, final List<String> heard) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                heard.add(method.getName());
                return null;
            }
        });
    }

    /**
     * Runs the main looper until the condition holds, while background work goes on.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        assertTrue("timed out", condition.call());
    }
}
