/*
 * Shows the settings screen: the stored user name and both server addresses, the display language
 * and a notification switch. It uses two preference stores: the language lives in the default
 * preferences that attachBaseContext reads, and everything else in the AppComponent preferences
 * that LoginActivity writes. Picking a language stores the code and relaunches this screen, so
 * attachBaseContext wraps the new instance in the new locale. The switch subscribes to or
 * unsubscribes from the public topic and the per-user and company topics that LoginActivity saved,
 * then stores the switch state.
 */
package net.elrara.eoffice.views.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;

import net.elrara.eoffice.ElraraApplication;
import net.elrara.eoffice.R;
import net.elrara.eoffice.di.AppComponent;
import net.elrara.eoffice.helper.LocaleContextWrapper;
import net.elrara.eoffice.helper.Validators;
import net.elrara.eoffice.views.dialogs.LookupDialog;
import net.elrara.model.Language;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SettingActivity extends AppCompatActivity implements LookupDialog.ItemSelectListener {

    /**
     * Application preferences from AppComponent: user name, addresses, topic names and
     * notification state.
     */
    SharedPreferences sharedPrefs;
    /**
     * Set in attachBaseContext, which runs before onCreate, so onCreate can read the language from
     * it.
     */
    SharedPreferences defaultPrefs;

    private TextView userNameView;
    private TextView serverUrlView;
    private TextView securityUrlView;
    private TextView selectedLanguageView;
    private LinearLayout selectedLanguageLayout;

    /**
     * Filled in onCreate with the two supported language codes and their labels; the picker dialog
     * lists these.
     */
    ArrayList<Language> languages = new ArrayList<>();

    private void showLanguagePicker() {
        // The tag is how onItemSelected finds the dialog again.
        LookupDialog dialog = LookupDialog.newInstance(this, languages);

        dialog.show(getFragmentManager(), "LookupLanguage_TAG");
    }

    /**
     * The change only applies while the picker is still attached under its tag. The relaunch
     * without animation makes attachBaseContext apply the new locale, and this screen then closes.
     */
    @Override
    public void onItemSelected(Object selectedItem, int position) {
        // The dialog is built from the languages list, so each item it reports is a Language.
        Language language = (Language) selectedItem;
        LookupDialog languageDialog = (LookupDialog) getFragmentManager().findFragmentByTag("LookupLanguage_TAG");
        if (languageDialog != null) {
            defaultPrefs.edit().putString("key_selected_language", language.getId()).apply();
            startActivity(new Intent(SettingActivity.this, SettingActivity.class));
            overridePendingTransition(0, 0);
            finish();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(newBase);
        newBase = LocaleContextWrapper.wrapWithLocale(newBase, defaultPrefs.getString("key_selected_language", "fa"));
        newBase = CalligraphyContextWrapper.wrap(newBase);
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        setTitle(getString(R.string.title_activity_setting));
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_setting_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ElraraApplication application = (ElraraApplication) getApplication();
        AppComponent appComponent = application.getAppComponent();

        sharedPrefs = appComponent.getSharedPreferences();

        userNameView = (TextView) findViewById(R.id.activity_setting_textView_user_name);
        userNameView.setText(sharedPrefs.getString("key_user_name", ""));

        serverUrlView = (TextView) findViewById(R.id.activity_setting_textView_server_url);
        serverUrlView.setText(sharedPrefs.getString("key_server_url_address", ""));

        securityUrlView = (TextView) findViewById(R.id.activity_setting_textView_security_url);
        securityUrlView.setText(sharedPrefs.getString("key_security_server_url_address", ""));

        selectedLanguageView = (TextView) findViewById(R.id.activity_setting_textView_selected_language);
        String selectedLanguage = defaultPrefs.getString("key_selected_language", "fa");
        String selectedLanguageLabel = getString(R.string.language_persian);
        // Any code other than "en_US" keeps the Persian label, which is also the default for "fa".
        switch (selectedLanguage) {
            case "fa":
                selectedLanguageLabel = getString(R.string.language_persian);
                break;
            case "en_US":
                selectedLanguageLabel = getString(R.string.language_english);
                break;
        }
        selectedLanguageView.setText(selectedLanguageLabel);
        selectedLanguageLayout = (LinearLayout) findViewById(R.id.activity_setting_linearLayout_selected_language);
        selectedLanguageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLanguagePicker();
            }
        });

        // Filled after the click listener is set, but before any click can be handled, so the
        // picker never opens with an empty list.
        languages.add(new Language("fa", getString(R.string.language_persian)));
        languages.add(new Language("en_US", getString(R.string.language_english)));


        Switch notificationSwitch = (Switch) findViewById(R.id.activity_setting_switch_notification_state);
        // The saved state is set before the listener is attached, so restoring it does not
        // subscribe or unsubscribe anything. The default is off.
        notificationSwitch.setChecked(sharedPrefs.getBoolean("key_notification_received_state", false));
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Topic names are read at toggle time; blank names are skipped, so a session
                // without tenant or user ids only toggles the public topic.
                String perUserTopic = sharedPrefs.getString("key_notification_per_user_topic", "");
                String publicCompanyTopic = sharedPrefs.getString("key_notification_company_public_topic", "");
                if (isChecked) {
                    FirebaseMessaging.getInstance().subscribeToTopic("elrara_public");
                    if (!Validators.isBlank(perUserTopic)) {
                        FirebaseMessaging.getInstance().subscribeToTopic(perUserTopic);
                    }

                    if (!Validators.isBlank(publicCompanyTopic)) {
                        FirebaseMessaging.getInstance().subscribeToTopic(publicCompanyTopic);
                    }
                } else {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("elrara_public");
                    if (!Validators.isBlank(perUserTopic)) {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic(perUserTopic);
                    }

                    if (!Validators.isBlank(publicCompanyTopic)) {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic(publicCompanyTopic);
                    }
                }
                // The state is saved after the topic calls, whichever way the switch was turned.
                sharedPrefs.edit().putBoolean("key_notification_received_state", isChecked).apply();
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up starts MainActivity rather than finishing, so this settings screen stays on the
            // back stack.
            case android.R.id.home:
                startActivity(new Intent(SettingActivity.this, MainActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
