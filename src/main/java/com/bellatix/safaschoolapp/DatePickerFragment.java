package com.bellatix.safaschoolapp;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;

import ralnoza.DatePickerInterface;

/**
 * Date picker shown by Payment and PendingFee. The chosen date goes back to the hosting activity,
 * which must implement DatePickerInterface, as yyyy-MM-dd.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Opens on today.
        Calendar c = Calendar.getInstance();
        return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR),
                c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // The picker's month is 0-based.
        ((DatePickerInterface) getActivity()).setDate(
                String.format("%04d-%02d-%02d", year, month + 1, day));
    }
}
