/*
 * Sets up the settings list layout with a vertical divider decoration that draws the settings
 * divider drawable under every row except the last.
 */
package com.kakao.channel.setting.alert;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.kakao.base.annotation.LayoutId;
import com.kakao.base.log.Logger;
import com.kakao.channel.R;
import com.kakao.channel.common.list.RecyclerLayout;

@LayoutId(R.layout.setting_recycler_layout)
public class SettingRecyclerLayout extends RecyclerLayout {
    public SettingRecyclerLayout(Activity activity) {
        super(activity);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL) {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                RecyclerView.Adapter adapter = parent.getAdapter();
                // This holds the item count, not a position. With 5 items the last index is 4, so
                // only the row at position 4 gets no offset.
                int lastChildViewPos = adapter.getItemCount();
                Logger.e("Position: " + position + " / " + (lastChildViewPos - 1));

                // no divider below the last item
                if (position == lastChildViewPos - 1) {
                    return;
                }

                super.getItemOffsets(outRect, view, parent, state);
            }
        };
        // Replaces the default list divider; for a vertical list the decoration also takes the
        // offset height from this drawable.
        dividerItemDecoration.setDrawable(getActivity().getResources().getDrawable(R.drawable.setting_child_item_divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
    }
}
