/*
 * Hosts the channel category editing screen and hands its work to a presenter. onCreate builds the
 * presenter from the activity, its launch intent and the layout, calls init, then registers the
 * layout as options menu listener. onDestroy calls end on the presenter. getIntent flattens a
 * settings profile into extras: the channel id, plus the id and name of up to two categories.
 */
package com.kakao.channel.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.kakao.base.annotation.Layout;
import com.kakao.base.annotation.Screen;
import com.kakao.base.annotation.Screens;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.ui.activity.ToolbarBaseOptionMenuHandleActivity;

@Layout(ChannelCategoryLayout.class)
@Screens(@Screen(id = IulogConsts.Screen.CT))
public class ChannelCategoryActivity extends ToolbarBaseOptionMenuHandleActivity<ChannelCategoryLayout> {

    ChannelCategoryContract.Presenter presenter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new ChannelCategoryPresenter(this, getIntent(), layout);
        presenter.init();
        setOptionsMenuListener(layout);
    }


    @Override protected void onDestroy() {
        super.onDestroy();
        // end runs after the base teardown, so the presenter is still reachable for the whole of
        // super.onDestroy.
        presenter.end();
    }


    public static Intent getIntent(Context context, SettingsProfileModel settingsProfileModel) {
        Intent i = new Intent(context, ChannelCategoryActivity.class)
                .putExtra("extra.channel.id", settingsProfileModel.getId());
        // The first category's extras go in only when the array exists, is non-empty and its first
        // entry is non-null. The second category's extras additionally require that first check to
        // pass. For example, [A, null] yields only the .1 extras, and [null, B] yields none.
        if (settingsProfileModel.getCategories() != null && settingsProfileModel.getCategories().length > 0 && settingsProfileModel.getCategories()[0] != null) {
            i.putExtra("extra.category.id.1", settingsProfileModel.getCategories()[0].getId());
            i.putExtra("extra.category.name.1", settingsProfileModel.getCategories()[0].getName());
            if (settingsProfileModel.getCategories().length > 1 && settingsProfileModel.getCategories()[1] != null) {
                i.putExtra("extra.category.id.2", settingsProfileModel.getCategories()[1].getId());
                i.putExtra("extra.category.name.2", settingsProfileModel.getCategories()[1].getName());
            }
        }
        return i;
    }

}
