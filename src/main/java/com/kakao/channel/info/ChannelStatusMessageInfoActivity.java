/*
 * Builds on SimpleInputFormActivity's single-field form. getIntent reuses the parent's intent,
 * points it at this class and adds the channel id. onCreate reads the id back and sets saveMenu as
 * the options menu listener, whose Save action calls save. save shows progress and sends the
 * field's text for the channel. On success it closes the screen; on failure it shows the server's
 * message or a network retry that calls save again. afterApiResult cancels the progress.
 */
package com.kakao.channel.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.kakao.base.annotation.Layout;
import com.kakao.channel.R;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.model.ErrorModel;
import com.kakao.channel.ui.activity.ToolbarBaseOptionMenuHandleActivity;

/**
 * Edits the channel's status message in the single-field form and saves it to the server; the
 * info screen shows the new message when it fetches again on return.
 */
@Layout(SimpleInputFormLayout.class)
public class ChannelStatusMessageInfoActivity extends SimpleInputFormActivity {
    private static final String EXTRA_CHANNEL_ID = "extra.channel.id";

    private long channelId;

    /**
     * The parent builds the intent with the current message as starting text, the label and hint
     * strings, two nulls and false. setClass then retargets that same intent at this activity, so
     * the form's extras stay as the parent put them.
     */
    public static Intent getIntent(Context context, long channelId, String statusMessage) {
        return SimpleInputFormActivity.getIntent(context, statusMessage, context.getString(R.string.label_status_message),
                null, null, context.getString(R.string.hint_status_message), false)
                .setClass(context, ChannelStatusMessageInfoActivity.class)
                .putExtra(EXTRA_CHANNEL_ID, channelId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 is the value read when the extra is missing, for example with an intent not built by
        // getIntent above.
        channelId = getIntent().getLongExtra(EXTRA_CHANNEL_ID, -1);
        // Saving goes to the server here instead of back to a caller.
        setOptionsMenuListener(saveMenu);
    }

    private void save() {
        // Progress stays on until afterApiResult cancels it.
        layout.progress();
        Api.CHANNEL_SERVICE.putSettingsChangeChannelStatusMessage(channelId, layout.clearableEditText.getText())
                .enqueue(new ApiListener<SettingsProfileModel>() {
                    @Override
                    public void onApiSuccess(SettingsProfileModel result) {
                        // The screen closes without setting a result, so the caller gets no data
                        // from here.
                        finish();
                    }

                    @Override
                    public void onApiNotSuccess(ErrorModel errorModel, int statusCode) {
                        // 0 is a network failure, which onNetworkError handles.
                        if (statusCode != 0) {
                            layout.showDialog(errorModel.getMessage(), null, true);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        // The retry Runnable calls save again, which shows progress anew and sends
                        // the field's current text, not the text of the failed attempt.
                        layout.onNetworkError(new Runnable() {
                            @Override
                            public void run() {
                                save();
                            }
                        });
                    }

                    @Override
                    public void afterApiResult() {
                        layout.cancelProgress();
                    }
                });
    }

    private final ToolbarBaseOptionMenuHandleActivity.OptionsMenuListener saveMenu = new ToolbarBaseOptionMenuHandleActivity.OptionsMenuListener() {
        @Override
        public boolean onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
            // The menu's action view is relabelled Save, and the click listener sits on tv_next
            // inside it. Taps reach save through that listener, not through onOptionsItemSelected.
            menuInflater.inflate(R.menu.next_action, menu);
            View actionView = menu.findItem(R.id.next).getActionView();
            ((TextView) actionView.findViewById(R.id.text)).setText(R.string.save);
            actionView.findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    save();
                }
            });
            return true;
        }

        // Both remaining callbacks return false, so the menu's item selection and prepare steps
        // are left to the activity's default handling.
        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            return false;
        }

        @Override
        public boolean onPrepareOptionsMenu(Menu menu) {
            return false;
        }
    };
}
