// Stand-in for the maker's Persian date picker library (net.elrara.persiandatetimepicker, not
// served): a dialog with year, month and day wheels in the Persian calendar, built in code.
package net.elrara.persiandatetimepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import net.elrara.eoffice.settings.PersianDateConverter;

public class PersianDatePickerDialog extends DialogFragment {

    private static final int MIN_YEAR = 1300;
    private static final int MAX_YEAR = 1479;

    /**
     * Months are counted from 0.
     */
    public interface OnDateSetListener {
        void onDateSet(PersianDatePickerDialog view, int year, int month, int day);
    }

    private OnDateSetListener listener;
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;

    /**
     * Opens at the given date, its month counted from 0.
     */
    public static PersianDatePickerDialog newInstance(OnDateSetListener listener, int year, int month, int day) {
        PersianDatePickerDialog dialog = new PersianDatePickerDialog();
        Bundle args = new Bundle();
        args.putInt("year", year);
        args.putInt("month", month);
        args.putInt("day", day);
        dialog.setArguments(args);
        dialog.setOnDateSetListener(listener);
        return dialog;
    }

    public void setOnDateSetListener(OnDateSetListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle date = savedInstanceState != null ? savedInstanceState : getArguments();
        Context context = getActivity();

        yearPicker = newPicker(context, "year", MIN_YEAR, MAX_YEAR, date.getInt("year"));
        monthPicker = newPicker(context, "month", 1, 12, date.getInt("month") + 1);
        dayPicker = newPicker(context, "day", 1, 31, date.getInt("day"));
        updateDayRange();

        NumberPicker.OnValueChangeListener rangeUpdater = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
                updateDayRange();
            }
        };
        yearPicker.setOnValueChangedListener(rangeUpdater);
        monthPicker.setOnValueChangedListener(rangeUpdater);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(yearPicker);
        layout.addView(monthPicker);
        layout.addView(dayPicker);

        return new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onDateSet(PersianDatePickerDialog.this, yearPicker.getValue(),
                                    monthPicker.getValue() - 1, dayPicker.getValue());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (yearPicker != null) {
            outState.putInt("year", yearPicker.getValue());
            outState.putInt("month", monthPicker.getValue() - 1);
            outState.putInt("day", dayPicker.getValue());
        }
    }

    private void updateDayRange() {
        dayPicker.setMaxValue(PersianDateConverter.getMonthLength(yearPicker.getValue(), monthPicker.getValue()));
    }

    private static NumberPicker newPicker(Context context, String tag, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setTag(tag);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        return picker;
    }
}
