/*
 * Opens a screen whose whole content area holds the debug settings preference fragment; getIntent
 * builds the intent that launches it.
 */
package com.kakao.channel.develop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.kakao.base.activity.BaseActionBarActivity;

/**
 * The screen the developerOptions link opens: DebugSettingPreferenceFragment as its whole content.
 */
public class DebugSettingActivity extends BaseActionBarActivity {

    public static Intent getIntent(Context context) {
        return new Intent(context, DebugSettingActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new DebugSettingPreferenceFragment()).commit();
        }
    }
}
