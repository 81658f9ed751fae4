/*
 * Keeps an ordered, duplicate-free list of selected MediaItems together with a maximum count and a
 * flag recording whether a GIF was added. add skips items already present by MediaItem.equals and
 * raises the flag for a GIF, while remove and clear lower it. maxCount is only stored and
 * reported. For parcelling, the list, count and flag are packed into a Bundle under fixed keys and
 * unpacked in the same way by CREATOR.
 */
package com.kakao.channel.media;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 사진 선택 정보를 담고 있는 객체.
 * 사진 선택/해제 로직을 담당한다.
 */
public class MediaSelectionInfo implements Parcelable {
    /**
     * Bundle keys shared by writeToParcel and CREATOR; both sides must use the same strings.
     */
    private final static String KEY_SELECTIONS = "key.selections";
    private final static String KEY_MAXCOUNT = "key.maxcount";
    private final static String KEY_HASGIF = "key.hasgif";

    private final int maxCount;
    private ArrayList<MediaItem> selection = new ArrayList<>();
    /**
     * Raised by add for a GIF and lowered by remove of any GIF or by clear.
     */
    private boolean hasGif = false;

    public MediaSelectionInfo(int maxCount) {
        this.maxCount = maxCount;
    }

    public MediaSelectionInfo(int maxCount, boolean hasGif) {
        this(maxCount);
        this.hasGif = hasGif;
    }

    public static MediaSelectionInfo createWithSingleItem(MediaItem item, int maxCount) {
        MediaSelectionInfo selectionInfo = new MediaSelectionInfo(maxCount);
        selectionInfo.add(item);
        return selectionInfo;
    }

    /**
     * Duplicates are judged by MediaItem.equals, so an item with the same mediaPath (or the same
     * uri when the path is empty) is ignored; otherwise it is appended, keeping selection order.
     */
    public void add(MediaItem item) {
        if (contains(item)) {
            return;
        }
        else {
            if (item.isGif()) {
                hasGif = true;
            }
            selection.add(item);
        }
    }

    public MediaItem get(int index) {
        return selection.get(index);
    }

    public int getTotalSelected() {
        return selection.size();
    }

    /**
     * ArrayList.remove drops the first element equal to item; the flag is lowered whenever the
     * removed item is a GIF.
     */
    public void remove(MediaItem item) {
        selection.remove(item);
        if (item.isGif()) {
            hasGif = false;
        }
    }

    public void clear() {
        selection.clear();
        hasGif = false;
    }

    /**
     * Returns the live list, so changes made by the caller alter this selection directly without
     * updating hasGif.
     */
    public ArrayList<MediaItem> getSelections() {
        return selection;
    }

    public int getMaxCount() {
        return maxCount;
    }
    public boolean hasGif() {
        return hasGif;
    }

    public boolean contains(MediaItem item) {
        return selection.contains(item);
    }

    /**
     * Returns -1 when the item is not selected.
     */
    public int indexOf(MediaItem item) {
        return selection.indexOf(item);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Each item is followed by a comma, including the last one.
        String result = "MediaSelectionInfo : ";
        for (int i = 0; i < selection.size(); i++) {
            result += String.valueOf(selection.get(i)) + ",";
        }
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle bundle = new Bundle();
        // The list is stored as a Serializable, so its items go through Java serialization rather
        // than MediaItem.writeToParcel.
        bundle.putSerializable(KEY_SELECTIONS, selection);
        bundle.putInt(KEY_MAXCOUNT, maxCount);
        bundle.putBoolean(KEY_HASGIF, hasGif);
        dest.writeBundle(bundle);
    }

    public static final Creator<MediaSelectionInfo> CREATOR = new Creator<MediaSelectionInfo>() {
        @Override
        public MediaSelectionInfo createFromParcel(Parcel in) {
            Bundle bundle = in.readBundle();
            // The class loader is set before any value is read so the app's classes can be
            // resolved during unpacking.
            bundle.setClassLoader(MediaSelectionInfo.class.getClassLoader());
            ArrayList<MediaItem> selections = (ArrayList<MediaItem>) bundle.getSerializable(KEY_SELECTIONS);
            int maxCount = bundle.getInt(KEY_MAXCOUNT);
            boolean hasGif = bundle.getBoolean(KEY_HASGIF);
            // The restored list replaces the empty one made by the constructor.
            MediaSelectionInfo selectionInfo = new MediaSelectionInfo(maxCount, hasGif);
            selectionInfo.selection = selections;
            return selectionInfo;
        }

        @Override
        public MediaSelectionInfo[] newArray(int size) {
            return new MediaSelectionInfo[size];
        }
    };

    /**
     * Collects each item's getUri in selection order; an item without a uri contributes a null
     * entry.
     */
    public ArrayList<Uri> asUriList() {
        ArrayList<MediaItem> mediaItems = getSelections();
        ArrayList<Uri> uris = new ArrayList<>(getTotalSelected());
        for (MediaItem selection : mediaItems) {
            uris.add(selection.getUri());
        }
        return uris;
    }
}
