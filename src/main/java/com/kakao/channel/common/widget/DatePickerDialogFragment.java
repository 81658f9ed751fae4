package com.kakao.channel.common.widget;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * A date picker seeded from the "datetime" Calendar argument, or from today when it is absent.
 * The hosting activity must implement DatePickerDialog.OnDateSetListener.
 */
public class DatePickerDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        Calendar calendar = Calendar.getInstance();

        Bundle bundle = getArguments();
        if (bundle != null && bundle.getSerializable("datetime") != null) {
            calendar = (Calendar) bundle.getSerializable("datetime");
        }
        return new DatePickerDialog(
                getActivity(),
                (DatePickerDialog.OnDateSetListener) getActivity(),
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
    }
}
