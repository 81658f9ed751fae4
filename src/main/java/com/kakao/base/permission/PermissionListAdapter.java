/*
 * A ListView adapter over PermissionModel rows. Each row shows an icon and a title, plus a
 * description that is shown or hidden on tap. The collapse state lives in the model rather than in
 * the row view, so recycled views redraw correctly. The presenter replaces the contents through
 * setData.
 */
package com.kakao.base.permission;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kakao.channel.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionListAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Owned by the adapter. setData copies entries into it, so clearing the presenter's own list
     * does not change the rows shown.
     */
    List<PermissionModel> permissionModels;

    public PermissionListAdapter(Activity activity) {
        this.activity = activity;
        permissionModels = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return permissionModels.size();
    }

    @Override
    public PermissionModel getItem(int position) {
        return permissionModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PermissionModel permissionModel = getItem(position);

        // Inflates only when there is no recycled view. The holder rides on the tag, so view
        // lookups happen once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.permission_item, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();

        viewHolder.permissionIcon.setImageResource(permissionModel.permissionIconResId);
        viewHolder.permissionTitle.setText(permissionModel.permissionTitleResId);
        // A fresh listener on every bind captures this position's model, so a recycled view never
        // toggles the model it showed before. A tap flips the flag and redraws all rows.
        viewHolder.permissionItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionModel.isCollapsed = !permissionModel.isCollapsed;
                notifyDataSetChanged();
            }
        });

        // GONE hides the description and frees its space. The text is set only when the
        // description is visible.
        if (permissionModel.isCollapsed) {
            viewHolder.permissionDescription.setVisibility(View.GONE);
        } else {
            viewHolder.permissionDescription.setVisibility(View.VISIBLE);
            viewHolder.permissionDescription.setText(permissionModel.permissionDescriptionResId);
        }

        // selected is true while the row is collapsed.
        viewHolder.collapseButton.setSelected(permissionModel.isCollapsed);
        return convertView;
    }

    public void setData(List<PermissionModel> permissionModels) {
        this.permissionModels.clear();
        this.permissionModels.addAll(permissionModels);
        notifyDataSetChanged();
    }

    static class ViewHolder {
        @BindView(R.id.ll_permission)
        View permissionItem;

        @BindView(R.id.iv_permission_content_icon)
        ImageView permissionIcon;

        @BindView(R.id.tv_permission_content_title)
        TextView permissionTitle;

        @BindView(R.id.tv_permission_content_desc)
        TextView permissionDescription;

        @BindView(R.id.iv_permission_content_close)
        View collapseButton;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
