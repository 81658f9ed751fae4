/*
 * Builds a debug settings screen entirely in code: one category holding a log-display toggle,
 * actions that reset badges, tooltips, image caches and user settings, and a read-only build
 * summary. onCreatePreferences stores the context, creates the root screen, attaches the category
 * to it, fills the category through the create helpers and only then installs the screen. The
 * helpers depend on the context field being set first. Each action works through its own click or
 * change listener, writing to the shared preference singletons, the image loader or the scheme
 * handler.
 */
package com.kakao.channel.develop;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.kakao.channel.Host;
import com.kakao.channel.R;
import com.kakao.channel.common.glide.GlideApp;
import com.kakao.channel.common.preferences.DebugSettingPreference;
import com.kakao.channel.common.preferences.UserSettingPreference;
import com.kakao.channel.common.scheme.SchemeHandler;

public class DebugSettingPreferenceFragment extends PreferenceFragmentCompat {
    private PreferenceScreen root;
    private AppCompatDelegate delegate;
    /**
     * Set at the start of onCreatePreferences before any helper runs; every create helper and the
     * cache-clearing runnables build with it.
     */
    private Context context;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        this.context = getContext();

        root = getPreferenceManager().createPreferenceScreen(getContext());

        // createDebugPref adds the category to root before any child is added, because a group
        // passes its preference manager to the children it adds and only has one once attached.
        PreferenceCategory debugPref = createDebugPref();
        debugPref.addPreference(createIulogCheckBoxPreference());
        debugPref.addPreference(createClearBadgePreference());
        debugPref.addPreference(createClearTooltipStatusPreference());
        debugPref.addPreference(createClearImageCache());
        debugPref.addPreference(createClearUserPref());
        debugPref.addPreference(createBuildInfoPreference());

        setPreferenceScreen(root);
    }

    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        RecyclerView recyclerView = super.onCreateRecyclerView(inflater, parent, savedInstanceState);
        // Draws a divider line between rows, matching the list's vertical orientation.
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        return recyclerView;
    }


    private CheckBoxPreference createIulogCheckBoxPreference() {
        // Both the checked state and the summary are seeded from the stored flag, so the screen
        // matches it when it opens.
        boolean isOn = DebugSettingPreference.getInstance().isShownIulog();

        final CheckBoxPreference checkBoxPreference = new CheckBoxPreference(context);
        checkBoxPreference.setTitle("Show Iulog");
        checkBoxPreference.setSummary(getCurrentState(isOn));
        checkBoxPreference.setChecked(isOn);
        checkBoxPreference.setIconSpaceReserved(false);
        checkBoxPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Persists the new value and refreshes the summary; returning true lets the
                // checkbox accept the change, whereas false would keep its old state.
                boolean isOn = (Boolean) newValue;
                DebugSettingPreference.getInstance().showIulog(isOn);
                checkBoxPreference.setSummary(getCurrentState(isOn));
                return true;
            }
        });
        return checkBoxPreference;
    }

    private String getCurrentState(boolean isOn) {
        // Turns the flag into the summary text, for example true gives the label followed by On
        // and false gives Off.
        return String.format("현재 상태 = %s", (isOn ? "On" : "Off"));
    }

    private PreferenceCategory createDebugPref() {
        PreferenceCategory preferenceCategory = new PreferenceCategory(context);
        preferenceCategory.setTitle("디버그 용");
        preferenceCategory.setIconSpaceReserved(false);
        root.addPreference(preferenceCategory);
        return preferenceCategory;
    }

    private Preference createClearBadgePreference() {
        Preference preference = new Preference(context);
        preference.setTitle(R.string.drawer_menu_item_clear_badge_info);
        preference.setIconSpaceReserved(false);
        preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Builds the clear-badge scheme URI with no parameters and hands it to the shared
                // scheme handler together with the hosting activity.
                Uri uri = Host.create(Host.ClearBadge.toString(), null);
                SchemeHandler.getInstance().invoke(getActivity(), uri);
                return true;
            }
        });
        return preference;
    }

    private Preference createClearTooltipStatusPreference() {
        Preference preference = new Preference(context);
        preference.setTitle(R.string.label_item_reset_tooltips);
        preference.setIconSpaceReserved(false);
        preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Sets the delayed-post coach mark counter back to 0 and marks the event article
                // tooltip as not shown.
                UserSettingPreference.getInstance().setCoachMarkShowCountForDelayedPost(0);
                UserSettingPreference.getInstance().setTooltipEventArticleGuideShown(false);
                return true;
            }
        });
        return preference;
    }

    private Preference createClearImageCache() {
        Preference preference = new Preference(context);
        preference.setTitle(R.string.label_item_reset_cache);
        preference.setIconSpaceReserved(false);
        preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Glide requires clearMemory on the main thread, so it is posted to the main
                // looper, while the disk clear runs separately on the AsyncTask pool; the two are
                // not ordered against each other.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        GlideApp.get(context).clearMemory();
                    }
                });
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        // 디스크 관련 작업은 메인 쓰레드에서 불가능
                        GlideApp.get(context).clearDiskCache();
                    }
                });
                return true;
            }
        });
        return preference;
    }

    private Preference createClearUserPref() {
        Preference preference = new Preference(context);
        preference.setTitle(R.string.label_item_reset_user_pref);
        preference.setIconSpaceReserved(false);
        preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Clears the user settings store as a whole, with no confirmation step.
                UserSettingPreference.getInstance().clear();
                return true;
            }
        });
        return preference;
    }

    private Preference createBuildInfoPreference() {
        Preference preference = new Preference(context);
        preference.setTitle(R.string.label_item_build_info);
        preference.setIconSpaceReserved(false);

        // The first summary line is built only from constant values; the lines after it come from
        // the installed package.
        StringBuilder summary = new StringBuilder();
        summary.append("ver. ");
        summary.append("2.9.14");
        summary.append("[").append(103).append("]");
        summary.append(" - ");
        summary.append("14d1c40").append("\t");
        summary.append("real-").append("release").append("\n");
        try {
            // Reads this app's own package info; on any failure the stack trace is printed and the
            // summary keeps only what was appended before the failure.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int targetSdk = info.applicationInfo.targetSdkVersion;
            summary.append("targetSdk: ").append(targetSdk).append("\n");
            // ApplicationInfo.minSdkVersion exists only from API 24 (N), so older devices get no
            // minSdk line; for example targetSdk 30 and minSdk 21 add the lines targetSdk: 30 and
            // minSdk: 21.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                int minSdk = info.applicationInfo.minSdkVersion;
                summary.append("minSdk: ").append(minSdk);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        preference.setSummary(summary.toString());
        return preference;
    }
}
