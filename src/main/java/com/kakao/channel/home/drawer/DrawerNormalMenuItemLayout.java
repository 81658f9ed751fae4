/*
 * Drawer row that adds a badge dot to the base title row. The row's destination host selects a
 * badge key, and that key's flag in BadgeManager decides whether the dot is shown.
 */
package com.kakao.channel.home.drawer;

import android.app.Activity;
import android.view.View;

import butterknife.BindView;

import com.kakao.base.annotation.LayoutId;
import com.kakao.channel.Host;
import com.kakao.channel.R;
import com.kakao.channel.home.badge.BadgeManager;

@LayoutId(R.layout.drawer_list_item)
public class DrawerNormalMenuItemLayout extends DrawerMenuItemLayout {

    @BindView(R.id.drawer_badge)
    View drawerBadge;

    public DrawerNormalMenuItemLayout(Activity activity) {
        super(activity);
    }

    private void checkBadgeStatus(DrawerMenu menu) {
        String badgeKey;
        // Requires a non-null destination, which the normal menus always build from a host.
        Host host = Host.fromString(menu.getWhereToGo().getHost());
        switch (host) {
            case Setting:
                badgeKey = "new_version_available";
                break;
            case Notices:
                badgeKey = "new_notice";
                break;
            default:
                // Hosts other than settings and notices fall back to an empty key instead of a
                // real badge.
                badgeKey = "";
                break;
        }
        // Both branches set visibility because rows are recycled, so a dot left visible by the
        // previous item must be hidden.
        if (BadgeManager.getInstance().getBadgeStatus(badgeKey)) {
            drawerBadge.setVisibility(View.VISIBLE);
        } else {
            drawerBadge.setVisibility(View.GONE);
        }
    }

    @Override
    public void bind(DrawerMenu menu) {
        super.bind(menu);
        checkBadgeStatus(menu);
    }
}
