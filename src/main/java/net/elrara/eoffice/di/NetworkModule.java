/*
 * Builds the Retrofit client for the main API and keeps the login tokens in static fields that a
 * request interceptor shares. provideRetrofit must run before any request. It stores the
 * preferences and application in statics and reads the API address, security server address and
 * both tokens from preferences. Every request then passes through AuthInterceptor. The interceptor
 * adds a bearer header when a token is held. On a 401 it refreshes the token through TokenStore
 * and retries once, and on a 403 it opens LoginActivity. TokenStore writes each new or cleared
 * token back to preferences, so a later build starts from it.
 */
package net.elrara.eoffice.di;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;

import net.elrara.datasource.DataSource;
import net.elrara.model.TokenResponse;
import net.elrara.remote.api.EofficeApi;
import net.elrara.remote.api.RemoteRepositoryImpl;
import net.elrara.remote.api.exclusion.AnnotationExclusionStrategy;
import net.elrara.eoffice.helper.AppUtils;
import net.elrara.eoffice.views.activity.LoginActivity;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkModule {

    /**
     * Gson maps a Java field such as accessToken to the JSON name access_token, in both
     * directions.
     */
    public static final FieldNamingPolicy gsonFieldNamingPolicy = FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES;
    private static String serverUrl = "";
    /**
     * Current access token. provideRetrofit rereads it from preferences, a successful refresh
     * replaces it, and clearToken empties it.
     */
    private static String authToken = "";
    /**
     * Refresh token sent to the security server. It is replaced by the one returned from each
     * successful refresh.
     */
    private static String refreshToken = "";
    /**
     * Set by provideRetrofit and read by the interceptor and TokenStore. A request or refresh that
     * runs before that call would find them null.
     */
    private static SharedPreferences preferences;
    private static Application application;

    Retrofit provideRetrofit(SharedPreferences pref, Application app) {
        application = app;
        preferences = pref;
        // The stored address goes through AppUtils.ensureHttpPrefix before it becomes the base
        // URL. If the key is missing, a fixed placeholder host is used.
        String apiBaseUrl = AppUtils.ensureHttpPrefix(preferences.getString("key_server_url_address", "urlisempty.com"));
        // This defaults to an empty string. refreshToken later uses it as its base URL; Retrofit
        // rejects such an address, and the refresh then fails and opens the login screen.
        serverUrl = AppUtils.ensureHttpPrefix(preferences.getString("key_security_server_url_address", ""));
        authToken = preferences.getString("key_authorize_token", "");
        refreshToken = preferences.getString("key_authorize_token_refresh", "");

        // Dates use the pattern yyyy-MM-dd'T'HH:mm:ss with no time zone part.
        // AnnotationExclusionStrategy filters fields both when sending and when reading.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            .setFieldNamingPolicy(gsonFieldNamingPolicy)
            .addSerializationExclusionStrategy(new AnnotationExclusionStrategy())
            .addDeserializationExclusionStrategy(new AnnotationExclusionStrategy())
            .create();

        GsonConverterFactory converterFactory = GsonConverterFactory.create(gson);

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // BASIC logs only the request line and the response status line, not headers or bodies, so
        // the Authorization header stays out of the log.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(interceptor);
        // Added after the logger, so the logger sees each request before the auth headers are
        // attached. It also sees only the response this interceptor finally returns, so a 401
        // retry produces one log entry. The store starts with the token just read from
        // preferences.
        builder.interceptors().add(new AuthInterceptor(new TokenStore(authToken)));
        OkHttpClient client = builder.build();

        return new Retrofit.Builder().baseUrl(apiBaseUrl).addConverterFactory(converterFactory).client(client).build();
    }

    /**
     * Wraps the Retrofit in RemoteRepositoryImpl. That is the DataSource the adapter methods in
     * the other modules take.
     */
    DataSource provideApiService(Retrofit retrofit) {
        return new RemoteRepositoryImpl(retrofit);
    }

    private static class AuthInterceptor implements Interceptor {

        private final TokenHolder tokenHolder;

        private AuthInterceptor(TokenHolder tokenHolder) {
            this.tokenHolder = tokenHolder;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();

            // Headers are attached only when the store holds a non-empty token. Otherwise the
            // request goes out unchanged, and a 401 from it still starts the refresh below.
            Response response =
                chain.proceed(
                    tokenHolder.hasToken() ? request.newBuilder()
                        .header("X-Auth-With", "Native")
                        .header("Authorization", "Bearer " + tokenHolder.getToken())
                        .build()
                        : request);

            boolean isUnauthorized = response.code() == 401;

            if (isUnauthorized) {
                // OkHttp makes no second request while the first response is open.
                response.close();
                String newToken;
                // The token state is static and a refresh token is good for one refresh, so
                // parallel 401s refresh one after another, each with the latest refresh token.
                synchronized (NetworkModule.class) {
                    // Clearing first makes hasToken false on this store while the refresh is under
                    // way.
                    tokenHolder.clearToken();
                    newToken = tokenHolder.refreshToken();
                }

                // retry request with newly fetched access token
                response = chain.proceed(request.newBuilder()
                    .header("X-Auth-With", "Native")
                    .header("Authorization", "Bearer " + newToken)
                    .build());
            } else if (response.code() == 403) {
                // The 403 response is still returned to the caller. FLAG_ACTIVITY_NEW_TASK is
                // required to start an activity from the application context, and the extra
                // isForbidden=true goes with it.
                Intent intent = new Intent(application, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                Bundle bundle = new Bundle();
                bundle.putBoolean("isForbidden", true);
                intent.putExtras(bundle);

                application.startActivity(intent);
            }

            // After a 401 this returns the retried response, which is not checked again; otherwise
            // it returns the first response, including after a 403.
            return response;
        }
    }

    /**
     * Token operations the interceptor needs, kept separate from the shared static state;
     * TokenStore implements them.
     */
    interface TokenHolder {
        String getToken();

        boolean hasToken();

        void clearToken();

        /**
         * A method to get a new token.
         */
        String refreshToken() throws IOException;
    }

    /**
     * A class to save a token. The TokenHolder saves, refreshes or reauthorizes a token, depending
     * on what is needed.
     */
    private class TokenStore implements TokenHolder {

        /**
         * An empty string counts as no token, the same as the empty default read from preferences.
         */
        @Override
        public boolean hasToken() {
            return token != null && !token.isEmpty();
        }

        /**
         * Empties the token in three places: the store, the static field and preferences. A client
         * rebuilt by provideRetrofit therefore also starts without it. apply() writes to disk
         * asynchronously.
         */
        @Override
        public void clearToken() {
            this.token = "";
            authToken = "";
            preferences.edit().putString("key_authorize_token", "").apply();
        }

        @Override
        public String refreshToken() throws IOException {
            // A separate client without AuthInterceptor, so a 401 from the token endpoint cannot
            // trigger another refresh inside this one.
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.addInterceptor(interceptor);
            OkHttpClient client = builder.build();
            // Sends client credentials from AppUtils.getBasicAuthHeader with grant type
            // refresh_token and the current static refresh token.
            String basicAuthHeader = "Basic " + AppUtils.getBasicAuthHeader();
            retrofit2.Response<TokenResponse> tokenResponse = null;
            try {
                // execute() is synchronous and runs on the thread already handling the intercepted
                // call. A network IOException propagates out to intercept.
                tokenResponse = new Retrofit.Builder().baseUrl(serverUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build()
                    .create(EofficeApi.class)
                    .refreshToken(basicAuthHeader, "refresh_token", refreshToken)
                    .execute();
            } catch (IllegalArgumentException e) {
                // No valid security server address is stored: the refresh fails as a refused one.
            }

            // A null response covers the bad-address case caught above. Either way both stored
            // access tokens are wiped and the login screen opens, this time without the
            // isForbidden extra.
            if (tokenResponse == null || !tokenResponse.isSuccessful()) {
                clearToken();
                Intent intent = new Intent(application, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                application.startActivity(intent);
            } else {
                // The static fields, this store and preferences all receive the new pair, so the
                // next provideRetrofit starts from it.
                authToken = tokenResponse.body().getAccessToken();
                refreshToken = tokenResponse.body().getRefreshToken();
                token = authToken;

                preferences.edit().putString("key_authorize_token", authToken).apply();
                preferences.edit().putString("key_authorize_token_refresh", refreshToken).apply();
            }
            // Returns the new access token on success. After a failure it returns the empty
            // string, because clearToken has emptied authToken.
            return authToken;
        }

        /**
         * Token this store attaches. It starts as the value passed in by provideRetrofit and
         * follows authToken after each refresh or clear.
         */
        private String token;

        public TokenStore(String token) {
            this.token = token;
        }

        @Override
        public String getToken() {
            return token;
        }
    }
}
