/*
 * Runs SettingActivity under Robolectric after a stored demo sign-in, and checks the screen's
 * labels, its language switching and its notification switch. Each test builds fresh activities
 * through open, and choose walks the language dialog the way a tap would, then builds the activity
 * the screen asked to start next. The notification test reads subscriptions back from the
 * FirebaseMessaging singleton, whose topic set lasts for the whole process, so the setup
 * unsubscribes every topic before each test.
 */
package net.elrara.eoffice;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;

import net.elrara.eoffice.views.activity.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SettingsTest extends AppTestBase {

    /**
     * Index 1 is stored as the per-user topic and index 2 as the company public topic; index 0 is
     * never put into the preferences here, yet the switch test expects all three to be subscribed.
     */
    private static final List<String> TOPICS = Arrays.asList("elrara_public", "eOffice_elrara_1001", "eOffice_elrara_public");

    /**
     * Leaves what a sign-in as demo stores: tokens, user name and topic names, with no topic
     * subscribed yet.
     */
    @Before
    public void signInAsDemo() throws Exception {
        signIn("demo", "demo1234");
        // apply updates the in-memory preferences at once and writes to disk later, so the
        // activities built right after already see the user name and topic names.
        prefs.edit().putString("key_user_name", "demo")
                .putString("key_notification_per_user_topic", TOPICS.get(1))
                .putString("key_notification_company_public_topic", TOPICS.get(2)).apply();
        // The topic set outlives each test, so without this, subscriptions left by an earlier test
        // could make the containsAll check pass even if the switch did nothing.
        for (String topic : TOPICS) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
        }
    }

    private static SettingActivity open(Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its views are
        // attached and can take clicks; a null intent is handed on as it is.
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    private static String text(SettingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Picks a language the way a user does and returns the screen it reopens.
     */
    private static SettingActivity choose(SettingActivity activity, int position) {
        activity.findViewById(R.id.activity_setting_linearLayout_selected_language).performClick();
        // Runs the work queued on the main looper so the dialog fragment shown by the click is
        // attached before it is looked up by tag; without this the lookup can find nothing.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("LookupLanguage_TAG");
        ListView list = (ListView) dialog.getDialog().findViewById(R.id.dialog_lookup_listView);
        // The row view is passed as null, and position and id are both the row index: 0 picks
        // Persian and 1 picks English, as the tests use them.
        list.performItemClick(null, position, position);
        // The pick is expected to restart the settings screen rather than change it in place, so
        // the returned activity is a new one built from that intent, and the old one is left
        // alone.
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        return open(next);
    }

    @Test
    public void settingsShowUserAndAddresses() {
        SettingActivity settings = open(null);
        assertEquals("demo", text(settings, R.id.activity_setting_textView_user_name));
        assertEquals(address(), text(settings, R.id.activity_setting_textView_server_url));
        assertEquals(address(), text(settings, R.id.activity_setting_textView_security_url));
        assertEquals("تنظیمات", settings.getTitle().toString());
        assertEquals("فارسی", text(settings, R.id.activity_setting_textView_selected_language));
    }

    @Test
    public void languageSwitchReopensInEnglishAndBackInPersian() {
        SettingActivity english = choose(open(null), 1);
        // The "" default makes a missing key fail the assert, so the pick must have been saved as
        // the locale tag in the default preferences.
        assertEquals("en_US", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("key_selected_language", ""));
        assertEquals("Settings", english.getTitle().toString());
        assertEquals("English", text(english, R.id.activity_setting_textView_selected_language));

        // choose runs on the English screen here, so position 0 must still mean Persian while the
        // list is shown in English.
        SettingActivity persian = choose(english, 0);
        assertEquals("fa", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("key_selected_language", ""));
        assertEquals("تنظیمات", persian.getTitle().toString());
    }

    @Test
    public void notificationSwitchSubscribesTopicsAndKeepsItsState() {
        Switch toggle = (Switch) open(null).findViewById(R.id.activity_setting_switch_notification_state);
        assertFalse(toggle.isChecked());
        // setChecked calls the switch's change listener at once, and the assert right after needs
        // the subscriptions to be made within that call.
        toggle.setChecked(true);
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().containsAll(TOPICS));

        // A newly built activity has to show the switch on, so its state must be stored somewhere
        // that outlives the first activity.
        toggle = (Switch) open(null).findViewById(R.id.activity_setting_switch_notification_state);
        assertTrue(toggle.isChecked());
        toggle.setChecked(false);
        Set<String> topics = FirebaseMessaging.getInstance().getSubscribedTopics();
        for (String topic : TOPICS) {
            assertFalse(topic, topics.contains(topic));
        }
        // The true default makes a missing key fail, so switching off must write false, not just
        // remove the key.
        assertFalse(prefs.getBoolean("key_notification_received_state", true));
    }
}
