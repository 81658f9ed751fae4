package com.kakao.channel.common.widget;

import android.app.TimePickerDialog;
import android.content.Context;
import android.text.format.DateFormat;

/**
 * Time picker that shows 12- or 24-hour time as the device is set.
 */
public class ChannelTimePickerDialog extends TimePickerDialog {

    public ChannelTimePickerDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute) {
        super(context, listener, hourOfDay, minute, DateFormat.is24HourFormat(context));
    }
}
