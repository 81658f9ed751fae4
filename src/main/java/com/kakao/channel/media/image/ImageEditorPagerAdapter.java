/*
 * Supplies one page per EditInfo to a ViewPager. setData stores the list and sizes an array with
 * one page slot per item. instantiateItem fills a slot with a read-only page for network URLs or
 * an editable page otherwise, adds its view and binds it. destroyItem unbinds the page and empties
 * the slot again.
 */
package com.kakao.channel.media.image;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;

import com.kakao.channel.R;

import java.util.List;

public class ImageEditorPagerAdapter extends PagerAdapter implements IconPagerAdapter {

    /**
     * One slot per data item; a slot is null until its page is instantiated and again after it is
     * destroyed.
     */
    private ImageEditorPage[] layouts;

    private Activity context;
    private List<EditInfo> data;
    private LayoutListener listener;

    public ImageEditorPagerAdapter(Activity context) {
        this.context = context;
    }

    private boolean isUneditableImage(String imageUrl) {
        // Any http or https address counts as uneditable.
        return URLUtil.isNetworkUrl(imageUrl);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ImageEditorPage layout = layouts[position];
        layout.unbind();
        layout.removeObserver();
        container.removeView(layout.getView());
        layouts[position] = null;
    }

    @Override
    public int getCount() {
        // Zero before setData is called.
        return (data == null) ? 0 : data.size();
    }

    public List<EditInfo> getData() {
        return data;
    }

    public EditInfo getItemAt(int position) {
        if (data != null) {
            return data.get(position);
        }
        return null;
    }

    /**
     * Returns null both for an index outside the array and for a page that is not instantiated.
     */
    public ImageEditorPage getItemLayout(int position) {
        try {
            return layouts[position];
        } catch (ArrayIndexOutOfBoundsException e) {
            return null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        EditInfo editInfo = data.get(position);
        // A missing item or URI shows a message, finishes the activity and returns null instead of
        // adding a page.
        if (editInfo == null || editInfo.getUri() == null) {
            Toast.makeText(context, R.string.message_temporal_problem_try_again, Toast.LENGTH_SHORT).show();
            context.finish();
            return null;
        }

        // The URI is decoded before the network-URL check.
        if (isUneditableImage(Uri.decode(editInfo.getUri().toString()))) {
            layouts[position] = new UneditableImagePageLayout(context);
        } else {
            layouts[position] = new ImageEditorPageLayout(context);
        }
        container.addView(layouts[position].getView());
        layouts[position].bind(position, data.get(position), listener);

        // The page's view is the key object, which matches the identity check in isViewFromObject.
        return layouts[position].getView();
    }

    public void setData(List<EditInfo> data) {
        this.data = data;
        // Replaces every slot, so call this before any page is instantiated and again whenever the
        // list changes.
        this.layouts = new ImageEditorPage[data.size()];

        notifyDataSetChanged();
    }

    @Override
    public int getIconResId(int index) {
        return R.drawable.filter_dot;
    }

    public void setLayoutListener(LayoutListener listener) {
        this.listener = listener;
    }

    public interface LayoutListener {
        void onFilterPrepared(int position);
    }
}
