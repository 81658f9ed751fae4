/*
 * Emoticon store list screen that pages items from the server and offers one button that downloads
 * every item the adapter reports as downloadable. requestData drives paging: offset 0 resets the
 * list and shows the loading view, and larger offsets come from the adapter's load-more callback.
 * The isDataLoading and isEndOfList flags stop overlapping or needless requests. The fragment and
 * its adapter register with the shared download service in onResume and unregister in onPause.
 * After each page and each completed download, setDownloadableView refreshes the button's
 * visibility and count.
 */
package com.kakao.digital_item.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.kakao.base.annotation.ActionCode;
import com.kakao.channel.R;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.event.ActivityScreenEvent;
import com.kakao.channel.common.log.ActionLogger;
import com.kakao.channel.common.log.ScreenLogger;
import com.kakao.channel.common.model.ErrorModel;
import com.kakao.digital_item.adapter.CategoryItemListAdapter;
import com.kakao.digital_item.adapter.EmoticonListAdapter;
import com.kakao.digital_item.download.ItemDownloadListener;
import com.kakao.digital_item.download.ItemDownloadService;
import com.kakao.digital_item.imageloader.ItemImageLoader;
import com.kakao.digital_item.utils.StoreActivityUtil;
import com.kakao.itemstore.ItemStore;
import com.kakao.itemstore.data.CategoryItem;
import com.kakao.itemstore.data.CategoryItemList;

import de.greenrobot.event.EventBus;

import java.util.List;

public class StoreMainListFragment extends BaseStoreListFragment implements ItemDownloadListener {

    /**
     * Used as the limit of every list request; the offset is the adapter's current item count.
     */
    public static final int LOAD_ITEM_COUNT = 20;
    private boolean isDataLoading;
    private boolean isEndOfList;
    /**
     * Set to NEW in onCreate and not changed elsewhere in this class; it is passed to the adapter
     * on a fresh load and to the detail screen.
     */
    private ItemStore.Category currentSort;
    protected CategoryItemListAdapter adapter;

    @ActionCode(IulogConsts.Action.A_268)
    private TextView totalDownloadButton;

    /**
     * Stored as the download button's view tag, so the state survives each lookup of the button by
     * id; setDownloadableView leaves the button alone while the tag is DOWNLOADING.
     */
    private enum DownloadState {

        NOT_DOWNLOADING,

        DOWNLOADING
    }

    /**
     * Each item is first claimed as free on the server, and its file download starts only after
     * that call succeeds. The button is hidden and tagged DOWNLOADING at once, before any
     * response. setDownloadableView keeps it hidden until onResume or a refused claim resets the tag.
     */
    private void downloadAllItems(final List<CategoryItem> categoryItems, final
    TextView totalDownloadButton) {
        final ItemDownloadService downloader =
                getItemDownloadable();
        for (final CategoryItem item : categoryItems) {
            Api.DIGITAL_ITEM_SERVICE.freeItem(item.getId()).enqueue(
                    new ApiListener<Void>() {
                        @Override
                        public void onApiSuccess(Void result) {
                            downloader.download(item.getId(),
                                    item.getTitle(),
                                    item.getName(),
                                    item.getTitleImagePath());
                            // Reports zero-of-zero progress for the item to the adapter at once,
                            // right after the file download is handed to the service.
                            adapter.onDownloadProgress(item.getId(), 0, 0);
                        }

                        @Override
                        public void onApiNotSuccess(ErrorModel errorModel,
                                                    int statusCode) {
                            // A refused claim resets the button so the remaining items can be requested again.
                            onDownloadFailed(item.getId());
                            totalDownloadButton.setTag(DownloadState.NOT_DOWNLOADING);
                            setDownloadableView(adapter.getDownloadList());
                        }
                    });
        }
        // These run right after the requests are queued, so the button is hidden before any
        // callback can reset it.
        totalDownloadButton.setVisibility(View.GONE);
        totalDownloadButton.setTag(DownloadState.DOWNLOADING);
    }

    /**
     * 아이템 리스트 전용 어댑터를 생성
     */
    private void initAdapter() {
        adapter = getAdapter();
        adapter.setLoadMoreListener(new CategoryItemListAdapter.CategoryItemLoadMoreListener() {
            @Override
            public void onLoadMoreData() {
                // Skips the request while a page is in flight, after the server has marked the
                // last page, or when the list is empty, because onResume loads an empty list
                // through requestData(0). Example: with 40 items loaded, the next request asks for
                // offset 40 and up to 20 more.
                if (isDataLoading == false) {
                    if (isEndOfList) {
                        return;
                    }
                    int currentCount = adapter.getCount();
                    if (currentCount == 0) {
                        return;
                    }
                    requestData(currentCount);
                }
            }

        });
    }

    private void setDownloadableView(
            final List<CategoryItem> downloadList) {
        if (getActivity() == null) {
            return;
        }
        // Looked up again on each call because the button belongs to the activity layout, not this
        // fragment's view.
        totalDownloadButton =
                (TextView) getActivity().findViewById(R.id.total_download_button);
        // A DOWNLOADING tag means a download-all is under way, so the button stays hidden even
        // while downloadable items remain.
        if (totalDownloadButton != null && totalDownloadButton.getTag() != DownloadState.DOWNLOADING) {
            final int size = downloadList.size();
            if (size > 0) {
                totalDownloadButton.setVisibility(View.VISIBLE);
                setDownloadCount(size);
                totalDownloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_268);
                        EventBus.getDefault().post(new ActivityScreenEvent("전체다운로드"));
                        // Uses the list that was passed in when this listener was set; each later
                        // refresh sets a new listener with the current list.
                        downloadAllItems(downloadList, totalDownloadButton);
                    }
                });
            } else {
                totalDownloadButton.setVisibility(View.GONE);
            }
        }
    }

    private void setFirstData(boolean isFirst) {
        // requestData(0) already cleared the list; clearing again on success leaves only the first
        // page's items in the adapter.
        if (isFirst) {
            adapter.clearItems();
        }
    }

    /**
     * Subclasses can override this to supply a different adapter; it is called from onCreate, so
     * getActivity is already set.
     */
    protected CategoryItemListAdapter getAdapter() {
        return new EmoticonListAdapter(getActivity(), ItemImageLoader.getInstance());
    }

    protected ItemStore.Type getType() {
        return ItemStore.Type.EMOTICON;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Skips attaching the adapter when the activity is already shutting down.
        if (getActivity().isFinishing()) {
            return;
        }
        setListAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentSort = ItemStore.Category.NEW;
        initAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.emoticon_list_layout, container, false);
    }

    @Override
    public void onDownloadCancelled(String itemId) {

    }

    @Override
    public void onDownloadCompleted(String itemId) {
        final List<CategoryItem> downloadList = adapter.getDownloadList();
        setDownloadableView(downloadList);
    }

    @Override
    public void onDownloadFailed(String itemId) {
    }

    @Override
    public void onDownloadProgress(String itemId, long downloadedBytes, long totalBytes) {

    }


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Ignores rows that have no item behind them.
        final CategoryItem itemModel = (CategoryItem) l.getItemAtPosition(position);
        if (itemModel == null) {
            return;
        }
        ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_263);
        StoreActivityUtil.startDetailItemActivity(getActivity(), itemModel, currentSort.getCategory());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            // Both listeners are removed here and added back in onResume, so download events that
            // arrive while paused never reach this screen.
            getItemDownloadable().unregisterItemDownloadListener(adapter);
        }
        getItemDownloadable().unregisterItemDownloadListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.setListView(getListView());
            getItemDownloadable().registerItemDownloadListener(adapter);
            // An empty adapter means nothing has loaded yet, so the first page is requested.
            // Otherwise the DOWNLOADING tag is cleared so the button can show again with the
            // current downloadable count.
            if (adapter.getCount() == 0) {
                requestData(0);
            } else {
                if (totalDownloadButton != null) {
                    totalDownloadButton.setTag(DownloadState.NOT_DOWNLOADING);
                }
                setDownloadableView(adapter.getDownloadList());
                adapter.notifyDataSetChanged();
            }
        }
        getItemDownloadable().registerItemDownloadListener(this);
        ActionLogger.injectAction(this);
    }

    public void requestData(int loadCount) {
        isDataLoading = true;

        // Offset 0 is a fresh load: the list is cleared, the end-of-list flag is reset and the
        // sort category is applied again before the request.
        if (loadCount == 0) {
            showLoadingView(true);
            isEndOfList = false;
            adapter.clearItems();
            adapter.setCategory(currentSort);
        }
        adapter.setListRequestType(CategoryItemListAdapter.RequestType.REQUESTING);
        adapter.notifyDataSetChanged();


        Api.DIGITAL_ITEM_SERVICE.getEmoticonList(loadCount, LOAD_ITEM_COUNT).enqueue(new ApiListener<CategoryItemList>() {
            @Override
            public void afterApiResult() {
                // The loading flag and indicator are cleared here rather than in the success or
                // failure handler; if the adapter is still empty, the empty view is shown instead
                // of a refresh.
                super.afterApiResult();
                showLoadingView(false);
                isDataLoading = false;
                if (adapter.getCount() == 0) {
                    showEmptyView();
                    return;
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onApiNotSuccess(ErrorModel errorModel,
                                        int statusCode) {
                adapter.setListRequestType(CategoryItemListAdapter.RequestType.FAIL);
            }

            @Override
            public void onApiSuccess(CategoryItemList categoryItemList) {
                // A null body shows the empty view and leaves the list and the end-of-list flag
                // unchanged.
                if (categoryItemList == null) {
                    showEmptyView();
                    return;
                }
                boolean isFirst = loadCount == 0;
                setFirstData(isFirst);

                adapter.addItems(categoryItemList.getItems());
                setDownloadableView(adapter.getDownloadList());
                // Once the server marks the last page, later load-more callbacks return without
                // requesting.
                if (categoryItemList.isEndOfList()) {
                    isEndOfList = true;
                }
                adapter.setListRequestType(CategoryItemListAdapter.RequestType.COMPLETE);
            }
        });
    }

    public void setDownloadCount(final int downloadCount) {
        final String label =
                getContext().getString(R.string.label_for_download_all);
        // The label is a format string that takes the count, so 3 yields the label with 3 filled
        // in; a zero or negative count leaves the text unchanged.
        if (downloadCount > 0) {
            String conversionLabel = String.format(label, downloadCount);
            totalDownloadButton.setText(conversionLabel);
        }
    }


}
