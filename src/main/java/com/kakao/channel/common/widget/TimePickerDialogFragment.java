/*
 * Creates a time picker dialog preset to the hour and minute of the Calendar passed under the
 * "datetime" argument, or to the current time when none is given. The hosting activity is cast to
 * TimePickerDialog.OnTimeSetListener and passed as the listener, so it must implement that
 * interface.
 */
package com.kakao.channel.common.widget;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class TimePickerDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        Calendar calendar = Calendar.getInstance();

        Bundle bundle = getArguments();
        // A missing bundle or missing key keeps the current time.
        if (bundle != null && bundle.getSerializable("datetime") != null) {
            calendar = (Calendar) bundle.getSerializable("datetime");
        }
        // A ClassCastException is thrown here if the activity does not implement
        // TimePickerDialog.OnTimeSetListener.
        ChannelTimePickerDialog datePickerDialog = new ChannelTimePickerDialog(
                getActivity(),
                (TimePickerDialog.OnTimeSetListener) getActivity(),
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE));
        return datePickerDialog;
    }
}
