/*
 * Fluent binder that collects a profile name and then writes it into a TextView: obtain one with
 * with(context), chain the setters, and finish with into(view).
 */
package com.kakao.channel.common.util;

import android.content.Context;
import android.widget.TextView;

import com.kakao.channel.R;

public class ProfileNameBinder {
    private boolean isBirthday;
    private CharSequence name;

    private Context context;

    private ProfileNameBinder(Context context) {
        this.context = context;
        this.isBirthday = false;
    }

    public static ProfileNameBinder with(Context context) {
        return new ProfileNameBinder(context);
    }

    public ProfileNameBinder birthDay(boolean isBirthday) {
        this.isBirthday = isBirthday;
        return this;
    }

    /**
     * Applies the compound drawable padding from a dimension resource, already converted to
     * pixels, before setting the stored name; if name was never called, setText receives null.
     */
    public void into(TextView view) {
        view.setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(R.dimen.profile_name_drawable_margin));

        view.setText(name);
    }

    public ProfileNameBinder name(CharSequence name) {
        this.name = name;
        return this;
    }
}
