/*
 * Draws one settings row from a SettingItemModel: the title, an optional badge, optional extra
 * text, a check box or an arrow, and a divider under a section's last row. bind may run many times
 * on the same view, so each branch sets both visibility states. It keeps the model so
 * SettingActivity's click listener can read it back with getSettingItemModel.
 */
package com.kakao.channel.setting;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.kakao.base.annotation.LayoutId;
import com.kakao.base.layout.BaseLayout;
import com.kakao.channel.R;

@LayoutId(com.kakao.channel.R.layout.setting_child_item)
public class SettingItemLayout extends BaseLayout {

    @BindView(android.R.id.title)
    TextView title;

    @BindView(R.id.badge)
    ImageView badge;

    @BindView(R.id.extra_info)
    TextView tvExtraInfo;

    @BindView(R.id.checkbox)
    CheckBox checkBox;

    @BindView(R.id.arrow)
    ImageView arrow;

    @BindView(R.id.last_child_divider)
    View lastChildDivider;

    /**
     * The last model bound; null until bind first runs.
     */
    private SettingItemModel model;

    public SettingItemLayout(Activity activity) {
        super(activity);
    }

    public void bind(SettingItemModel model, boolean isLastChild) {
        this.model = model;

        title.setText(model.getName());

        // INVISIBLE keeps the badge's space, so the row keeps the same shape whether or not the
        // badge shows.
        if (!model.isBadgeEnabled()) {
            badge.setVisibility(View.INVISIBLE);
        } else {
            badge.setVisibility(View.VISIBLE);
        }
        final String extraInfo = model.getExtraInfo();
        // Null and empty text both hide the extra text with GONE, which frees its space.
        if (!TextUtils.isEmpty(extraInfo)) {
            tvExtraInfo.setVisibility(View.VISIBLE);
            tvExtraInfo.setText(extraInfo);
        } else {
            tvExtraInfo.setVisibility(View.GONE);
        }

        if (model.getType() == SettingListAdapter.SettingChildItemType.CheckBox) {
            arrow.setVisibility(View.GONE);
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(model.isChecked());
        } else {
            arrow.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.GONE);
        }
        // The caller decides which row is last in its group.
        if (isLastChild) {
            lastChildDivider.setVisibility(View.VISIBLE);
        } else {
            lastChildDivider.setVisibility(View.GONE);
        }
    }

    public SettingItemModel getSettingItemModel() {
        return this.model;
    }
}
