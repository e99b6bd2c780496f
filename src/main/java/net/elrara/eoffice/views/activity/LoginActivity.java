/*
 * Runs the login screen: it checks the entered credentials and the stored server addresses, asks
 * the security server for an access token, and on success stores the tokens, subscribes to push
 * topics and opens MainActivity. A successful Retrofit response passes from requestToken to
 * saveTokens, which pulls tenant and user ids from the token payload; those ids name the
 * notification topics. State is shared through prefs under string keys that MainActivity and
 * SettingActivity also read. Each visit cancels the session: onCreate unsubscribes from the stored
 * topics and onResume blanks the stored tokens, so MainActivity sends the user back here until a
 * new login succeeds.
 */
package net.elrara.eoffice.views.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.UnsupportedEncodingException;

import net.elrara.eoffice.ElraraApplication;
import net.elrara.eoffice.R;
import net.elrara.eoffice.di.AppComponent;
import net.elrara.eoffice.helper.AppUtils;
import net.elrara.eoffice.helper.LocaleContextWrapper;
import net.elrara.eoffice.helper.ProgressUtils;
import net.elrara.eoffice.helper.Validators;
import net.elrara.eoffice.views.dialogs.ServerAddressDialog;
import net.elrara.remote.api.EofficeApi;
import net.elrara.model.TokenResponse;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class LoginActivity extends AppCompatActivity implements ServerAddressDialog.ServerAddressListener {

    private EditText usernameField;
    private EditText passwordField;
    private TextInputLayout usernameLayout;
    private TextInputLayout passwordLayout;
    private TextView aboutView;
    private TextView agreementView;

    /**
     * Shown during the token request and hidden again by hideProgress.
     */
    private View progressView;
    /**
     * Set in onCreate from the application's AppComponent; holds the server addresses, tokens, ids
     * and topic names.
     */
    SharedPreferences prefs;

    /**
     * Each call builds a fresh Retrofit builder with a Gson converter, so the JSON body is mapped
     * onto the requested service's types such as TokenResponse.
     */
    public static Retrofit.Builder newServiceBuilder(String baseUrl) {
        return new Retrofit.Builder().baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create());
    }

    public static <S> S createService(Class<S> serviceClass, String baseUrl) {
        return newServiceBuilder(baseUrl).build().create(serviceClass);
    }


    /**
     * Sends a password-grant token request. authorizeBasicToken becomes the value after "Basic "
     * in the authorization argument, and the scope string asks for all listed claims plus offline
     * access. The call runs asynchronously; the screen shows progress until one of the two
     * callbacks hides it.
     */
    private void requestToken(String baseUrl, String authorizeBasicToken, String username, String password) {
        showProgress();
        EofficeApi eofficeAPI = createService(EofficeApi.class, baseUrl);

        eofficeAPI.requestPasswordToken("Basic " + authorizeBasicToken, "password", username, password, "all_claims openid read write offline_access")
                .enqueue(new Callback<TokenResponse>() {
                    @Override
                    public void onResponse(Call<TokenResponse> call, Response<TokenResponse> response) {
                        // A 2xx reply hands the body to saveTokens, which starts MainActivity
                        // before progress is hidden below.
                        if (response.isSuccessful()) {
                            saveTokens(response.body());
                        } else if (response.code() == 403) {
                            Toast.makeText(LoginActivity.this, getString(R.string.error_forbidden_issued), Toast.LENGTH_LONG).show();
                        } else if (response.code() == 400) {
                            Toast.makeText(LoginActivity.this, getString(R.string.error_incorrect_username_password), Toast.LENGTH_LONG).show();
                            passwordField.requestFocus();
                        } else {
                            Toast.makeText(LoginActivity.this, getString(R.string.error_login_issued), Toast.LENGTH_SHORT).show();
                        }
                        // Runs after every response branch, success or error, so progress never
                        // stays visible after a reply.
                        hideProgress();
                    }

                    @Override
                    public void onFailure(Call<TokenResponse> call, Throwable throwable) {
                        Toast.makeText(LoginActivity.this, getString(R.string.error_invalid_identity_address), Toast.LENGTH_SHORT).show();
                        hideProgress();
                    }
                });

    }

    /**
     * Checks run in this order: network, field contents, stored server addresses, and only then
     * the token request.
     */
    private void attemptLogin() {
        boolean cancel = false;
        View focusView = null;

        if (!AppUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.error_mobile_network_is_not_available), Toast.LENGTH_LONG).show();
            return;
        }

        // Field errors are displayed on the TextInputLayouts below; ErrorClearingWatcher removes
        // them again while the user types.
        usernameField.setError(null);
        passwordField.setError(null);

        String username = usernameField.getText().toString();
        String password = passwordField.getText().toString();


        // Password is checked before username so that, when both are blank, the later assignment
        // leaves focus on the username field, which is the first field on screen.
        if (Validators.isBlank(password)) {
            passwordLayout.setError(getString(R.string.error_field_required));
            focusView = passwordField;
            cancel = true;
        }

        if (Validators.isBlank(username)) {
            usernameLayout.setError(getString(R.string.error_field_required));
            focusView = usernameField;
            cancel = true;
        }


        // Runs even when a field is blank. Bad addresses end the attempt here and open the address
        // dialog, so field errors are set but focus is not moved.
        if (Validators.isInvalidUrl(prefs.getString("key_server_url_address", "")) ||
                Validators.isInvalidUrl(prefs.getString("key_security_server_url_address", ""))) {
            Toast.makeText(this, getString(R.string.error_invalid_address), Toast.LENGTH_LONG).show();
            showServerAddressDialog();
            return;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            // Tokens come from the security server address, not the main server address that
            // MainActivity later puts into AppConfig.
            String baseUrl = prefs.getString("key_security_server_url_address", "");
            // The stored address is passed through AppUtils.ensureHttpPrefix before Retrofit
            // parses it as a base URL.
            baseUrl = AppUtils.ensureHttpPrefix(baseUrl);
            requestToken(baseUrl, AppUtils.getBasicAuthHeader(), username, password);
        }
    }

    private void showServerAddressDialog() {
        FragmentManager fm = getSupportFragmentManager();
        ServerAddressDialog serverAddressDialog = new ServerAddressDialog();
        serverAddressDialog.show(fm, "server_address_dialog");
    }

    @Override
    public void onAddressesSaved(String serverUrl, String securityServerUrl) {
        prefs.edit().putString("key_server_url_address", serverUrl).apply();
        prefs.edit().putString("key_security_server_url_address", securityServerUrl).apply();
    }

    /**
     * Called only from a successful token response. The username is taken from the field, not from
     * the token.
     */
    public void saveTokens(TokenResponse tokenResponse) {
        prefs.edit().putString("key_user_name", usernameField.getText().toString()).apply();
        // read tenant and user id from the payload part of the access token
        byte[] data = Base64.decode(tokenResponse.getAccessToken().split("\\.")[1], Base64.URL_SAFE);
        JSONObject obj;
        // Ids default to empty. If decoding or either JSON lookup fails, whatever was read before
        // the failure is kept. Example: a payload with tenant "t1" but no "sub" leaves tenantId
        // "t1" and userId "".
        String tenantId = "";
        String userId = "";
        try {
            String text = new String(data, "UTF-8");
            obj = new JSONObject(text);
            tenantId = (String) obj.get("tenant");
            userId = (String) obj.get("sub");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The expiry is stored exactly as the server returned it; MainActivity only checks that
        // the access token is not blank.
        prefs.edit().putString("key_authorize_token", tokenResponse.getAccessToken()).apply();
        prefs.edit().putString("key_authorize_token_refresh", tokenResponse.getRefreshToken()).apply();
        prefs.edit().putLong("key_authorize_token_expire_in", tokenResponse.getExpiresIn()).apply();
        prefs.edit().putString("key_user_id", userId).apply();
        prefs.edit().putString("key_tenant_id", tenantId).apply();

        // subscribe to public messages and subscribe per user messages and subscribe company's public message
        FirebaseMessaging.getInstance().subscribeToTopic("elrara_public");

        // Per-user topic needs both ids. Example: tenant "t1" and sub "u9" give "eOffice_t1_u9".
        // The topic name is stored so onCreate here and SettingActivity can unsubscribe from it
        // later.
        if (!Validators.isBlank(tenantId) && !Validators.isBlank(userId)) {
            prefs.edit().putString("key_notification_per_user_topic", "eOffice_" + tenantId + "_" + userId).apply();
            FirebaseMessaging.getInstance().subscribeToTopic(prefs.getString("key_notification_per_user_topic", ""));
        }

        // Company topic needs only the tenant. With the "t1"-only payload above, this is the one
        // tenant topic subscribed, "eOffice_t1_public".
        if (!Validators.isBlank(tenantId)) {
            prefs.edit().putString("key_notification_company_public_topic", "eOffice_" + tenantId + "_public").apply();
            FirebaseMessaging.getInstance().subscribeToTopic(prefs.getString("key_notification_company_public_topic", ""));
        }

        startActivity(new Intent(LoginActivity.this, MainActivity.class));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(newBase);
        newBase = LocaleContextWrapper.wrapWithLocale(newBase, sharedPrefs.getString("key_selected_language", "fa"));
        newBase = CalligraphyContextWrapper.wrap(newBase);
        super.attachBaseContext(newBase);
    }

    /**
     * Orientation is locked so a rotation cannot recreate the activity while the token callback is
     * still pending.
     */
    public void showProgress() {
        AppUtils.lockOrientation(this);
        progressView.setVisibility(View.VISIBLE);
        ProgressUtils.showProgress(this);
    }

    public void hideProgress() {
        AppUtils.unlockOrientation(this);
        progressView.setVisibility(View.GONE);
        ProgressUtils.hideProgress(this);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle(getString(R.string.title_activity_login));

        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_login_toolbar);
        setSupportActionBar(toolbar);

        ElraraApplication application = (ElraraApplication) getApplication();
        AppComponent appComponent = application.getAppComponent();
        // prefs must be set here before onResume reads it and before any login attempt.
        prefs = appComponent.getSharedPreferences();

        progressView = findViewById(R.id.activity_login_progressbar);
        usernameField = (EditText) findViewById(R.id.activity_login_editText_username);

        passwordField = (EditText) findViewById(R.id.activity_login_editText_password);
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Handles both the IME action defined for login and IME_NULL, which the framework
                // passes for an Enter key press.
                if (id == R.id.activity_login_action_id_login || id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

        aboutView = (TextView) findViewById(R.id.activity_login_textView_about);
        aboutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, AboutActivity.class);
                startActivity(intent);
            }
        });

        agreementView = (TextView) findViewById(R.id.activity_login_textView_agreement);
        agreementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProgressUtils.openUrl(LoginActivity.this, "www.vendor.example/TermsAndConditions");
            }
        });

        // The watchers are attached before the layouts are looked up; that is fine, because
        // afterTextChanged only runs on later edits, after onCreate has found both layouts.
        usernameField.addTextChangedListener(new ErrorClearingWatcher(usernameField));
        passwordField.addTextChangedListener(new ErrorClearingWatcher(passwordField));
        usernameLayout = (TextInputLayout) findViewById(R.id.activity_login_TIL_username);
        passwordLayout = (TextInputLayout) findViewById(R.id.activity_login_TIL_password);

        Button signInButton = (Button) findViewById(R.id.activity_login_button_sign_in);
        // Guarded against a layout without this button; the password field's IME action still
        // starts a login then.
        if (signInButton != null) {
            signInButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    attemptLogin();
                }
            });
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A caller can pass isForbidden=true to show the forbidden message when the screen
            // opens.
            boolean isForbidden = extras.getBoolean("isForbidden", false);
            if (isForbidden) {
                Toast.makeText(this, getString(R.string.error_forbidden_issued), Toast.LENGTH_LONG).show();
            }

        }

        // Topic names saved by an earlier saveTokens. They are read but not removed, so
        // SettingActivity can still use them afterwards.
        String perUserTopic = prefs.getString("key_notification_per_user_topic", "");
        String publicCompanyTopic = prefs.getString("key_notification_company_public_topic", "");
        // un-subscribe from the public, per-user and company topics
        FirebaseMessaging.getInstance().unsubscribeFromTopic("elrara_public");
        // Blank names are skipped, since saveTokens may not have stored them.
        if (!Validators.isBlank(perUserTopic)) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(perUserTopic);
        }

        if (!Validators.isBlank(publicCompanyTopic)) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(publicCompanyTopic);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_login, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The server address dialog can be opened from the menu at any time, not only when an
        // address is missing or invalid.
        if (id == R.id.action_settings_login_server_address) {
            showServerAddressDialog();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Runs on every return to this screen, not just the first time.
        super.onResume();
        String serverAddress = prefs.getString("key_server_url_address", "");
        String securityServerAddress = prefs.getString("key_security_server_url_address", "");

        // The dialog opens automatically if either address has never been stored.
        if (Validators.isBlank(serverAddress) || Validators.isBlank(securityServerAddress)) {
            showServerAddressDialog();
        }

        // logging out
        prefs.edit().putString("key_authorize_token", "").apply();
        // The refresh token and expiry are cleared together with the access token, so nothing from
        // the old session is left to resume.
        prefs.edit().putString("key_authorize_token_refresh", "").apply();
        prefs.edit().putLong("key_authorize_token_expire_in", 0).apply();

    }

    /**
     * A single watcher class serves both fields; it looks up which layout to clear from the id of
     * the view it was built for.
     */
    private class ErrorClearingWatcher implements TextWatcher {
        private View target;

        private ErrorClearingWatcher(View target) {
            this.target = target;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            switch (target.getId()) {
                case R.id.activity_login_editText_username:
                    usernameLayout.setError(null);
                    // Disabling the error as well as clearing its text removes the space the
                    // layout reserved for the error message.
                    usernameLayout.setErrorEnabled(false);
                    break;
                case R.id.activity_login_editText_password:
                    passwordLayout.setError(null);
                    passwordLayout.setErrorEnabled(false);
                    break;
            }
        }
    }
}
