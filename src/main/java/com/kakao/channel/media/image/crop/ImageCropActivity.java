/*
 * Opens the crop screen for an EditInfo handed over through InstantObjectTransporter under a
 * string key stored in the launching Intent. The static builders put that key into the extras,
 * plus optional flags for message-background or profile use. onCreate reads the flags back and
 * pushes them into a new ImageCropPresenter, then gives it the EditInfo, calls init, and finally
 * initializes the layout. If nothing is found under the key, the screen closes at once.
 */
package com.kakao.channel.media.image.crop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.kakao.base.annotation.Layout;
import com.kakao.base.annotation.Screen;
import com.kakao.base.annotation.Screens;
import com.kakao.base.util.InstantObjectTransporter;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.media.image.EditInfo;
import com.kakao.channel.ui.activity.BaseFragmentActivity;

@Layout(ImageCropLayout.class)
@Screens(@Screen(id = IulogConsts.Screen.CR))
public class ImageCropActivity extends BaseFragmentActivity<ImageCropLayout> {
    private static final String EXTRA_FOR_MESSGE_BG = "EXTRA_FOR_MESSGE_BG";
    private static final String EXTRA_FOR_PROFILE = "EXTRA_FOR_PROFILE";
    private static final String EXTRA_DO_CROP = "EXTRA_DO_CROP";
    private static final String EXTRA_TRANSPORTER_KEY = "transporter_key";
    public static final String KEY_CROPPED_ITEM = "KEY_CROPPED_ITEM";
    ImageCropPresenter imageCropPresenter;

    /**
     * Plain launch: only the transporter key is set, so onCreate later reads every flag as false.
     */
    public static Intent getIntent(final Context context, final String transporterKey) {
        return new Intent(context, ImageCropActivity.class)
                .putExtra(EXTRA_TRANSPORTER_KEY, transporterKey);
    }

    /**
     * Adds only the message-background flag on top of the plain launch; the profile and do-crop
     * flags still read false.
     */
    public static Intent getIntent(final Context context, final String transporterKey, final boolean isForMessageBg) {
        final Intent intent = getIntent(context, transporterKey);
        intent.putExtra(EXTRA_FOR_MESSGE_BG, isForMessageBg);
        return intent;
    }

    /**
     * Profile launch always sets the profile flag to true and never sets the message-background
     * flag, so that one reads false.
     */
    public static Intent getIntentForProfile(final Context context, final String transporterKey, final boolean doCrop) {
        return new Intent(context, ImageCropActivity.class)
                .putExtra(EXTRA_TRANSPORTER_KEY, transporterKey)
                .putExtra(EXTRA_FOR_PROFILE, true)
                .putExtra(EXTRA_DO_CROP, doCrop);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations makes the closing transition run without animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        // Whatever consume returns for the key is cast to EditInfo, so an object of another type
        // would fail here with a ClassCastException.
        final EditInfo editInfo = (EditInfo) InstantObjectTransporter.consume(intent.getStringExtra(EXTRA_TRANSPORTER_KEY));
        // Without an EditInfo there is nothing to crop, so the activity finishes and skips
        // presenter setup entirely.
        if (editInfo == null) {
            finish();
            return;
        }
        Bundle extras = intent.getExtras();
        imageCropPresenter = new ImageCropPresenter(this, layout);
        // When the Intent carries no extras at all, none of the three setters runs and the
        // presenter keeps its own defaults.
        if (extras != null) {
            boolean isForMessageBg = intent.getBooleanExtra(EXTRA_FOR_MESSGE_BG, false);
            boolean isForProfile = intent.getBooleanExtra(EXTRA_FOR_PROFILE, false);
            boolean doCrop = intent.getBooleanExtra(EXTRA_DO_CROP, false);
            // Message-background mode overrides any crop type already stored in the EditInfo.
            if (isForMessageBg) {
                editInfo.setCropType(ImageCropType.MESSAGE_RECTANGLE);
            }
            // The flags are set before setEditInfo and init, so they are already in place when
            // init runs.
            imageCropPresenter.setDoCrop(doCrop);
            imageCropPresenter.setForMessageBg(isForMessageBg);
            imageCropPresenter.setForProfile(isForProfile);
        }
        imageCropPresenter.setEditInfo(editInfo);
        imageCropPresenter.init();
        layout.initLayout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
