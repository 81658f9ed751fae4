/*
 * Shared base for the item-store list screens: it inflates a list layout, finds the activity's
 * loading indicator and empty view by id, and gives subclasses helpers to show loading, empty or
 * error states. Any gesture on the list that ends by release, outside touch or cancel is forwarded
 * to an optional listener set through setOnListClickListener. The loading indicator is hidden on
 * every pause. The download service and store manager are both reached through the StoreManager
 * singleton.
 */
package com.kakao.digital_item.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.ListFragment;

import com.kakao.channel.R;
import com.kakao.digital_item.StoreManager;
import com.kakao.digital_item.download.ItemDownloadService;
import com.kakao.digital_item.widget.EmptyView;
import com.kakao.digital_item.widget.LoadingIconView;

public abstract class BaseStoreListFragment extends ListFragment implements OnListEmptyListener {

    protected ItemDownloadService getItemDownloadable() {
        return StoreManager.getInstance().getItemDownloadService();
    }

    protected StoreManager getStoreManager() {
        return StoreManager.getInstance();
    }

    /**
     * 스토어 리스트 화면에 대한 로딩 뷰
     */
    private LoadingIconView loadingIconView;

    private View.OnClickListener onClickListener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loading view lives in the activity's layout, so it is looked up only once the
        // activity exists; if the activity has no such view the field stays null and
        // showLoadingView does nothing.
        loadingIconView = (LoadingIconView) getActivity().findViewById(R.id.loading_view);
        getListView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The listener fires whenever a gesture ends, not only on a tap, and returning
                // false leaves scrolling and item clicks to the list itself.
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_CANCEL:
                        if (onClickListener != null) {
                            onClickListener.onClick(v);
                        }
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.store_list_layout, container, false);
    }

    @Override
    public void onListEmpty() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Hiding here keeps the indicator from staying on screen if a request is still pending
        // when the screen goes away.
        showLoadingView(false);
    }

    public void setOnListClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    protected void showEmptyView() {
        showEmptyView(R.drawable.img_empty_01,
                getString(R.string.error_message_for_fail_to_get_data));
    }

    protected void showErrorEmptyView(String subText,
                                      View.OnClickListener clickListener) {
        // Does nothing once the fragment is detached, because getActivity is then null.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        EmptyView emptyView = (EmptyView) activity.findViewById(android.R.id.empty);
        emptyView.setImageResource(R.drawable.img_empty_01);
        emptyView.setMainText(getString(R.string.error_message_for_fail_to_get_data));
        emptyView.setSubText(subText);
        // Unlike showEmptyView, this turns on the reload button and wires it to the caller's
        // listener.
        emptyView.setReloadButton(true, clickListener);
    }

    public void showLoadingView(boolean isLoading) {
        if (loadingIconView == null) {
            return;
        }
        loadingIconView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    protected void showEmptyView(int imgRes, String text) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        EmptyView emptyList = (EmptyView) activity.findViewById(android.R.id.empty);
        emptyList.setImageResource(imgRes);
        emptyList.setMainText(text);
        // Turns off any reload button left behind by an earlier error view.
        emptyList.setReloadButton(false, null);
    }
}
