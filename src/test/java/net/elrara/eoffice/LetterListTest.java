/*
 * Drives LetterActivity under Robolectric for the folder numbers 1, 2 and 3, which are passed as
 * the "letterCartableType" extra. It checks card labels, pull-to-refresh, the search pause, the
 * date-filter dialog, selection mode and SearchPresenter cancellation. open() stores the language,
 * signs in, builds the screen and waits for its first page through load(). idle() moves the paused
 * main looper's clock forward, and that is how timed behaviour such as the search pause and the
 * long press is reached. card() and mark() read laid-out child views by index, so they only see
 * rows that are currently attached.
 */
package net.elrara.eoffice;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.TextView;

import net.elrara.eoffice.di.RepositoryModule;
import net.elrara.eoffice.presenter.SearchPresenter;
import net.elrara.eoffice.view.ResultView;
import net.elrara.eoffice.views.activity.LetterActivity;
import net.elrara.eoffice.views.activity.LetterDetailActivity;
import net.elrara.eoffice.views.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.YearMonth;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LetterListTest extends AppTestBase {

    /**
     * Replaced on every open() call, so every helper always works on the most recently opened
     * screen.
     */
    private LetterActivity activity;
    /**
     * The letter list of the current screen, looked up again by each open().
     */
    private RecyclerView list;

    @Test
    public void receivedFolderLoadsThisMonthRefreshesAndOpensALetter() throws Exception {
        // A null language leaves the language preference as it is, so the card shows the label in
        // the app's default language.
        open(null, 2);
        // With no user choice, the filter button already shows a period: a four-digit year
        // starting with 14, a slash, and a two-digit month.
        assertTrue(text(R.id.activity_letter_button_date_filter).matches("14\\d\\d/\\d\\d"));
        assertTrue(card(0, R.id.card_view_letter_occurrence_date).startsWith("تاریخ دریافت: 14"));

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.activity_letter_swipe_container);
        // The refresh listener sits in the private support-library field "mListener". Reflection
        // reads it so the refresh runs as a swipe would, without a gesture, and this breaks if
        // that field is renamed.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The refresh empties the adapter at once; the reloaded page arrives later, which is why
        // load() follows.
        assertEquals(0, list.getAdapter().getItemCount());
        load();
        assertEquals("فرستنده: Reza Karimi", card(0, R.id.card_view_letter_sender_receiver_name));

        // A 50 ms hold counts as a tap, and it starts the detail screen with the letter id as an
        // extra.
        touch(0, false);
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(LetterDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1002-1", next.getStringExtra("letterId"));
    }

    @Test
    public void eachFolderHasItsOwnLabels() throws Exception {
        open("en_US", 1);
        assertEquals("Sent letters", activity.getTitle());
        // getChildCount counts the attached rows; both letters of this folder fit on the screen.
        assertEquals(2, list.getChildCount());
        assertTrue(card(0, R.id.card_view_letter_occurrence_date).startsWith("Sent date: "));
        assertEquals("Receiver: Reza Karimi", card(0, R.id.card_view_letter_sender_receiver_name));
        assertEquals("Central Secretariat", card(0, R.id.card_view_letter_target_secretariat_name));

        open("en_US", 2);
        assertEquals("Invoice approval", card(0, R.id.card_view_letter_letter_title));
        assertTrue(card(0, R.id.card_view_letter_occurrence_date).startsWith("Receive date: "));
        assertEquals("Sender: Reza Karimi", card(0, R.id.card_view_letter_sender_receiver_name));
        assertEquals("Central Secretariat", card(0, R.id.card_view_letter_target_secretariat_name));
        // The received folder hides the indicator number, while the rejected folder (3) shows it
        // below.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.card_view_letter_indicator_number).getVisibility());

        open("en_US", 3);
        assertEquals("Rejected letters", activity.getTitle());
        assertEquals("Request for archive space", card(0, R.id.card_view_letter_letter_title));
        assertTrue(card(0, R.id.card_view_letter_occurrence_date).startsWith("Receive date: "));
        assertEquals("Receiver: Nasrin Moradi", card(0, R.id.card_view_letter_sender_receiver_name));
        assertEquals("CS/1003", card(0, R.id.card_view_letter_indicator_number));
    }

    @Test
    public void typedTextFiltersAfterThePauseAndClearingShowsAll() throws Exception {
        open("en_US", 1);
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar_base);
        MenuItem item = toolbar.getMenu().findItem(R.id.action_letter_toolbar_search);
        item.expandActionView();
        SearchView search = (SearchView) item.getActionView();

        // The second argument, false, means the query is not submitted, so only the text-change
        // path runs.
        search.setQuery("Nasrin", false);
        // About one second of quiet triggers the filter: after 900 ms the list still holds both
        // letters, and after 100 ms more (1000 ms in all) it narrows to one. If the delay changes,
        // these idle amounts must change with it.
        idle(900);
        assertEquals(2, list.getAdapter().getItemCount());
        idle(100);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(card(0, R.id.card_view_letter_sender_receiver_name).endsWith("Nasrin Moradi"));

        // Clearing the text goes through the same pause and brings back the full list.
        search.setQuery("", false);
        idle(1000);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void dateFilterMovesToAnotherMonthWithItsLastDay() throws Exception {
        open("en_US", 2);
        // The seeded letter of the 31st lies in the latest earlier month that has 31 days.
        YearMonth month = YearMonth.now().minusMonths(1);
        // Steps back past short months; for example, from March the previous month, February, has
        // 28 or 29 days, so the loop stops at January with 31.
        while (month.lengthOfMonth() < 31)
            month = month.minusMonths(1);

        // idle(0) lets the dialog fragment's transaction commit, so findFragmentByTag can find it.
        activity.findViewById(R.id.activity_letter_button_date_filter).performClick();
        idle(0);
        android.app.DialogFragment dialog = (android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag("DateFilterDialog_TAG");
        ((NumberPicker) dialog.getDialog().findViewById(R.id.fragment_date_filter_dialog_numberPicker_year)).setValue(month.getYear());
        ((NumberPicker) dialog.getDialog().findViewById(R.id.fragment_date_filter_dialog_numberPicker_month)).setValue(month.getMonthValue() - 1);
        // The month picker counts from zero, which is why the value set above is getMonthValue() -
        // 1.
        dialog.getDialog().findViewById(R.id.fragment_date_filter_dialog_button_approve).performClick();
        load();

        // The button shows year and month without zero padding, so month 7 appears as "-7", not
        // "-07".
        assertEquals(month.getYear() + "-" + month.getMonthValue(), text(R.id.activity_letter_button_date_filter));
        boolean found = false;
        // The seeded letter's row position is not fixed, so every attached row is checked and one
        // match is enough.
        for (int i = 0; i < list.getChildCount(); i++)
            found |= card(i, R.id.card_view_letter_occurrence_date).equals("Receive date: " + month.atDay(31));
        assertTrue(found);
    }

    @Test
    public void longPressAndSelectAllMarkLettersAndBackLeavesSelection() throws Exception {
        open("en_US", 1);
        CheckBox selectAll = (CheckBox) activity.findViewById(R.id.activity_letter_toolbar_checkBox_select);

        // Holding past the long-press timeout enters selection mode with the pressed card marked.
        touch(0, true);
        assertEquals(View.VISIBLE, selectAll.getVisibility());
        // The count label is compared exactly, including its two spaces.
        assertEquals("1  selected", selectAll.getText().toString());
        assertFalse(selectAll.isChecked());
        assertTrue(mark(0).isChecked());
        assertFalse(mark(1).isChecked());

        // Select-all marks every row and raises the count to 2.
        selectAll.performClick();
        idle(0);
        assertEquals("2  selected", selectAll.getText().toString());
        assertTrue(mark(1).isChecked());

        // The first back press only leaves selection mode and clears the marks; no activity is
        // started until the second press opens MainActivity.
        activity.onBackPressed();
        idle(0);
        assertEquals(View.GONE, selectAll.getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.card_view_letter_linearLayout_select).getVisibility());
        assertFalse(mark(0).isChecked());
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());

        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void selectionStartsUnmarkedWhenALetterWasRead() throws Exception {
        // Letter 1002-1 is fetched through the repository before the screen opens; the test then
        // checks that a long press still marks exactly the pressed card.
        signIn("demo", "demo1234");
        repository().getLetter("1002-1");
        open("en_US", 2);
        CheckBox selectAll = (CheckBox) activity.findViewById(R.id.activity_letter_toolbar_checkBox_select);

        touch(0, true);
        assertEquals("1  selected", selectAll.getText().toString());
        assertTrue(mark(0).isChecked());
    }

    @Test
    public void cancelledSearchCanBeStartedAgain() throws Exception {
        signIn("demo", "demo1234");
        // Copy-on-write, because the recorder may add entries on another thread while the wait
        // condition reads the list.
        final List<String> heard = new CopyOnWriteArrayList<>();
        RepositoryModule module = new RepositoryModule();
        // The presenter is built straight from RepositoryModule, without any activity.
        SearchPresenter presenter = module.providePresenter(module.provideSource(repository()));
        presenter.setView(recorder(ResultView.class, heard));

        // The search runs, is cancelled, and runs again; the wait passes once any showResult
        // reaches the view.
        presenter.search(1, null, null);
        presenter.cancelSearch();
        presenter.search(1, null, null);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return heard.contains("showResult");
            }
        });
    }

    private void open(String language, int folder) throws Exception {
        // commit() writes the language before the activity is built and reads it.
        if (language != null)
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("key_selected_language", language).commit();
        signIn("demo", "demo1234");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LetterActivity.class).putExtra("letterCartableType", folder);
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // for the lookups below.
        activity = Robolectric.buildActivity(LetterActivity.class, intent).setup().get();
        list = (RecyclerView) activity.findViewById(R.id.activity_letter_recycler_view);
        load();
    }

    private void load() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter is null until the screen sets one; because the count must be above
                // zero, an empty folder would never pass this wait.
                return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
            }
        });
        // Runs queued main-thread work so the rows are laid out before card() reads them.
        idle(0);
    }

    private static void idle(long millis) {
        // With the paused looper, idleFor advances the clock by the given time and runs every task
        // due by then.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String card(int position, int id) {
        // position is an index among the attached children, not an adapter position; the two are
        // the same here because every row fits.
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    private CheckBox mark(int position) {
        return (CheckBox) list.getChildAt(position).findViewById(R.id.card_view_letter_checkBox_select);
    }

    /**
     * A tap, or a press held past the long-press timeout, in the middle of a card.
     */
    private void touch(int position, boolean longPress) {
        View card = list.getChildAt(position);
        // getLeft and getTop are relative to the RecyclerView, which matches the coordinates it
        // expects in its own touch events.
        float x = card.getLeft() + card.getWidth() / 2f;
        float y = card.getTop() + card.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // A long press waits the timeout plus 100 ms so the long-press callback is due; a tap
        // waits 50 ms, well under the timeout.
        idle(longPress ? ViewConfiguration.getLongPressTimeout() + 100 : 50);
        // The up event keeps the down time of the same gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click or long-click handlers posted when the finger is lifted.
        idle(0);
    }
}
