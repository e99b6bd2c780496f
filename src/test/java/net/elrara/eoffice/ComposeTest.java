/*
 * Drives the letter composer end to end in Robolectric against the server the base class starts.
 * Each test signs in as demo, opens a new letter in a chosen language, and waits until the
 * retained state fragment holds both the draft and the lookup lists before touching any view. The
 * helpers then work the screen as a user would. Lookup fields open dialogs found by fragment tag,
 * and pick narrows one to a single row and clicks it. The receiver dialog is opened, filled, dated
 * and approved, and send clicks the toolbar save item. Results are read from field text, input
 * layout errors, the latest toast, the current tab and the next started activity.
 */
package net.elrara.eoffice;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.Switch;

import com.onegravity.rteditor.RTEditText;
import com.onegravity.rteditor.api.format.RTFormat;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import net.elrara.eoffice.views.activity.LetterActivity;
import net.elrara.eoffice.views.activity.LetterDetailActivity;
import net.elrara.eoffice.views.dialogs.LetterReceiverStateFragment;
import net.elrara.model.Language;
import net.elrara.model.LetterDraft;
import net.elrara.model.Person;
import net.elrara.model.Recipient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static net.elrara.eoffice.LetterViewTest.idle;
import static net.elrara.eoffice.LetterViewTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ComposeTest extends AppTestBase {

    /**
     * LOOKUP_FIELDS and LOOKUP_TAGS are parallel arrays: the field at index i opens the lookup
     * dialog registered under the tag at the same index. composedLetterIsSentAndShownInSentFolder
     * walks them together with one filter per pair, so a new lookup field needs its tag at the
     * same position.
     */
    private static final int[] LOOKUP_FIELDS = {R.id.fragment_letter_detail_editText_sender,
            R.id.fragment_letter_detail_editText_sender_position, R.id.fragment_letter_detail_editText_sender_secretariat,
            R.id.fragment_letter_detail_editText_letter_type, R.id.fragment_letter_detail_editText_letter_template,
            R.id.fragment_letter_detail_editText_composition_template};
    private static final String[] LOOKUP_TAGS = {"LookupSender_TAG", "LookupSenderPosition_TAG",
            "LookupSenderSecretariat_TAG", "LookupLetterType_TAG", "LookupLetterTemplate_TAG", "LookupCompositionTemplate_TAG"};

    /**
     * Kept so tests can recreate the activity or save its instance state; after a recreate the
     * activity field must be reassigned so view lookups reach the new instance.
     */
    private ActivityController<LetterDetailActivity> controller;
    private LetterDetailActivity activity;
    /**
     * The fragment holding the draft and the lookup lists; tests read the draft from it directly
     * to check what approve, edit and delete did to the receivers.
     */
    private LetterReceiverStateFragment state;

    /**
     * Opens a new letter, as the drawer does, in the given language, once its lists are loaded.
     */
    private void openNewLetter(String language) throws Exception {
        // Sets the language the screen works in: "fa" brings the Persian date picker and
        // yyyy/MM/dd dates, "en_US" the Gregorian picker and dash dates, as the date tests below
        // show.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("key_selected_language", language).commit();
        // Signing in first stores the tokens, so the repository the screen builds its client from
        // carries them.
        signIn("demo", "demo1234");
        controller = LetterViewTest.open(null);
        activity = controller.get();
        state = (LetterReceiverStateFragment) activity.getFragmentManager().findFragmentByTag("LetterDetailFragmentData_TAG");
        // Until both the draft and the lookup lists are loaded, the lookup dialogs have nothing to
        // filter and refusedLetterShowsServerMessages could not read the person types.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return state.getDraft() != null && state.getLookupLists() != null;
            }
        });
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String field(int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Used for the lookup edit texts, which are opened by a touch event rather than performClick;
     * a bare ACTION_UP at (0,0) is enough for them.
     */
    private static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
    }

    /**
     * Returns null once the dialog under that tag is dismissed, which
     * receiverDialogChecksPersonAndPersianDate uses to prove approve closed the receiver dialog.
     */
    private DialogFragment dialog(String tag) {
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Types the filter into the lookup shown under tag and picks the one row left.
     */
    private void pick(String tag, final String filter) throws Exception {
        // The filter must match exactly one entry; otherwise the wait below never holds and
        // waitFor fails with "timed out".
        View lookup = dialog(tag).getDialog().getWindow().getDecorView();
        ((EditText) lookup.findViewById(R.id.dialog_lookup_editText_filter)).setText(filter);
        final ListView list = (ListView) lookup.findViewById(R.id.dialog_lookup_listView);
        // Filtering may finish only after further looper turns, so the row count is polled;
        // clicking earlier could pick a row from the unfiltered list.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 1;
            }
        });
        // With a null view and id 0 the list's item click listener still receives position 0, the
        // single remaining row.
        list.performItemClick(null, 0, 0);
        idle();
    }

    private View receiverDialog() {
        return dialog("LetterReceiverDialog_TAG").getDialog().getWindow().getDecorView();
    }

    /**
     * A null person leaves the receiver's person empty, so the validation test can approve without
     * one.
     */
    private void openReceiverDialog(String person) throws Exception {
        view(R.id.fragment_letter_detail_fab_add_receiver).performClick();
        idle();
        if (person != null) {
            tap(receiverDialog().findViewById(R.id.fragment_letter_receiver_dialog_editText_receiver_person));
            pick("LookupReceiver_TAG", person);
        }
    }

    /**
     * The Persian picker is an AlertDialog whose NumberPickers carry the tags year, month and day;
     * their values are set directly and the positive button writes the date back. For example,
     * 1404, 1, 15 shows as 1404/01/15 and is stored as 2025-04-04T00:00:00.
     */
    private void setPersianDate(int year, int month, int day) {
        receiverDialog().findViewById(R.id.fragment_letter_receiver_dialog_button_select_action_allowed_time).performClick();
        idle();
        AlertDialog picker = (AlertDialog) dialog("DatePickerDialog_Persian_ActionAllowanceTime_TAG").getDialog();
        ((NumberPicker) picker.getWindow().getDecorView().findViewWithTag("year")).setValue(year);
        ((NumberPicker) picker.getWindow().getDecorView().findViewWithTag("month")).setValue(month);
        ((NumberPicker) picker.getWindow().getDecorView().findViewWithTag("day")).setValue(day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void approve() {
        receiverDialog().findViewById(R.id.fragment_letter_receiver_dialog_button_approve).performClick();
        idle();
    }

    /**
     * findViewHolderForAdapterPosition gives null for rows not laid out, so this is called only
     * after idle has let the list bind the row.
     */
    private View receiverRow(int position) {
        RecyclerView rows = (RecyclerView) view(R.id.fragment_letter_detail_recycler_view_receiver);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Clicking save runs the form checks and, when they pass, sends the draft.
     */
    private void send() {
        Shadows.shadowOf(activity).clickMenuItem(R.id.action_letter_detail_toolbar_save);
        idle();
    }

    /**
     * Waits for any toast, then returns the next started activity: the sent folder's intent after
     * a successful send, or null when the server refused the letter.
     */
    private Intent waitForToast() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void composedLetterIsSentAndShownInSentFolder() throws Exception {
        // In Persian the sender secretariat is filled in from the loaded data before any pick.
        openNewLetter("fa");
        assertEquals("Central Secretariat", field(R.id.fragment_letter_detail_editText_sender_secretariat));
        // Filters in LOOKUP_FIELDS order; each narrows its lookup to one row, whose name the next
        // assertion expects in the field.
        String[] picks = {"sara", "director", "branch", "outgoing", "a4", "formal"};
        for (int i = 0; i < LOOKUP_FIELDS.length; i++) {
            tap(view(LOOKUP_FIELDS[i]));
            pick(LOOKUP_TAGS[i], picks[i]);
        }
        assertEquals(Arrays.asList("Sara Ahmadi", "Managing Director", "Branch Secretariat", "Outgoing", "A4 letterhead", "Formal letter"),
                Arrays.asList(field(LOOKUP_FIELDS[0]), field(LOOKUP_FIELDS[1]), field(LOOKUP_FIELDS[2]),
                        field(LOOKUP_FIELDS[3]), field(LOOKUP_FIELDS[4]), field(LOOKUP_FIELDS[5])));
        ((EditText) view(R.id.fragment_letter_detail_editText_letter_title)).setText("Shelving order");
        view(R.id.fragment_letter_detail_textView_text_template).performClick();
        idle();
        // The picked text template is inserted into the rich editor; its HTML is polled because
        // the sentence appears only after further looper turns.
        pick("LookupTextTemplate_TAG", "thank");
        final RTEditText editor = (RTEditText) view(R.id.fragment_letter_detail_richEditText_letter_text);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return editor.getText(RTFormat.HTML).contains("Thank you for your cooperation.");
            }
        });

        openReceiverDialog("karimi");
        // The row below shows the date in Persian form, 1404/01/15, as picked.
        setPersianDate(1404, 1, 15);
        ((Switch) receiverDialog().findViewById(R.id.fragment_letter_receiver_dialog_switch_need_reply)).setChecked(true);
        ((EditText) receiverDialog().findViewById(R.id.fragment_letter_receiver_dialog_editText_paraph)).setText("Please act");
        approve();
        View row = receiverRow(0);
        assertEquals("Reza Karimi", text(row, R.id.card_view_letter_detail_receiver_personnel));
        assertEquals("1404/01/15", text(row, R.id.card_view_letter_detail_receiver_allowed_time));

        // Sending succeeds here because every field, the text and one receiver are set, so the
        // form checks pass.
        send();
        Intent sentFolder = waitForToast();
        assertEquals(activity.getString(R.string.warning_operation_was_successful), ShadowToast.getTextOfLatestToast());
        // Extra value 1 is the sent folder, the same value the home screen's sent icon starts
        // LetterActivity with.
        assertEquals(1, sentFolder.getIntExtra("letterCartableType", 0));
        // The sent folder is built from that intent; the wait scans the laid-out cards until one
        // is titled Shelving order, proving the server lists the new letter.
        final LetterActivity list = Robolectric.buildActivity(LetterActivity.class, sentFolder).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView cards = (RecyclerView) list.findViewById(R.id.activity_letter_recycler_view);
                for (int i = 0; i < cards.getChildCount(); i++) {
                    if ("Shelving order".equals(text(cards.getChildAt(i), R.id.card_view_letter_letter_title))) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * A null letterType gives a draft whose lookup fields are all null, so the form flags every
     * one of them. Otherwise each lookup gets a fixed id and name, and the letter type takes the
     * given id, e.g. "lt1" becomes id lt1 named "Type lt1".
     */
    static LetterDraft draft(String letterType, List<Recipient> receivers) {
        return new LetterDraft(null, 1, null, null, null, null, null, null, null,
                letterType == null ? null : new Language(letterType, "Type " + letterType),
                letterType == null ? null : new Language("p1", "Sara Ahmadi"),
                letterType == null ? null : new Language("pos1", "Head of Archives"),
                letterType == null ? null : new Language("sec1", "Central Secretariat"),
                letterType == null ? null : new Language("tpl1", "A4 letterhead"),
                letterType == null ? null : new Language("ct1", "Formal letter"), receivers);
    }

    @Test
    public void lookupPickedAfterRotationFillsItsField() throws Exception {
        openNewLetter("en_US");
        tap(view(R.id.fragment_letter_detail_editText_letter_type));
        // The lookup dialog was opened before the recreate; picking in it afterwards must still
        // fill the field of the new activity instance.
        activity = controller.recreate().get();
        pick("LookupLetterType_TAG", "outgoing");
        assertEquals("Outgoing", field(R.id.fragment_letter_detail_editText_letter_type));
    }

    @Test
    public void formChecksFieldsThenTextThenReceivers() throws Exception {
        openNewLetter("fa");
        // An empty draft with no receivers fails on its fields first.
        activity.showDetail(draft(null, new ArrayList<Recipient>()));
        send();
        int[] layouts = {R.id.fragment_letter_detail_TIL_letter_title, R.id.fragment_letter_detail_TIL_sender,
                R.id.fragment_letter_detail_TIL_sender_position, R.id.fragment_letter_detail_TIL_sender_secretariat,
                R.id.fragment_letter_detail_TIL_letter_type, R.id.fragment_letter_detail_TIL_letter_template,
                R.id.fragment_letter_detail_TIL_composition_template};
        // Every required field, title included, shows the required error, and the pager stays on
        // tab 0, the fields tab.
        for (int layout : layouts) {
            assertEquals(activity.getString(R.string.error_field_required), ((TextInputLayout) view(layout)).getError());
        }
        ViewPager tabs = (ViewPager) view(R.id.activity_letter_detail_viewpager);
        assertEquals(0, tabs.getCurrentItem());
        ((EditText) view(R.id.fragment_letter_detail_editText_letter_title)).setText("Shelving order");
        // Typing the title clears its error at once, without another send.
        assertNull(((TextInputLayout) view(layouts[0])).getError());

        // With the fields filled but no text, the toast asks for the letter text and the pager
        // moves to tab 1.
        activity.showDetail(draft("lt1", new ArrayList<Recipient>()));
        send();
        assertEquals(activity.getString(R.string.error_field_letter_text_required), ShadowToast.getTextOfLatestToast());
        assertEquals(1, tabs.getCurrentItem());

        ((RTEditText) view(R.id.fragment_letter_detail_richEditText_letter_text)).setRichTextEditing(true, "<p>Two shelves</p>");
        // With text but no receivers, the toast asks for a receiver and the pager moves to tab 2;
        // no activity is started because nothing was sent.
        send();
        assertEquals(activity.getString(R.string.error_letter_receiver_is_required), ShadowToast.getTextOfLatestToast());
        assertEquals(2, tabs.getCurrentItem());
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void refusedLetterShowsServerMessages() throws Exception {
        openNewLetter("fa");
        // The receiver uses person id p99 and the draft uses letter type lt9, which the server
        // rejects, so the form checks pass but the send fails.
        Recipient stranger = new Recipient();
        stranger.setPersonType(state.getLookupLists().getPersonTypes().get(0));
        stranger.setPerson(new Person("p99", "Nobody", 1));
        stranger.setPosition(new Person("pos1", "Head of Archives", 1));
        activity.showDetail(draft("lt9", new ArrayList<Recipient>(Arrays.asList(stranger))));
        ((EditText) view(R.id.fragment_letter_detail_editText_letter_title)).setText("Shelving order");
        ((RTEditText) view(R.id.fragment_letter_detail_richEditText_letter_text)).setRichTextEditing(true, "<p>Two shelves</p>");
        send();

        // A null next activity means the screen stayed open; the toast joins the server's
        // messages, each ending with a newline.
        assertNull(waitForToast());
        assertEquals("A valid letter type is required.\nReceiver 1 is not a known person.\n", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void receiverIsEditedThenDeleted() throws Exception {
        openNewLetter("fa");
        openReceiverDialog("karimi");
        setPersianDate(1404, 1, 15);
        approve();
        Recipient added = state.getDraft().getReceivers().get(0);
        // The Persian date 1404/01/15 is kept in the draft as the Gregorian 2025-04-04 with a
        // midnight time.
        assertEquals("2025-04-04T00:00:00", added.getActionAllowanceTime());

        receiverRow(0).findViewById(R.id.card_view_letter_detail_receiver_button_edit).performClick();
        idle();
        assertEquals("Reza Karimi", text(receiverDialog(), R.id.fragment_letter_receiver_dialog_editText_receiver_person));
        assertEquals("1404/01/15", text(receiverDialog(), R.id.fragment_letter_receiver_dialog_editText_action_allowed_time));
        // The screen's state, with the receiver and the person types in the dialog's arguments,
        // goes into a Parcel as it does when the app is put away.
        Bundle saved = new Bundle();
        // The write to the Parcel is itself the check that the saved state, including the open
        // dialog's arguments, can be parcelled; the parcel is recycled unread.
        controller.saveInstanceState(saved);
        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        parcel.recycle();
        ((Switch) receiverDialog().findViewById(R.id.fragment_letter_receiver_dialog_switch_need_reply)).setChecked(true);
        ((EditText) receiverDialog().findViewById(R.id.fragment_letter_receiver_dialog_editText_paraph)).setText("Urgent");
        // Approving an edit replaces the receiver in place: still one receiver, with the same
        // aggregate id and the new reply flag and paraph.
        approve();
        assertEquals(1, state.getDraft().getReceivers().size());
        assertEquals(added.getAggregateId(), state.getDraft().getReceivers().get(0).getAggregateId());
        assertTrue(state.getDraft().getReceivers().get(0).isNeedReply());
        assertEquals("Urgent", text(receiverRow(0), R.id.card_view_letter_detail_receiver_paraph));

        // Deleting removes the receiver from both the draft and the list's adapter.
        receiverRow(0).findViewById(R.id.card_view_letter_detail_receiver_button_delete).performClick();
        idle();
        assertEquals(0, state.getDraft().getReceivers().size());
        assertEquals(0, ((RecyclerView) view(R.id.fragment_letter_detail_recycler_view_receiver)).getAdapter().getItemCount());
    }

    @Test
    public void receiverDialogChecksPersonAndPersianDate() throws Exception {
        openNewLetter("fa");
        openReceiverDialog(null);
        // Approving with no person marks the person field as required and keeps the dialog open.
        approve();
        TextInputLayout person = (TextInputLayout) receiverDialog().findViewById(R.id.fragment_letter_receiver_dialog_TIL_receiver_person);
        assertEquals(activity.getString(R.string.error_field_required), person.getError());

        tap(receiverDialog().findViewById(R.id.fragment_letter_receiver_dialog_editText_receiver_person));
        pick("LookupReceiver_TAG", "karimi");
        assertNull(person.getError());
        ((Spinner) receiverDialog().findViewById(R.id.fragment_letter_receiver_dialog_spinner_person_type)).setSelection(1);
        idle();
        assertEquals("", text(receiverDialog(), R.id.fragment_letter_receiver_dialog_editText_receiver_person));
        tap(receiverDialog().findViewById(R.id.fragment_letter_receiver_dialog_editText_receiver_person));
        pick("LookupReceiver_TAG", "roads");

        EditText date = (EditText) receiverDialog().findViewById(R.id.fragment_letter_receiver_dialog_editText_action_allowed_time);
        // Month 13 makes the typed Persian date invalid, so approve shows the invalid date error.
        date.setText("1404/13/01");
        approve();
        TextInputLayout dateLayout = (TextInputLayout) receiverDialog().findViewById(R.id.fragment_letter_receiver_dialog_TIL_action_allowed_time);
        assertEquals(activity.getString(R.string.error_invalid_date), dateLayout.getError());
        // Clearing the date makes it optional again, so the next approve succeeds and the row
        // shows an empty allowed time.
        receiverDialog().findViewById(R.id.fragment_letter_receiver_dialog_button_delete_action_allowed_time).performClick();
        assertEquals("", date.getText().toString());
        approve();

        assertNull(dialog("LetterReceiverDialog_TAG"));
        assertEquals("Organisation", text(receiverRow(0), R.id.card_view_letter_detail_receiver_type));
        assertEquals("Ministry of Roads", text(receiverRow(0), R.id.card_view_letter_detail_receiver_personnel));
        assertEquals("", text(receiverRow(0), R.id.card_view_letter_detail_receiver_allowed_time));
    }

    @Test
    public void receiverDialogTakesEnglishDate() throws Exception {
        openNewLetter("en_US");
        openReceiverDialog("karimi");
        receiverDialog().findViewById(R.id.fragment_letter_receiver_dialog_button_select_action_allowed_time).performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) dialog("DatePickerDialog_English_ActionAllowanceTime_TAG");
        // The month here is zero-based, so 2 is March; the field then shows 2025-3-5 without
        // padding.
        picker.onDayOfMonthSelected(2025, 2, 5);
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        idle();
        EditText date = (EditText) receiverDialog().findViewById(R.id.fragment_letter_receiver_dialog_editText_action_allowed_time);
        assertEquals("2025-3-5", date.getText().toString());

        // In English only the dash form is accepted: the slash form is rejected, and the dash form
        // is stored and shown as typed, with no time part.
        date.setText("2025/03/05");
        approve();
        TextInputLayout dateLayout = (TextInputLayout) receiverDialog().findViewById(R.id.fragment_letter_receiver_dialog_TIL_action_allowed_time);
        assertEquals(activity.getString(R.string.error_invalid_date), dateLayout.getError());
        date.setText("2025-03-05");
        approve();

        assertEquals("2025-03-05", state.getDraft().getReceivers().get(0).getActionAllowanceTime());
        assertEquals("2025-03-05", text(receiverRow(0), R.id.card_view_letter_detail_receiver_allowed_time));
    }
}
