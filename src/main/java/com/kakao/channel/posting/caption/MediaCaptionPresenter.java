/*
 * Holds the selected media list and the start position, and turns each MediaItem into an adapter
 * item for the view. Through the view it then compares, saves, restores or commits the captions.
 * onNext first has the view write its captions, then returns the same selectionInfo list with
 * RESULT_OK under the "selections" key and finishes the activity. end detaches the presenter,
 * after which no other method can be used.
 */
package com.kakao.channel.posting.caption;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.kakao.channel.media.MediaItem;

import java.util.ArrayList;

public class MediaCaptionPresenter implements MediaCaptionContract.Presenter {
    /**
     * Must match the key MediaCaptionActivity uses for its launch extras.
     */
    public static final String SELECTIONS = "selections";
    private static final String POSITION = "position";
    private static final String SAVE_CAPTION = "save_caption";

    Activity activity;
    MediaCaptionContract.View view;

    private ArrayList<MediaItem> selectionInfo;
    /**
     * Assigned only in the constructor, so getCurrentPosition always returns the start position.
     */
    private int currentPosition;

    public MediaCaptionPresenter(Activity activity, MediaCaptionContract.View view, ArrayList<MediaItem> selectionInfo, int position){
        this.activity = activity;
        this.view = view;
        this.view.setPresenter(this);

        this.selectionInfo = selectionInfo;
        this.currentPosition = position;
    }

    @Override
    public void end() {
        activity = null;
        view = null;
    }

    @Override
    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public void init() {
        ArrayList<CaptionPagerAdapter.CaptionMediaItem> data = new ArrayList<>();
        // A null selection list yields empty adapter data rather than failing.
        if (selectionInfo != null) {
            for (MediaItem mediaItem : selectionInfo) {
                data.add(new CaptionPagerAdapter.CaptionMediaItem(mediaItem));
            }
        }

        this.view.setData(data);
        this.view.setStartPosition(currentPosition);
    }

    @Override
    public boolean isChanged() {
        CaptionPagerAdapter adapter = this.view.getAdapter();

        boolean isChanged = false;
        for (int i = 0; i < adapter.getCount(); i++) {
            CaptionPagerAdapter.CaptionMediaItem item = adapter.getItem(i);
            // Null and empty captions count as equal. Example: an edited null against an original
            // "" is unchanged, while "a" against a null original is changed and ends the loop
            // early.
            String itemCaption = item.getCaption() == null ? "" : item.getCaption();
            String prevCaption = item.getMediaItem().caption == null ? "" : item.getMediaItem().caption;

            if (!itemCaption.equals(prevCaption)) {
                isChanged = true;
                break;
            }
        }
        return isChanged;
    }

    @Override
    public void onNext() {
        view.makeCaption();

        Intent intent = new Intent();
        // The list sent back is the presenter's own selectionInfo; makeCaption runs before it so
        // the view's captions are applied first.
        intent.putParcelableArrayListExtra(SELECTIONS, selectionInfo);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        ArrayList<String> savedCaptions = savedInstanceState.getStringArrayList(SAVE_CAPTION);
        // Captions are restored only when the save key is present in the bundle.
        if (savedCaptions != null) {
            view.setCaptions(savedCaptions);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the view's current captions, which onRestoreInstanceState reads back under the
        // same key.
        outState.putStringArrayList(SAVE_CAPTION, view.getCaptions());
    }
}
