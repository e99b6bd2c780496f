/*
 * Shows a month-and-year filter in a dialog: two NumberPickers offer a year from 1390 up to the
 * current year in the given locale's calendar and a month shown by name, and both start at the
 * values in the dateValue argument. newInstance puts dateValue and localeValue into the arguments
 * and sets the listener. onCreateDialog reads those arguments, configures the pickers and only
 * then applies the preset. Approve sends "year, separator, month" to the listener and closes the
 * dialog; cancel just closes it. The dialog is also dismissed whenever the fragment pauses.
 */
package net.elrara.eoffice.views.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.NumberPicker;

import java.io.Serializable;
import java.util.Date;

import net.elrara.eoffice.R;
import net.elrara.eoffice.helper.DateUtils;

public class DateFilterDialog extends DialogFragment {
    /**
     * Receives the selected date string on approve; when it is null, approve only closes the
     * dialog.
     */
    private DateFilterListener callback;
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    /**
     * Filled only from saved state in onCreateDialog, and written back in onSaveInstanceState
     * under the key "item".
     */
    private DateFilterListener savedListener;

    /**
     * The listener is set on the instance, not stored in the Bundle, so a fragment that the system
     * recreates comes back with callback null.
     */
    public static DateFilterDialog newInstance(DateFilterListener callback, String dateValue, String localeValue) {
        DateFilterDialog dialogfragment = new DateFilterDialog();

        Bundle bundle = new Bundle();
        bundle.putString("dateValue", dateValue);
        bundle.putString("localeValue", localeValue);
        dialogfragment.setArguments(bundle);
        dialogfragment.setCallback(callback);
        return dialogfragment;
    }

    //region getters & setters
    private void setPickerValues(View viewLayout) {

        String dateValue = getArguments().getString("dateValue");


        // dateValue is read as four year digits, one separator character, then the month; for
        // example "1398/7" gives year 1398, and "7" becomes picker index 6 because months run from
        // 0 to 11. A string shorter than five characters makes substring throw.
        yearPicker.setValue(DateUtils.parseIntOrZero(dateValue.substring(0, 4)));
        monthPicker.setValue(DateUtils.parseIntOrZero(dateValue.substring(5, dateValue.length())) - 1);

    }

    public void setCallback(DateFilterListener callback) {
        this.callback = callback;
    }
    //endregion

    public void setDateListener(DateFilterListener callback) {
        // Has the same effect as setCallback.
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceManager.getDefaultSharedPreferences(getActivity());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        if (savedInstanceState != null) {
            // Restores the listener saved by onSaveInstanceState; callback itself is not restored
            // here.
            savedListener = (DateFilterListener) savedInstanceState.getSerializable("item");
        }

        final View viewLayout = inflater.inflate(R.layout.fragment_date_filter_dialog, null);

        final Button buttonApprove = (Button) viewLayout.findViewById(R.id.fragment_date_filter_dialog_button_approve);
        final Button buttonCancel = (Button) viewLayout.findViewById(R.id.fragment_date_filter_dialog_button_cancel);

        yearPicker = (NumberPicker) viewLayout.findViewById(R.id.fragment_date_filter_dialog_numberPicker_year);
        yearPicker.setMinValue(1390);
        // The upper bound is the current year in the locale's calendar. getYear must return
        // digits only or parseInt throws.
        yearPicker.setMaxValue(Integer.parseInt(DateUtils.getYear(new Date(), getArguments().getString("localeValue"))));
        // Without wrapping, scrolling stops at 1390 and at the current year instead of jumping
        // between them.
        yearPicker.setWrapSelectorWheel(false);
        // Keeps the picker's inner text field from taking focus, so values are chosen by scrolling
        // and the keyboard does not open.
        yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        monthPicker = (NumberPicker) viewLayout.findViewById(R.id.fragment_date_filter_dialog_numberPicker_month);
        monthPicker.setMinValue(0);

        // The twelve month names below match this 0..11 range, and setDisplayedValues needs at
        // least one label per value.
        monthPicker.setMaxValue(11);
        monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        String[] monthStringList =
                new String[]{
                        getString(R.string.preposition_month_1), getString(R.string.preposition_month_2), getString(R.string.preposition_month_3)
                        , getString(R.string.preposition_month_4), getString(R.string.preposition_month_5)
                        , getString(R.string.preposition_month_6), getString(R.string.preposition_month_7)
                        , getString(R.string.preposition_month_8), getString(R.string.preposition_month_9)
                        , getString(R.string.preposition_month_10), getString(R.string.preposition_month_11), getString(R.string.preposition_month_12)};
        monthPicker.setDisplayedValues(monthStringList);


        buttonApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (callback != null) {
                    // Adds one to the zero-based month: year 1398 with month index 6 and a
                    // separator of "/" gives "1398/7", the same shape that setPickerValues parses.
                    callback.onDateSelected
                            (
                                    yearPicker.getValue()
                                            + DateUtils.getDateSeparator(getArguments().getString("localeValue"))
                                            + (monthPicker.getValue() + 1));
                }
                // Dismisses the dialog whether or not a listener was set.
                getDialog().dismiss();
            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                getDialog().dismiss();
            }
        });


        // Runs after both pickers have their ranges and labels, so the preset values fall inside
        // those ranges.
        setPickerValues(viewLayout);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(viewLayout);
        AlertDialog dialog = builder.create();
        // Keeps the soft keyboard hidden when the dialog window opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Repeats the hidden-keyboard setting; the default onCreateView returns no content view,
        // so the dialog built in onCreateDialog supplies the whole UI.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onPause() {
        final Dialog dialog = getDialog();
        if (dialog != null) {
            // The dialog is closed each time the fragment pauses, so it does not stay open across
            // a pause such as a rotation.
            dialog.dismiss();
        }
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes savedListener, which onCreateDialog reads back under the same key.
        outState.putSerializable("item", savedListener);
        super.onSaveInstanceState(outState);
    }

    /**
     * This extends Serializable so a listener can go into a Bundle, as onSaveInstanceState does
     * with savedListener.
     */
    public interface DateFilterListener<T> extends Serializable {
        /**
         * Receives the year and the one-based month, joined by the locale's date separator.
         */
        void onDateSelected(String selectedDate);
    }
}
