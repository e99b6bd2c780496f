/*
 * Edits one letter recipient in a dialog: the Recipient, the person type list, the person list and
 * the locale arrive through the arguments, and the form is filled from that Recipient. Choosing a
 * person type clears the chosen person. Touching the person field opens a LookupDialog listing
 * only persons of the selected type, and a pick there sets the recipient's person and position.
 * The action allowance time comes from a Persian or a Gregorian date picker, chosen by locale, and
 * is converted with DateUtils. Approve copies the form into the Recipient, checks the date, type
 * and person, and passes the Recipient to the ResultCallback.
 */
package net.elrara.eoffice.views.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.elrara.model.Item;
import net.elrara.model.Person;
import net.elrara.model.PersonItem;
import net.elrara.model.Recipient;
import net.elrara.eoffice.R;
import net.elrara.eoffice.helper.DateUtils;
import net.elrara.eoffice.helper.ItemAdapter;
import net.elrara.eoffice.helper.Validators;
import net.elrara.persiandatetimepicker.date.PersianDatePickerDialog;
import net.elrara.persiandatetimepicker.utils.PersianCalendar;

public class LetterReceiverDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener, LookupDialog.ItemSelectListener
        , PersianDatePickerDialog.OnDateSetListener {
    /**
     * Receives the edited Recipient on approve; when it is null, approve closes the dialog without
     * copying or checking anything.
     */
    private ResultCallback callback;
    /**
     * The Recipient from the arguments; every edit goes straight into this object.
     */
    private Recipient receiver;
    private Spinner personTypeSpinner;
    private EditText actionAllowanceTimeInput;
    private Switch needReplySwitch;
    private EditText personInput;
    private EditText paraphInput;
    private List<Item> personTypes;
    private LookupDialog lookupDialog;
    private List<PersonItem> persons;
    /**
     * Read from the arguments at the start of onCreateDialog; showDatePicker, setDateText and the
     * date conversions depend on it.
     */
    private String locale;
    private TextInputLayout actionAllowanceTimeLayout;
    /**
     * Restored from the instance state and saved to it under the key "listenerInstance".
     */
    private ResultCallback listenerInstance;
    private TextInputLayout personLayout;

    /**
     * Searches the list in order for the spinner position whose Item id equals value; for example,
     * ids [3, 5, 8] give 1 for 5. An id that is not found, or an empty list, gives 0, the first
     * position.
     */
    private int indexOfPersonType(int value) {
        int i = 0;
        while (true) {
            if (i < personTypes.size()) {
                if (personTypes.get(i).getId() == value) {
                    return i;
                }
                i++;
            } else {
                return 0;
            }
        }
    }

    private Item getSelectedPersonType() {
        // Returns null when the spinner has no selection.
        return ((Item) personTypeSpinner.getSelectedItem());
    }

    /**
     * The lists are cast to Serializable so they fit in the Bundle, so a list type that does not
     * implement it fails here with ClassCastException. The callback is set on the instance and is
     * not stored in the arguments.
     */
    public static LetterReceiverDialog newInstance(ResultCallback callback, String locale,
                                                   Recipient receiver, List<Item> personTypeList
            , List<PersonItem> personList) {
        LetterReceiverDialog dialogfragment = new LetterReceiverDialog();

        Bundle bundle = new Bundle();
        bundle.putSerializable("LetterReceiver", receiver);
        bundle.putSerializable("letterPersonTypeList", (Serializable) personTypeList);
        bundle.putSerializable("letterReceiverList", (Serializable) personList);
        bundle.putString("localeValue", locale);
        dialogfragment.setArguments(bundle);
        dialogfragment.setCallback(callback);
        return dialogfragment;
    }

    private void setDateText(int year, int month, int day) {
        String dateString;

        // Months from both pickers are treated as zero-based, so the text adds one: year 1402,
        // month 4 and day 9 with separator "/" become "1402/5/9".
        dateString = year + DateUtils.getDateSeparator(locale)
                + (month + 1)
                + DateUtils.getDateSeparator(locale)
                + day;

        // Clears the field's own error; ReceiverTextWatcher clears the layout's error when setText
        // changes the text.
        actionAllowanceTimeInput.setError(null);
        actionAllowanceTimeInput.setText(dateString);

    }

    private void showDatePicker() {
        // Only "fa" and "en_US" open a picker, each starting at today's date in its calendar; any
        // other locale opens nothing. onResume finds the pickers again by the tags used here.
        switch (locale) {
            case "fa":
                final PersianCalendar persianCalendar = new PersianCalendar();
                final PersianDatePickerDialog persianDatePickerDialog = PersianDatePickerDialog.newInstance(LetterReceiverDialog.this, persianCalendar.getYear(), persianCalendar.getMonth(), persianCalendar.getDay());
                persianDatePickerDialog.show(getFragmentManager(), "DatePickerDialog_Persian_ActionAllowanceTime_TAG");
                break;
            case "en_US":
                final Calendar calendar = Calendar.getInstance();
                final DatePickerDialog englishDatePickerDialog = DatePickerDialog.newInstance(LetterReceiverDialog.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                englishDatePickerDialog.show(getFragmentManager(), "DatePickerDialog_English_ActionAllowanceTime_TAG");
                break;
        }
    }

    //region implement callbacks
    @Override
    public void onDateSet(DatePickerDialog view, int year, int month, int day) {
        setDateText(year, month, day);
    }

    @Override
    public void onItemSelected(Object item, int position) {
        PersonItem personItem = (PersonItem) item;

        // The person is applied only while the lookup fragment can still be found under the tag it
        // was shown with.
        lookupDialog = (LookupDialog) getFragmentManager().findFragmentByTag("LookupReceiver_TAG");
        if (lookupDialog != null) {
            personInput.setText(personItem.getDisplayName());
            // Person and position both take the id of the currently selected person type, which
            // matches the type the lookup list was filtered by.
            receiver.setPerson(new Person(personItem.getPersonId(), personItem.getPersonName(), getSelectedPersonType().getId()));
            receiver.setPosition(new Person(personItem.getPositionId(), personItem.getPositionName(), getSelectedPersonType().getId()));
        }
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDateSet(PersianDatePickerDialog view, int year, int month, int day) {
        setDateText(year, month, day);
    }

    public void setCallbackListener(ResultCallback callback) {
        // Has the same effect as setCallback.
        this.callback = callback;
    }
    //endregion

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Read first, because the date field below is filled using this locale and later converted
        // with it.
        locale = getArguments().getString("localeValue");

        if (savedInstanceState != null) {
            // Restored under the same key that onSaveInstanceState writes.
            listenerInstance = (ResultCallback) savedInstanceState.getSerializable("listenerInstance");
        }

        final View viewLayout = inflater.inflate(R.layout.fragment_letter_receiver_dialog, null);

        // receiver, personTypes and persons are read from the arguments again each time the dialog
        // is built.
        receiver = (Recipient) getArguments().getSerializable("LetterReceiver");

        personTypes = (List<Item>) getArguments().getSerializable("letterPersonTypeList");
        persons = (List<PersonItem>) getArguments().getSerializable("letterReceiverList");

        personTypeSpinner = (Spinner) viewLayout.findViewById(R.id.fragment_letter_receiver_dialog_spinner_person_type);
        ItemAdapter personTypeAdapter =
                new ItemAdapter
                        (getActivity(), android.R.layout.simple_spinner_item, personTypes);

        personTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        personTypeSpinner.setAdapter(personTypeAdapter);

        // The selection listener is attached in a posted runnable, after this method returns, so
        // the setSelection call further down that restores the saved type is made before the
        // listener exists. Each later type change clears person and position, because the chosen
        // person belongs to the old type.
        personTypeSpinner.post(new Runnable() {
            public void run() {
                personTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                        //Clearing properties of selected person
                        receiver.setPerson(null);
                        receiver.setPosition(null);
                        personInput.setText("");
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }
        });

        personInput = (EditText) viewLayout.findViewById(R.id.fragment_letter_receiver_dialog_editText_receiver_person);
        // TYPE_NULL keeps the keyboard from opening; only the lookup dialog fills this field.
        personInput.setInputType(InputType.TYPE_NULL);
        personInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only lifting the finger opens the lookup; other touch events return false and
                // pass on to the view.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A null persons list is treated as still loading: a toast is shown and the
                    // touch is consumed.
                    if (persons == null) {
                        Toast.makeText(getActivity(), getString(R.string.warning_data_is_loading), Toast.LENGTH_SHORT).show();
                        return true;
                    }

                    List<PersonItem> personItems = new ArrayList<PersonItem>();

                    // Keeps the persons whose type equals the selected type id; for example, types
                    // [1, 2, 1] with type 1 selected leave two entries.
                    for (PersonItem personItem : persons) {
                        if (personItem.getPersonType() == getSelectedPersonType().getId()) {
                            personItems.add(personItem);
                        }
                    }

                    // This dialog is passed as the selection listener, and the tag is the one
                    // onItemSelected looks for.
                    LookupDialog.newInstance(LetterReceiverDialog.this, personItems)
                            .show(getFragmentManager(), "LookupReceiver_TAG");
                    return true;
                }
                return false;
            }
        });

        actionAllowanceTimeInput = (EditText) viewLayout.findViewById(R.id.fragment_letter_receiver_dialog_editText_action_allowed_time);

        ImageButton actionAllowanceTimeSelectButton = (ImageButton) viewLayout.findViewById(R.id.fragment_letter_receiver_dialog_button_select_action_allowed_time);
        ImageButton actionAllowanceTimeDeleteButton = (ImageButton) viewLayout.findViewById(R.id.fragment_letter_receiver_dialog_button_delete_action_allowed_time);
        actionAllowanceTimeSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                showDatePicker();
            }
        });

        actionAllowanceTimeDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Clearing the text leaves an empty date, which approve skips when validating.
                actionAllowanceTimeInput.setText("");
            }
        });

        needReplySwitch = (Switch) viewLayout.findViewById(R.id.fragment_letter_receiver_dialog_switch_need_reply);

        paraphInput = (EditText) viewLayout.findViewById(R.id.fragment_letter_receiver_dialog_editText_paraph);

        actionAllowanceTimeLayout = (TextInputLayout) viewLayout.findViewById(R.id.fragment_letter_receiver_dialog_TIL_action_allowed_time);

        personLayout = (TextInputLayout) viewLayout.findViewById(R.id.fragment_letter_receiver_dialog_TIL_receiver_person);

        // Each watcher clears the error on the layout that matches its field's id once the text
        // changes.
        actionAllowanceTimeInput.addTextChangedListener(new ReceiverTextWatcher(actionAllowanceTimeInput));
        personInput.addTextChangedListener(new ReceiverTextWatcher(personInput));

        final Button buttonApprove = (Button) viewLayout.findViewById(R.id.fragment_letter_receiver_dialog_button_approve);
        buttonApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (callback != null) {
                    // The form is copied into receiver before any check, so a rejected approve
                    // still leaves these values on the object.
                    receiver.setPersonType(getSelectedPersonType());
                    // The group has an empty id and name and the selected type's id, or 0 when no
                    // type is selected.
                    receiver.setGroup(new Person("", "", getSelectedPersonType() == null ? 0 : getSelectedPersonType().getId()));
                    // Converts the date shown in the locale's form back into Gregorian form for
                    // storage.
                    receiver.setActionAllowanceTime(DateUtils.toGregorianDate(actionAllowanceTimeInput.getText().toString(),locale));
                    receiver.setNeedReply(needReplySwitch.isChecked());
                    receiver.setParaph(paraphInput.getText().toString());
                    // The checks run in order: a non-blank date must be valid, then a type is
                    // required, then a person. The first failure sets an error and returns, which
                    // keeps the dialog open.
                    if (!Validators.isBlank(actionAllowanceTimeInput.getText().toString())) {
                        if (Validators.isInvalidDate(actionAllowanceTimeInput.getText().toString(), locale)) {
                            actionAllowanceTimeLayout.setError(getString(R.string.error_invalid_date));
                            return;
                        }
                    }

                    if (receiver.getPersonType() == null) {
                        personLayout.setError(getString(R.string.error_field_required));
                        return;
                    }

                    if (receiver.getPerson() == null) {
                        personLayout.setError(getString(R.string.error_field_required));
                        return;
                    }

                    // Reached only when all the checks pass.
                    callback.onResult(receiver);
                }
                // Also runs when callback is null, so the dialog then closes with nothing copied
                // or checked.
                getDialog().dismiss();
            }
        });

        final Button buttonCancel = (Button) viewLayout.findViewById(R.id.fragment_letter_receiver_dialog_button_cancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                getDialog().dismiss();
            }
        });


        // Restores the saved type and person; setSelection uses indexOfPersonType, so an unknown
        // type id falls back to the first entry.
        if (receiver.getPersonType() != null) {
            personTypeSpinner.setSelection(indexOfPersonType(receiver.getPersonType().getId()));
        }

        if (receiver.getPerson() != null) {
            personInput.setText(receiver.getPerson().getTitle());
        }

        // The stored time is shown in the locale's display form, and approve converts it back with
        // toGregorianDate.
        actionAllowanceTimeInput.setText(DateUtils.normalizeDate(receiver.getActionAllowanceTime(), locale));
        needReplySwitch.setChecked(receiver.isNeedReply());
        paraphInput.setText(receiver.getParaph());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setView(viewLayout);
        builder.setTitle(getString(R.string.prompt_letter_receiver));
        AlertDialog dialog = builder.create();
        // Keeps the soft keyboard hidden when the dialog opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Uses the DialogAnimation style for the window's enter and exit animations.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Repeats the hidden-keyboard setting; the default onCreateView returns no view, so the
        // dialog from onCreateDialog is the whole UI.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onPause() {
        final Dialog dialog = getDialog();
        if (dialog != null) {
            // The dialog closes whenever the fragment pauses.
            dialog.dismiss();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A date picker still present under one of the tags from showDatePicker gets this dialog
        // set again as its listener, so a date picked after this fragment is recreated still
        // reaches setDateText.
        PersianDatePickerDialog persianDatePickerDialog = (PersianDatePickerDialog) getFragmentManager().findFragmentByTag("DatePickerDialog_Persian_ActionAllowanceTime_TAG");
        DatePickerDialog englishDatePickerDialog = (DatePickerDialog) getFragmentManager().findFragmentByTag("DatePickerDialog_English_ActionAllowanceTime_TAG");

        if (persianDatePickerDialog != null) {
            persianDatePickerDialog.setOnDateSetListener(LetterReceiverDialog.this);
        }
        if (englishDatePickerDialog != null) {
            englishDatePickerDialog.setOnDateSetListener(LetterReceiverDialog.this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under the key that onCreateDialog reads back.
        outState.putSerializable("listenerInstance", listenerInstance);
        super.onSaveInstanceState(outState);
    }

    /**
     * Extends Serializable so a callback can be stored in a Bundle, as is done with
     * listenerInstance.
     */
    public interface ResultCallback<T> extends Serializable {
        /**
         * Called with the edited Recipient once approve's checks pass.
         */
        void onResult(T result);
    }

    /**
     * Clears a field's layout error after its text changes, so an error set by approve disappears
     * on the next edit.
     */
    private class ReceiverTextWatcher implements TextWatcher {
        private View view;

        private ReceiverTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The view id decides which layout is cleared; setErrorEnabled(false) also turns that
            // layout's error display off.
            switch (view.getId()) {
                case R.id.fragment_letter_receiver_dialog_editText_receiver_person:
                    personLayout.setError(null);
                    personLayout.setErrorEnabled(false);
                    break;
                case R.id.fragment_letter_receiver_dialog_editText_action_allowed_time:
                    actionAllowanceTimeLayout.setError(null);
                    actionAllowanceTimeLayout.setErrorEnabled(false);
                    break;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
