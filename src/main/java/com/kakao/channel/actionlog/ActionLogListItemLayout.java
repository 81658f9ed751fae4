/*
 * Renders one ActionLog into a row view that can be bound again and again, and turns a tap into an
 * event on the default EventBus. The click listener is set once in the constructor and reads
 * whichever log the latest bind stored. The visibility flag changes only through onVisible and
 * onInvisible, and this class reads it only in isVisible.
 */
package com.kakao.channel.actionlog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.kakao.base.annotation.LayoutId;
import com.kakao.base.layout.BaseLayout;
import com.kakao.channel.R;

import de.greenrobot.event.EventBus;

/**
 * One log row: the message, the detail when the log has one, and the time. A tap posts an
 * ActionLogClickEvent with the log's type and scheme.
 */
@LayoutId(R.layout.actionlog_list_item)
public class ActionLogListItemLayout extends BaseLayout {
    private final TextView message;
    private final TextView detailTitle;
    private final TextView detailText;
    private final TextView time;
    private boolean isVisible = false;
    private ActionLog model;

    public ActionLogListItemLayout(Activity activity) {
        super(activity);
        message = findViewById(R.id.message);
        detailTitle = findViewById(R.id.tv_title);
        detailText = findViewById(R.id.text);
        time = findViewById(R.id.time);
        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The log is read when the tap happens, so a row bound to a new log reports that
                // log, not the one it first showed.
                EventBus.getDefault().post(new ActionLogClickEvent(model.getType(), model.getScheme()));
            }
        });
    }

    public void bind(ActionLog model) {
        this.model = model;
        message.setText(model.getMessage());
        ActionLogDetail detail = model.getDetail();
        // Both visibilities are set on every bind because a reused row may still show an earlier
        // log's detail; a row that showed a detail and is bound to a log without one hides both
        // views.
        detailTitle.setVisibility(detail == null ? View.GONE : View.VISIBLE);
        detailText.setVisibility(detail == null ? View.GONE : View.VISIBLE);
        if (detail != null) {
            detailTitle.setText(detail.getTitle());
            detailText.setText(detail.getText());
        }
        time.setText(model.getCreatedTime());
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void onInvisible() {
        isVisible = false;
    }

    public void onVisible() {
        isVisible = true;
    }
}
