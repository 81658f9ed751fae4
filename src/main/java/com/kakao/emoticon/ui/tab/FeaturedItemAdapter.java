/*
 * Shows featured emoticons as a vertical list of full-width rows, each an ImageView whose title
 * image comes from the download manager. Each setter stores its value and calls
 * notifyDataSetChanged, so a new row height or keyword list rebinds every visible row. The lists
 * are kept as the references passed in.
 */
package com.kakao.emoticon.ui.tab;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.kakao.emoticon.controller.EmoticonDownloadManager;
import com.kakao.emoticon.db.model.Emoticon;

import java.util.Collections;
import java.util.List;

/**
 * The featured tab's list: one row per featured emoticon showing its title image, each row as high
 * as setItemHeight says. The keywords name each row for accessibility.
 */
public class FeaturedItemAdapter extends RecyclerView.Adapter<FeaturedItemAdapter.ViewHolder> {
    private final Context context;
    /**
     * Empty defaults let counting and binding work before any setter is called.
     */
    private List<Emoticon> emoticonList = Collections.emptyList();
    private List<String> keywords = Collections.emptyList();
    /**
     * WRAP_CONTENT until setItemHeight supplies a pixel height.
     */
    private int itemHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    public FeaturedItemAdapter(Context context) {
        this.context = context;
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
        notifyDataSetChanged();
    }

    public void setEmoticonList(List<Emoticon> emoticonList) {
        this.emoticonList = emoticonList;
        notifyDataSetChanged();
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return emoticonList.size();
    }

    @Override
    public long getItemId(int position) {
        // Taken from the item id string, so the same item keeps its id when the list is replaced.
        return emoticonList.get(position).getItemId().hashCode();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Emoticon emoticon = emoticonList.get(position);
        // Layout params are set on every bind, not once at creation, so a height change also
        // reaches recycled views.
        holder.imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        // Every row gets the same keyword line after its own title, e.g. "Bear hi hello".
        holder.imageView.setContentDescription(emoticon.getTitle() + " " + TextUtils.join(" ", keywords));
        EmoticonDownloadManager.INSTANCE.setTitleView(holder.imageView, emoticon, null);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ViewHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
