/*
 * Shows the letters of one cartable type for one month, fetched through the injected
 * SearchPresenter, and lets the user search them, change the month or mark several at once.
 * onCreate builds the views, finds or creates the LetterListFragment and then either loads from
 * the presenter or restores its saved lists. loadLetters starts a search whose result arrives in
 * showResult. Search text reaches filterLetters after a one-second delay, and a month picked in
 * DateFilterDialog comes back through onDateSelected and reloads. Selection mode, entered by long
 * press or the select menu item, uses each letter's read flag as its mark and swaps the toolbar.
 */
package net.elrara.eoffice.views.activity;

import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import net.elrara.model.Letter;
import net.elrara.model.ListResponse;
import net.elrara.eoffice.ElraraApplication;
import net.elrara.eoffice.R;
import net.elrara.eoffice.di.AppComponent;
import net.elrara.eoffice.di.LetterComponent;
import net.elrara.eoffice.di.RepositoryModule;
import net.elrara.eoffice.helper.AppUtils;
import net.elrara.eoffice.helper.DateUtils;
import net.elrara.eoffice.helper.DividerItemDecoration;
import net.elrara.eoffice.helper.ProgressUtils;
import net.elrara.eoffice.helper.RecyclerItemClickListener;
import net.elrara.eoffice.helper.Validators;
import net.elrara.eoffice.presenter.SearchPresenter;
import net.elrara.eoffice.view.ResultView;
import net.elrara.eoffice.views.dialogs.DateFilterDialog;
import net.elrara.eoffice.views.dialogs.LetterListFragment;
import net.elrara.eoffice.views.letter.LetterCardAdapter;

public class LetterActivity extends BaseDrawerActivity implements ResultView, DateFilterDialog.DateFilterListener{

    /*Fields*/
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private LetterCardAdapter adapter;
    private Button dateFilterButton;
    private CheckBox selectAllCheckBox;
    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private Menu optionsMenu;
    /**
     * Found by tag in onCreate, so an existing instance, with its lists, keys and selection mode,
     * is reused instead of reloading.
     */
    private LetterListFragment dataFragment;
    /**
     * Last query text seen; onQueryTextChange compares against it so repeating the same text does
     * not restart the delay.
     */
    private String searchQuery = "";
    /**
     * Holds the one pending delayed filter run; its callbacks are cleared on every new query and
     * in onDestroy.
     */
    private Handler searchHandler = new Handler();
    private View progressView;
    private View contentView;
    /**
     * Number of shown letters whose read flag is set in selection mode; compared with the shown
     * list size to tick the select-all box.
     */
    private int selectedCount = 0;
    /**
     * Only the "LetterRequestUpdateDelete" key is used: it is set in onCreate and read in
     * openLetterDetail.
     */
    private HashMap<String, Boolean> permissions = new HashMap<>();

    @Inject
    SearchPresenter presenter;

    @Inject
    SharedPreferences preferences;

    @Inject
    @Named("key_selected_language")
    String language;

    private void showToast(String message, int duration) {
        Toast.makeText(this, message, duration).show();
    }

    /**
     * Text mode keeps a letter when the key is a case-sensitive substring of its title, its
     * formatted occurrence date or any non-null name or number field. The else-if chain adds a
     * letter at most once even if several fields match. For example, key "12" keeps a letter with
     * indicator number "A-123". A blank key keeps every letter.
     */
    private void filterLetters(String filterKey, boolean searchByDate) {
        if (dataFragment.getAllLetters() == null)
            return;

        // Works on a copy of the full server list (allLetters) so that filtering never shrinks it; a
        // later, shorter query can still match letters an earlier one hid.
        List<Letter> items = new ArrayList(dataFragment.getAllLetters());
        List<Letter> filteredList = new ArrayList<Letter>();

        if (!searchByDate) {
            if (!Validators.isBlank(filterKey)) {
                for (Letter letter : items) {
                    if (letter.getTitle().contains(filterKey))
                        filteredList.add(letter);
                    else if (DateUtils.formatDate(letter.getOccurrenceDate(), language).contains(filterKey))
                        filteredList.add(letter);
                    else if (letter.getIndicatorNumber() != null && letter.getIndicatorNumber().contains(filterKey))
                        filteredList.add(letter);
                    else if (letter.getTargetSecretariatName() != null && letter.getTargetSecretariatName().contains(filterKey))
                        filteredList.add(letter);
                    else if (letter.getReceiverName() != null && letter.getReceiverName().contains(filterKey))
                        filteredList.add(letter);
                    else if (letter.getReceiverPositionName() != null && letter.getReceiverPositionName().contains(filterKey))
                        filteredList.add(letter);
                    else if (letter.getSenderName() != null && letter.getSenderName().contains(filterKey))
                        filteredList.add(letter);
                    else if (letter.getSenderPositionName() != null && letter.getSenderPositionName().contains(filterKey))
                        filteredList.add(letter);
                }

                items = filteredList;
            }

            // Saved even when blank, so setupSearchView can restore the query, or its absence,
            // when the menu is rebuilt.
            dataFragment.setTitleKey(filterKey);
        } else {
            // A key that parses to zero leaves items as the full copy, so the whole month is
            // shown.
            int month = DateUtils.parseIntOrZero(filterKey);
            if (month != 0) {
                // No letter is matched here, so a non-zero key yields an empty list
                for (Letter letter : items) {

                }
                items = filteredList;
            }

            dataFragment.setMonthKey(filterKey);
        }


        // shownLetters must hold the same letters in the same order as the adapter, because click
        // positions index into shownLetters.
        dataFragment.setShownLetters(items);
        // Clearing before adding replaces the adapter's contents rather than appending to them.
        adapter.clearItems();
        adapter.addItems(items);
    }

    /**
     * Builds a new adapter around the given list for the current cartable type, replacing any
     * earlier one.
     */
    private void setupAdapter(List<Letter> letters) {
        adapter = new LetterCardAdapter(this, letters, dataFragment.getCartableType());
        recyclerView.setAdapter(adapter);
    }

    /**
     * The snackbar stays until dismissed; Retry reruns loadLetters with the current date key.
     */
    private void showSnackbar(String message) {
        Snackbar.make(contentView, message, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.action_retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadLetters();
                    }
                }).show();
    }

    /**
     * In selection mode the drawer is locked closed and the navigation icon removed, so back press
     * is the way out. The date button stops responding, so the month cannot change while letters
     * are marked. The mode is stored in dataFragment so onCreate and onCreateOptionsMenu can
     * restore it. optionsMenu is null until onCreateOptionsMenu runs, hence the guards.
     */
    private void setSelectionMode(boolean enabled) {
        adapter.setSelectionMode(enabled);
        dataFragment.setSelectionMode(enabled);
        dateFilterButton.setClickable(!enabled);

        if (enabled) {
            dateFilterButton.setBackgroundColor(ContextCompat.getColor(this, R.color.elrara_date_filter_disable));
            toolbar.setTitle("");
            toolbar.getMenu().clear();
            toolbar.inflateMenu(R.menu.menu_letter_select);
            toolbar.setNavigationIcon(null);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            selectAllCheckBox.setVisibility(View.VISIBLE);

            if (optionsMenu != null)
                updateSelectMenu();
        } else {
            dateFilterButton.setBackgroundColor(ContextCompat.getColor(this, R.color.elrara_date_filter_enable));
            toolbar.setTitle("");
            toolbar.getMenu().clear();
            toolbar.inflateMenu(R.menu.menu_letter);
            toolbar.setNavigationIcon(R.drawable.ic_menu);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            selectAllCheckBox.setVisibility(View.GONE);

            if (optionsMenu != null)
                setupSearchView();
        }
    }

    /**
     * When the permission flag is false a toast is shown whatever the id. Otherwise the detail
     * screen opens with the letter id and the current date key.
     */
    private void openLetterDetail(String letterId) {
        if (permissions.get("LetterRequestUpdateDelete") == false && Validators.isBlank(letterId) ||
                permissions.get("LetterRequestUpdateDelete") == false && !Validators.isBlank(letterId))
            showToast(getString(R.string.error_no_permission), Toast.LENGTH_LONG);
        else {
            Intent intent = new Intent(this, LetterDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("letterId", letterId);
            bundle.putString("dateFilter", dataFragment.getDateKey());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Sets or clears the read flag on every shown letter and sets the count to the list size or
     * zero. It does not redraw rows; the select-all handler calls adapter.refresh afterwards.
     */
    private void selectAll(boolean selectMode) {
        List<Letter> letters = dataFragment.getShownLetters();
        int size = letters.size();
        for (int i = 0; i < size; i++)
            letters.get(i).setRead(selectMode);

        dataFragment.setShownLetters(letters);
        selectedCount = selectMode ? size : 0;
        updateSelectedCount();
    }

    private void attachPresenter() {
        presenter.setView(this);
    }

    /**
     * Clearing allLetters makes filterLetters a no-op until the new result arrives. The date key is
     * a year/month string, so appending "/1" gives the first day of that month, and
     * getLastDayOfMonth gives the end of the range.
     */
    private void loadLetters() {
        if (adapter != null) adapter.clearItems();
        dataFragment.setAllLetters(null);
        // For example, a key of "2020/05" gives a start of "2020/05/1" and an end at the last day
        // of that month, both converted to Gregorian before the search.
        presenter.search(dataFragment.getCartableType(), DateUtils.toGregorianDate(dataFragment.getDateKey() + "/1", language),
                DateUtils.toGregorianDate(DateUtils.getLastDayOfMonth(dataFragment.getDateKey(), language), language));
    }

    private void updateSelectMenu() {
    }

    /**
     * The box is ticked only when every shown letter is marked. For example, 3 of 5 marked leaves
     * it unticked with the text "3  " plus the selected label. An empty list with a count of 0
     * shows it ticked.
     */
    private void updateSelectedCount() {
        selectAllCheckBox.setChecked(dataFragment.getShownLetters().size() == selectedCount);
        selectAllCheckBox.setText(Integer.toString(selectedCount) + "  " + getString(R.string.settings_selected));
    }

    private void setupSearchView() {
        MenuItem searchItem = optionsMenu.findItem(R.id.action_letter_toolbar_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        // Restoring a saved query expands the search item and fills it without submitting.
        // searchQuery is set first, so a text-change callback from setQuery sees the same text and
        // schedules no filter.
        if (!Validators.isBlank(dataFragment.getTitleKey())) {
            searchQuery = dataFragment.getTitleKey();
            searchItem.expandActionView();
            searchView.setQuery(searchQuery, false);
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {

                // Each new text cancels the pending run and schedules another 1000 ms later, so
                // only text left unchanged for a second is filtered. The run is skipped before the
                // first result arrives and while in selection mode.
                if (!searchQuery.equals(s)) {
                    searchQuery = s;
                    searchHandler.removeCallbacksAndMessages(null);
                    searchHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter != null && !adapter.getSelectionMode())
                                filterLetters(searchQuery, false);
                        }
                    }, 1000);
                }
                return false;
            }
        });
    }

    /**
     * The picked year/month becomes the button label and the date key, and the letters for that
     * month are fetched again.
     */
    @Override
    public void onDateSelected(String yearMonth) {
        dateFilterButton.setText(yearMonth);
        dataFragment.setDateKey(yearMonth);
        loadLetters();
    }

    /**
     * Called with the presenter's search result after loadLetters.
     */
    @Override
    public void showResult(ListResponse<Letter> result) {
        // allLetters is set first because it is the source that later filters copy from. shownLetters
        // is the list that taps index into, so it takes the same letters as the new adapter.
        dataFragment.setAllLetters(result.getData());
        dataFragment.setShownLetters(result.getData());
        setupAdapter(result.getData());
    }

    @Override
    public void showError() {
        // The message depends on whether the network is reachable when the error arrives; both
        // offer Retry.
        if (!AppUtils.isNetworkAvailable(this))
            showSnackbar(getString(R.string.error_mobile_network_is_not_available));
        else
            showSnackbar(getString(R.string.error_loading_data));
    }

    @Override
    public void showLoading() {
        // Orientation stays locked until hideLoading unlocks it, so these two calls must come in
        // pairs.
        AppUtils.lockOrientation(this);
        progressView.setVisibility(View.VISIBLE);
        ProgressUtils.showProgress(this);
    }

    @Override
    public void hideLoading() {
        AppUtils.unlockOrientation(this);
        progressView.setVisibility(View.GONE);
        ProgressUtils.hideProgress(this);
    }

    /*Overriden methods*/
    @Override
    public void onBackPressed() {
        // In selection mode every mark is cleared before leaving the mode. Otherwise MainActivity
        // is started instead of simply finishing this screen.
        if (adapter != null && adapter.getSelectionMode()) {
            selectAll(false);
            setSelectionMode(false);
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_letter);
        toolbar = (Toolbar) findViewById(R.id.toolbar_base);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        AppComponent appComponent = ((ElraraApplication) getApplication()).getAppComponent();
        // Injection must run before the presenter and preferences are used below.
        LetterComponent.builder()
                .setLetterModule(new RepositoryModule())
                .setAppComponent(appComponent)
                .build()
                .inject(this);

        // The preferences and language are read here, with "fa" as the fallback language.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        language = preferences.getString("key_selected_language", "fa");

        // With this flag set to true, openLetterDetail goes straight to the detail screen.
        permissions.put("LetterRequestUpdateDelete", true);


        progressView = findViewById(R.id.activity_letter_progressbar);
        contentView = findViewById(R.id.activity_letter_main_layout);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_letter_swipe_container);
        recyclerView = (RecyclerView) findViewById(R.id.activity_letter_recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // In normal mode a tap opens the letter at that position in shownLetters. In
                // selection mode it flips that letter's read flag and the row's checkbox and
                // adjusts the count; for example, with 2 marked, tapping an unmarked letter makes
                // 3.
                if (adapter.getSelectionMode() == false)
                    openLetterDetail(dataFragment.getShownLetters().get(position).getInstanceId());
                else {
                    boolean isChecked = dataFragment.getShownLetters().get(position).isRead();
                    dataFragment.getShownLetters().get(position).setRead(!isChecked);
                    ((CheckBox) view.findViewById(R.id.card_view_letter_checkBox_select)).setChecked(!isChecked);
                    selectedCount = (!isChecked) ? selectedCount + 1 : selectedCount - 1;
                    updateSelectedCount();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // A long press enters selection mode, with every mark cleared, and then toggles the
                // pressed letter, so that letter becomes the first one selected.
                if (!adapter.getSelectionMode())
                    selectAll(false);
                setSelectionMode(true);
                onItemClick(view, position);
            }
        }));

        dateFilterButton = (Button) findViewById(R.id.activity_letter_button_date_filter);
        dateFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog gets the current key to start from. Its tag lets onResume find it
                // again.
                DateFilterDialog filterDialog = DateFilterDialog.newInstance(LetterActivity.this, dataFragment.getDateKey(), language);
                filterDialog.show(getFragmentManager(), "DateFilterDialog_TAG");
            }
        });

        selectAllCheckBox = (CheckBox) findViewById(R.id.activity_letter_toolbar_checkBox_select);
        selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The box's new checked state after the click decides whether all shown letters
                // are marked or cleared; refresh then redraws the rows.
                if (selectAllCheckBox.isChecked()) {
                    selectAll(true);
                    adapter.refresh();
                } else {
                    selectAll(false);
                    adapter.refresh();
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull spinner stops at once, and showLoading shows the progress instead. No
                // reload happens while letters are marked.
                swipeRefreshLayout.setRefreshing(false);
                if (adapter == null || adapter.getSelectionMode() == false)
                    loadLetters();
            }
        });

        FragmentManager manager = getFragmentManager();
        // The fragment is headless and found by this tag, so a second one is added only when none
        // exists.
        dataFragment = (LetterListFragment) manager.findFragmentByTag("LetterFragmentData_TAG");
        if (dataFragment == null) {
            dataFragment = new LetterListFragment();
            manager.beginTransaction().add(dataFragment, "LetterFragmentData_TAG").commit();
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without a "dateFilter" extra the current year/month is used, and without a
            // "letterCartableType" extra the cartable type is 1.
            dataFragment.setDateKey(bundle.getString("dateFilter", DateUtils.trimToYearMonth(new Date(), language)));
            dataFragment.setCartableType(bundle.getInt("letterCartableType", 1));
        } else
            dataFragment.setDateKey(DateUtils.trimToYearMonth(new Date(), language));

        // Cartable type 2 is received letters and 3 is rejected letters. Any other value shows the
        // sent-letters title.
        switch (dataFragment.getCartableType()) {
            case 2:
                setTitle(getString(R.string.title_received_letter));
                break;
            case 3:
                setTitle(getString(R.string.title_rejected_letter));
                break;
            default:
                setTitle(getString(R.string.title_sent_letter));
                break;
        }

        // The presenter must have this view before loadLetters runs, since results come back
        // through showResult.
        attachPresenter();

        // A null allLetters means nothing has been loaded yet. Otherwise the shown list and the
        // selection mode are restored, and selectedCount is rebuilt from the read flags.
        if (dataFragment.getAllLetters() == null) {
            loadLetters();
        } else {
            setupAdapter(dataFragment.getShownLetters());
            setSelectionMode(dataFragment.isSelectionMode());

            List<Letter> letters = dataFragment.getShownLetters();
            int size = letters.size();
            for (int i = 0; i < size; i++) {
                if (letters.get(i).isRead())
                    selectedCount++;
            }
            updateSelectedCount();
        }

        // The button shows the date key whether it came from the intent, the current date or the
        // restored fragment.
        dateFilterButton.setText(dataFragment.getDateKey());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is kept for setSelectionMode and setupSearchView. The inflated layout follows
        // the stored mode, so a recreated screen comes back with the right menu.
        optionsMenu = menu;
        if (dataFragment.isSelectionMode()) {
            getMenuInflater().inflate(R.menu.menu_letter_select, menu);
            updateSelectMenu();
            toolbar.setNavigationIcon(null);
            toolbar.setTitle("");
        } else {
            getMenuInflater().inflate(R.menu.menu_letter, menu);
            setupSearchView();
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the search, and the pending filter run, keeps a late result from reaching a
        // destroyed activity.
        presenter.cancelSearch();
        searchHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == R.id.action_letter_toolbar_select) {
            // Marks are cleared before entering the mode, so selection starts from zero.
            selectAll(false);
            setSelectionMode(true);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A dialog still showing, for example after recreation, is given this instance as its
        // listener so onDateSelected reaches the current activity.
        DateFilterDialog filterDialog =
                (DateFilterDialog) getFragmentManager().findFragmentByTag("DateFilterDialog_TAG");
        if (filterDialog != null)
            filterDialog.setDateListener(LetterActivity.this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
