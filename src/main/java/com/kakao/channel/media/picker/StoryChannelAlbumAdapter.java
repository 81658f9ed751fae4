/*
 * Grid adapter that shows one thumbnail per MediaInfo and loads each item's thumbnail URL with
 * Glide, using the profile thumbnail options.
 */
package com.kakao.channel.media.picker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.kakao.channel.R;
import com.kakao.channel.common.constant.Consts;
import com.kakao.channel.common.glide.GlideApp;

import java.util.List;

public class StoryChannelAlbumAdapter extends ArrayAdapter<MediaPickerDialogFragment.MediaInfo> {

    public static class ViewHolder {
        ImageView thumbnailView;

        public ViewHolder(View view) {
            thumbnailView = (ImageView) view.findViewById(R.id.iv_thumbnail);
        }
    }

    public StoryChannelAlbumAdapter(Context context) {
        super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is no recycled view. Its ViewHolder is stored in
        // the tag, so the thumbnail lookup happens once per view.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.channel_album_grid_item, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        String thumbnail = getItem(position).getMedia().getThumbnailUrl();
        GlideApp.with(holder.thumbnailView.getContext())
                .load(thumbnail)
                .apply(Consts.PROFILE_THUMBNAIL_OPTIONS)
                .into(holder.thumbnailView);
        return convertView;
    }

    /**
     * Replaces the whole contents: clear first, then add every item in the order given.
     */
    public void setData(List<MediaPickerDialogFragment.MediaInfo> mediaItemList) {
        clear();
        addAll(mediaItemList);
    }
}
