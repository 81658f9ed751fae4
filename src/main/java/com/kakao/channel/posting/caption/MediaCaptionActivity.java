/*
 * Hosts the media caption editing screen. It reads the selected media list and a start position
 * from its launch intent, builds a MediaCaptionPresenter bound to the layout, and forwards
 * lifecycle, back-press and state-saving events to that presenter. onCreate must call parseIntent
 * before init, because init calls the presenter that parseIntent creates. Typed captions survive
 * recreation because the presenter saves and restores them through the instance-state bundle.
 */
package com.kakao.channel.posting.caption;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.kakao.base.annotation.Layout;
import com.kakao.base.annotation.Screen;
import com.kakao.base.annotation.Screens;
import com.kakao.base.layout.DialogHelper;
import com.kakao.channel.R;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.media.MediaItem;
import com.kakao.channel.ui.activity.ToolbarBaseOptionMenuHandleActivity;

import java.util.ArrayList;

@Layout(MediaCaptionLayout.class)
@Screens(@Screen(id = IulogConsts.Screen.CA))
public class MediaCaptionActivity extends ToolbarBaseOptionMenuHandleActivity<MediaCaptionLayout> {
    public static final String SELECTIONS = "selections";
    private static final String POSITION = "position";
    private static final String SAVE_CAPTION = "save_caption";
    private MediaCaptionContract.Presenter presenter;

    /**
     * Builds the launch intent; the extra keys must match those read back in parseIntent.
     * FLAG_ACTIVITY_SINGLE_TOP keeps a second launch from stacking a new copy while this screen is
     * already on top.
     */
    public static Intent getIntent(Context context, ArrayList<MediaItem> selected, int position) {
        return new Intent(context, MediaCaptionActivity.class)
                .putExtra(POSITION, position)
                .putParcelableArrayListExtra(SELECTIONS, selected)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    private void parseIntent() {
        Bundle bundle = getIntent().getExtras();

        ArrayList<MediaItem> selections = bundle.getParcelableArrayList(SELECTIONS);
        // getInt yields 0 when no position extra was supplied, so the pager then starts on the
        // first item.
        int position = bundle.getInt(POSITION);
        // The presenter's constructor registers itself with the layout, so the layout can reach it
        // before init runs.
        presenter = new MediaCaptionPresenter(this, layout, selections, position);
    }

    public void init() {
        presenter.init();
        setOptionsMenuListener(layout);
        getSupportActionBar().setTitle(R.string.title_image_caption);
    }

    @Override
    public void onBackPressed() {
        // isChanged compares each current caption with the media item's original caption. Only
        // unsaved edits trigger the confirm dialog.
        if (presenter.isChanged()) {
            showAlertToSave();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.bg_list_press)));

        parseIntent();
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // end drops the presenter's activity and view references. The field is nulled afterwards,
        // so any later lifecycle call through it would fail.
        presenter.end();
        presenter = null;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        presenter.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        presenter.onSaveInstanceState(outState);
    }

    public void showAlertToSave() {
        // Confirming finishes without setting a result, which discards the edits; only the
        // presenter's onNext path returns the selections.
        DialogHelper.showConfirm(0, R.string.text_for_alert_caption_cancel, new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, null);
    }
}
