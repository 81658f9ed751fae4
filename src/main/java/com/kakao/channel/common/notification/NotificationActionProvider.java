package com.kakao.channel.common.notification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ActionProvider;

import com.kakao.base.util.ViewUtils;
import com.kakao.channel.R;
import com.kakao.channel.common.push.PushEvent;
import com.kakao.channel.common.push.PushManager;
import com.kakao.channel.util.UiUtils;

import de.greenrobot.event.EventBus;

/**
 * Badge showing the unread count from PushManager, refreshed by EventBus events.
 */
public class NotificationActionProvider extends ActionProvider {

    public interface ActionListener {
        void onClick();
    }

    ActionListener actionListener;
    TextView tvNewNotification;

    int count = 0;

    public NotificationActionProvider(Context context) {
        super(context);
        // EventBus throws if a subscriber registers twice. registerSticky also delivers any last
        // sticky event of the subscribed types right away.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this);
        }
    }

    private void update() {
        // Events can arrive before the view is inflated. The count is kept and applied when
        // onCreateActionView calls update.
        if (tvNewNotification == null)
            return;

        // Up to 0 hides the badge but keeps its space. 1 to 99 shows the exact number, and 100 or
        // more shows "99+", so 150 displays "99+".
        if (count <= 0) {
            tvNewNotification.setVisibility(View.INVISIBLE);
        } else if (count < 100) {
            tvNewNotification.setVisibility(View.VISIBLE);
            tvNewNotification.setText(String.valueOf(count));
        } else {
            tvNewNotification.setVisibility(View.VISIBLE);
            tvNewNotification.setText("99+");
        }
    }

    @Override
    public View onCreateActionView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.notification_center_action_view, null);
        this.tvNewNotification = (TextView) view.findViewById(R.id.tv_new_notification);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a click does nothing.
                if (actionListener != null) {
                    actionListener.onClick();
                }
            }
        });
        view.setOnLongClickListener(ViewUtils.CHEAT_SHEET_DISPLAYER);

        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.convertValueToDp(49.0f)));

        update();
        return view;
    }

    /**
     * Both handlers re-read the count from PushManager instead of the event. They run on the main
     * thread, so touching the view is allowed.
     */
    public void onEventMainThread(PushManager.NotificationCountEvent event) {
        this.count = PushManager.getInstance().getUnreadCount();
        update();
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void onEventMainThread(PushEvent pushEvent) {
        this.count = PushManager.getInstance().getUnreadCount();
        update();
    }
}
