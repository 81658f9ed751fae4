/*
 * Shows a full-screen, undimmed dialog where the user drags filters into a new order. On dismissal
 * it saves the order to UserSettingPreference and reports it to a listener. onActivityCreated
 * reads the filters and mode from the newInstance arguments and records the starting id order. It
 * then takes the first filter out so it cannot be dragged, and saveFilterList puts it back at
 * index 0 before comparing against the recorded order. The mode decides whether string ids or
 * numeric video ids are compared and stored.
 */
package com.kakao.channel.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.kakao.channel.R;
import com.kakao.channel.common.preferences.UserSettingPreference;
import com.kakao.channel.media.filter.Filter;
import com.kakao.channel.ui.adapter.FilterAdapter;
import com.kakao.channel.ui.adapter.FilterOrderSettingAdapter;
import com.kakao.channel.ui.recyclerview.SafeLinearLayoutManager;
import com.kakao.channel.ui.widget.DividerItemDecoration;
import com.kakao.channel.ui.widget.RecyclerViewItemTouchHelper;

import java.util.ArrayList;

/**
 * Implements DragStartListener so the adapter can begin a drag through onStartDrag.
 */
public class FilterOrderSettingDialogFragment extends DialogFragment implements RecyclerViewItemTouchHelper.DragStartListener {

    public interface FilterOrderSettingListener {
        /**
         * Receives the full list, with the fixed first filter back in front, and whether any
         * position moved.
         */
        void onFilterOrderSetting(final ArrayList<Filter> filterList, final boolean isChanged);
    }

    @BindView(R.id.rv_filter_list)
    RecyclerView rvFilterList;

    private Unbinder unbinder;
    private FilterOrderSettingListener filterOrderSettingListener;
    private FilterOrderSettingAdapter filterOrderSettingAdapter = null;
    private ItemTouchHelper itemTouchHelper;

    private ArrayList<Filter> filters = null;
    private Filter originalFilter;
    /**
     * Captured before the first filter is removed, so index i lines up with the list after it is
     * re-added.
     */
    private ArrayList<String> originalOrderList = null;

    private FilterAdapter.FilterMode filterMode = FilterAdapter.FilterMode.VIDEO;
    private static final String BUNDLE_FILTER_LIST = "BUNDLE_FILTER_LIST";
    private static final String BUNDLE_FILTER_TYPE = "BUNDLE_FILTER_TYPE";

    private void initDialog() {
        final Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.gravity = Gravity.TOP;
        // -1 is MATCH_PARENT, so the window fills the screen from the top edge.
        layoutParams.width = -1;
        layoutParams.height = -1;
        window.setAttributes(layoutParams);
    }

    private void initFilterList() {
        // The list must be non-empty; the first filter stays out of the adapter and is never
        // reordered.
        originalFilter = filters.get(0);
        filters.remove(0);
        rvFilterList.setHasFixedSize(true);
        rvFilterList.setLayoutManager(new SafeLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        rvFilterList.addItemDecoration(new DividerItemDecoration(getActivity(), RecyclerView.VERTICAL, ContextCompat.getDrawable(getActivity(), R.drawable.filter_order_setting_divider)));
        rvFilterList.setItemAnimator(new DefaultItemAnimator());
        // saveFilterList reads the order back from the same filters list handed to the adapter
        // here.
        filterOrderSettingAdapter = new FilterOrderSettingAdapter(filters, filterMode, this);
        rvFilterList.setAdapter(filterOrderSettingAdapter);

        // The callback wraps the adapter so that drags reach it; itemTouchHelper is also used by
        // onStartDrag.
        ItemTouchHelper.Callback callback = new RecyclerViewItemTouchHelper(filterOrderSettingAdapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(rvFilterList);
    }

    private void initOriginalOrderList() {
        originalOrderList = new ArrayList<>(filters.size());
        switch (filterMode) {
            case IMAGE:
                for (Filter f : filters) {
                    originalOrderList.add(f.getId());
                }
                break;
            case VIDEO:
                for (Filter f : filters) {
                    // Video ids are kept as strings so both modes share one list and one
                    // comparison.
                    originalOrderList.add(String.valueOf(f.getVideoId()));
                }
                break;
            default:
                break;
        }
    }

    public static FilterOrderSettingDialogFragment newInstance(ArrayList<Filter> filters, FilterAdapter.FilterMode filterMode) {
        FilterOrderSettingDialogFragment f = new FilterOrderSettingDialogFragment();

        Bundle args = new Bundle();
        args.putParcelableArrayList(BUNDLE_FILTER_LIST, filters);
        args.putSerializable(BUNDLE_FILTER_TYPE, filterMode);
        f.setArguments(args);

        return f;
    }

    /**
     * Expects filters to have the same length as originalOrderList. For example, [a,b,c] dragged
     * to [a,c,b] differs at positions 1 and 2, so it returns true. The order is saved whether or
     * not anything changed.
     */
    private boolean saveFilterList() {
        boolean isChanged = false;

        filters.add(0, originalFilter);
        switch (filterMode) {
            case IMAGE: {
                ArrayList<String> imageFilterOrderList = new ArrayList<>();
                String id;
                for (int i = 0; i < filters.size(); i++) {
                    id = filters.get(i).getId();
                    // Ids are compared ignoring case.
                    if (!originalOrderList.get(i).equalsIgnoreCase(id)) {
                        isChanged = true;
                    }
                    imageFilterOrderList.add(id);
                }
                UserSettingPreference.getInstance().setImageFilterOrderList(imageFilterOrderList);
                break;
            }
            case VIDEO: {
                ArrayList<Integer> videoFilterOrderList = new ArrayList<>();
                int vid;
                for (int i = 0; i < filters.size(); i++) {
                    vid = filters.get(i).getVideoId();
                    if (!originalOrderList.get(i).equalsIgnoreCase(String.valueOf(vid))) {
                        isChanged = true;
                    }
                    videoFilterOrderList.add(vid);
                }
                UserSettingPreference.getInstance().setVideoFilterOrderList(videoFilterOrderList);
                break;
            }
            default:
                break;
        }

        return isChanged;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initOriginalOrderList must run before initFilterList removes index 0.
        filters = getArguments().getParcelableArrayList(BUNDLE_FILTER_LIST);
        filterMode = (FilterAdapter.FilterMode) getArguments().getSerializable(BUNDLE_FILTER_TYPE);
        initOriginalOrderList();
        // Needs the dialog created by onCreateDialog.
        initDialog();
        initFilterList();
    }

    @OnClick(R.id.tv_back_btn)
    void onClickBack() {
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature has to be requested before content is attached to the dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        final Window window = dialog.getWindow();
        // A transparent background and no dim let the full-screen layout show unchanged.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.filter_setting_dialog, container, false);
        // The binding is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Saving restores the first filter, so the listener always receives the complete list.
        boolean isChanged = saveFilterList();

        if (filterOrderSettingAdapter != null) {
            // Drops the adapter's preview bitmaps once the dialog is gone.
            filterOrderSettingAdapter.clearPreviewBitmapCache();
        }
        if (filterOrderSettingListener != null) {
            filterOrderSettingListener.onFilterOrderSetting(filters, isChanged);
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Without a listener, the order is still saved on dismissal but nothing is reported.
     */
    public void setFilterOrderSettingListener(FilterOrderSettingListener filterOrderSettingListener) {
        this.filterOrderSettingListener = filterOrderSettingListener;
    }
}
