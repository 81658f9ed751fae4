/*
 * Footer row for paged lists that shows a spinner, a retry area or an end marker. setStatus is the
 * single place that stores the status and sets the child visibilities. LOADING, FAILED, MESSAGE
 * and END with the indicator on force the root view visible. HIDDEN, and END without the
 * indicator, only hide the children and leave the root's visibility unchanged.
 */
package com.kakao.channel.common.list;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.kakao.base.annotation.LayoutId;
import com.kakao.base.layout.BaseLayout;
import com.kakao.channel.R;

/**
 * This layout contains a default progress bar for other layouts which reside in a list.
 *
 */
@LayoutId(R.layout.list_progress_item)
public class ListProgressItemLayout extends BaseLayout {

  private ListProgressStatus status;
  private boolean showEndIndicator = false;
  @BindView(R.id.list_progress_layout) View listProgressLayout;
  @BindView(R.id.pb_loading) View pbLoading;
  @BindView(R.id.ll_retry) public View llRetry;
  @BindView(R.id.bt_retry) View btRetry;
  @BindView(R.id.ll_end) View llEnd;
  @BindView(R.id.tv_message) public TextView tvMessage;

  public enum ListProgressStatus {
    LOADING, HIDDEN, END, FAILED, MESSAGE
  }

  /**
   * Constructor
   * @param activity The Activity instance.
   */
  public ListProgressItemLayout(Activity activity) {
    super(activity);

    // setStatus uses the bound views, so they must be in place once super returns.
    setStatus(ListProgressStatus.END);
  }

  public ListProgressStatus getProgressStatus() {
    return status;
  }

  public void setListProgressLayoutColor(int color) {
    listProgressLayout.setBackgroundColor(color);
  }

  public void setOnClickRetryListener(View.OnClickListener listener) {
    btRetry.setOnClickListener(listener);
  }

  public void setShowEndIndicator(boolean showEndIndicator) {
    this.showEndIndicator = showEndIndicator;
    // Reapplies the current status so the change shows at once; the status is never null after
    // construction.
    setStatus(status);
  }

  public void setStatus(ListProgressStatus status) {
    this.status = status;
    // A null status throws here, because switching on a null enum throws NullPointerException.
    switch (status) {
      case LOADING:
        getView().setVisibility(View.VISIBLE);
        pbLoading.setVisibility(View.VISIBLE);
        llRetry.setVisibility(View.GONE);
        llEnd.setVisibility(View.GONE);
        break;
      case HIDDEN:
        pbLoading.setVisibility(View.GONE);
        llRetry.setVisibility(View.GONE);
        llEnd.setVisibility(View.GONE);
        break;
      case END:
        // Without the indicator, END looks the same as HIDDEN.
        if(showEndIndicator) {
          getView().setVisibility(View.VISIBLE);
          pbLoading.setVisibility(View.GONE);
          llRetry.setVisibility(View.GONE);
          llEnd.setVisibility(View.VISIBLE);
        } else {
          pbLoading.setVisibility(View.GONE);
          llRetry.setVisibility(View.GONE);
          llEnd.setVisibility(View.GONE);
        }
        break;
      case FAILED:
        getView().setVisibility(View.VISIBLE);
        pbLoading.setVisibility(View.GONE);
        llRetry.setVisibility(View.VISIBLE);
        btRetry.setVisibility(View.VISIBLE);
        llEnd.setVisibility(View.GONE);
        break;
      // MESSAGE shows the retry area without its button, unlike FAILED.
      case MESSAGE:
        getView().setVisibility(View.VISIBLE);
        pbLoading.setVisibility(View.GONE);
        llRetry.setVisibility(View.VISIBLE);
        btRetry.setVisibility(View.GONE);
        llEnd.setVisibility(View.GONE);
        break;
      default:
        break;
    }
  }
}
