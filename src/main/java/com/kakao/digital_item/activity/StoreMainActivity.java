/*
 * Main store screen: hosts a list fragment in the fragment container and opens the settings screen
 * from an edit action. The referrer extra from the launching intent is passed on as the fragment's
 * argument under the same key, and it is null when absent. Both the edit action view and the
 * action_post item lead to onEdit, which logs the action and starts the settings screen.
 */
package com.kakao.digital_item.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.kakao.base.annotation.Screen;
import com.kakao.base.annotation.Screens;
import com.kakao.channel.R;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.util.ActivityUtils;
import com.kakao.digital_item.fragment.StoreMainListFragment;

/**
 * 카카오 디지털 아이템 메인. (EM)
 */
@Screens(@Screen(id = IulogConsts.Screen.EM))
public class StoreMainActivity extends BaseStoreActivity {

    private Fragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initializing
        setContentView(R.layout.activity_store_main);
        setTitle(R.string.title_for_emoticon_settings);

        Bundle bundle = new Bundle();
        // The same key is used, so the fragment reads the referrer exactly as the activity
        // received it.
        bundle.putString("EXTRA_CATEGORY_REFERRER", getIntent().getStringExtra("EXTRA_CATEGORY_REFERRER"));

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        fragment = new StoreMainListFragment();
        fragment.setArguments(bundle);
        // replace runs on every onCreate, so recreation installs a new fragment in place of any
        // restored one.
        ft.replace(R.id.fragment, fragment);
        ft.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.emoticon_edit, menu);

        final MenuItem item = menu.findItem(R.id.item_edit);
        View actionLayout = item.getActionView();
        View btnOrder = actionLayout.findViewById(R.id.tv_edit);
        // The listener goes on the action view's child, because clicks on a custom action view do
        // not reach onOptionsItemSelected.
        btnOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEdit();
            }
        });

        return true;
    }

    public class EditActionEvent {
    }

    /**
     * 디지털 아이템 편집기 화면으로 이동.
     */
    public void onEdit() {
        actionlog(IulogConsts.Action.A_270);

        Intent intent = new Intent(this, EmoticonSettingsActivity.class);
        // Starts the settings screen through ActivityUtils with the named common transition.
        ActivityUtils.startActivity(this, intent, "activity_transition_common");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // Home goes to the superclass handling; unknown items return false so they are not
            // consumed.
            return super.onOptionsItemSelected(item);
        }
        if (itemId == R.id.action_post) {
            onEdit();
            return true;
        }
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning true keeps the menu shown without changes.
        return true;
    }
}
