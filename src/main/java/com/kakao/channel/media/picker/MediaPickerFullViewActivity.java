/*
 * Full-screen, immersive view of local media, where the user selects and deselects items in a
 * MediaSelectionInfo and then returns it to the caller. The starting Intent carries the selection,
 * bucket, start position and MIME types. A loader built from the MIME types supplies a
 * MediaItemResult, which is bound to the layout along with those values. Leaving through onAlbum,
 * which the back key and a one-item limit also reach, puts the current selection back into the
 * Intent and finishes with RESULT_OK.
 */
package com.kakao.channel.media.picker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.kakao.base.annotation.Layout;
import com.kakao.base.annotation.Screen;
import com.kakao.base.annotation.Screens;
import com.kakao.channel.R;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.media.Bucket;
import com.kakao.channel.media.MediaItem;
import com.kakao.channel.media.MediaSelectionInfo;
import com.kakao.channel.ui.activity.BaseFragmentActivity;

@Screens(@Screen(id = IulogConsts.Screen.MF))
@Layout(MediaPickerFullViewLayout.class)
public class MediaPickerFullViewActivity extends BaseFragmentActivity<MediaPickerFullViewLayout>
        implements LoaderManager.LoaderCallbacks<MediaItemResult>, MediaPickerFullViewLayout.LayoutListener {

    public static final String BUCKET = "picker_bucket";
    public static final String SELECTIONS = "picker_selections";
    public static final String POSITION = "picker_position";
    private final static String MIME_TYPE = "mime_type";

    private View decorView;
    private int uiOption;
    private int currentPosition;

    private MediaItemLoader loader;
    private MediaSelectionInfo selectionInfo;
    private Bucket bucket;
    private String[] mimeType;

    /**
     * FLAG_ACTIVITY_SINGLE_TOP stops a second launch from stacking another copy when this screen
     * is already on top.
     */
    public static Intent getIntent(Context context, MediaSelectionInfo selectionInfo, Bucket bucket, int position, String[] mimeType) {
        return new Intent(context, MediaPickerFullViewActivity.class)
                .putExtra(POSITION, position)
                .putExtra(BUCKET, bucket)
                .putExtra(SELECTIONS, selectionInfo)
                .putExtra(MIME_TYPE, mimeType)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setFullScreen();
        layout.setListener(this);
        // Must come before initLoader: onCreateLoader reads mimeType, and onLoadFinished uses
        // bucket, selectionInfo and currentPosition.
        parseIntent();
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    private void parseIntent() {
        final Bundle extras = getIntent().getExtras();
        selectionInfo = extras.getParcelable(SELECTIONS);
        bucket = extras.getParcelable(BUCKET);
        currentPosition = extras.getInt(POSITION);
        mimeType = extras.getStringArray(MIME_TYPE);
    }

    private void setFullScreen() {
        decorView = getWindow().getDecorView();
        uiOption = decorView.getSystemUiVisibility();
        uiOption |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        uiOption |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        uiOption |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // Re-applies the flags whenever the system changes UI visibility, so bars revealed by a
        // swipe are hidden again.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                decorView.setSystemUiVisibility(uiOption);
            }
        });
        decorView.setSystemUiVisibility(uiOption);
    }

    @Override
    public Loader<MediaItemResult> onCreateLoader(int id, Bundle args) {
        loader = MediaItemLoader.createMediaItemLoader(this, mimeType);
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<MediaItemResult> loader, MediaItemResult data) {
        layout.bind(data, bucket, selectionInfo, currentPosition);
    }

    @Override
    public void onLoaderReset(Loader<MediaItemResult> loader) {
        // On reset the layout is bound to an empty result object rather than null.
        layout.bind(MediaItemResult.nullObject(), bucket, selectionInfo, currentPosition);
    }

    @Override
    public void onAlbum() {
        Intent intent = getIntent();
        // The Intent that started this screen is returned with SELECTIONS replaced by the current
        // selection.
        intent.putExtra(SELECTIONS, selectionInfo);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onSelected(MediaItem mediaItem) {
        actionlog(IulogConsts.Action.A_191);
        // GIFs are exclusive: one can be picked only when nothing is selected and it is no larger
        // than 20971520 bytes, and a still image cannot be added while a GIF is selected.
        if (mediaItem.isGif()) {
            if (selectionInfo.getTotalSelected() > 0) {
                layout.showToast(R.string.message_toast_gif_selected);
                return;
            } else if (mediaItem.size > 20971520) { // 20 MB
                layout.showToast(R.string.message_toast_gif_too_big);
                return;
            }
        } else {
            if (selectionInfo.hasGif()) {
                layout.showToast(R.string.message_toast_gif_selected);
                return;
            }
        }

        // The selection is full when the count equals getMaxCount; for example, with a maximum of
        // 10 and 10 selected, the toast shows and nothing is added.
        if (selectionInfo.getTotalSelected() == selectionInfo.getMaxCount()) {
            layout.showToastForMaxReached();
            return;
        }

        selectionInfo.add(mediaItem);
        layout.updateCount();
        layout.updateSelected();

        // In single-pick mode the screen closes as soon as its one item is chosen.
        if (selectionInfo.getMaxCount() == 1) {
            onAlbum();
        }
    }

    @Override
    public void onDeselected(MediaItem mediaItem) {
        selectionInfo.remove(mediaItem);
        layout.updateCount();
        layout.updateSelected();
    }

    @Override
    public void onBackPressed() {
        onAlbum();
    }
}
