/*
 * ListView adapter for the drawer. It maps each DrawerMenu's view type to one layout class and
 * reuses recycled rows by keeping the layout object in the row view's tag. Every call to getView
 * rebinds the row to the item at that position, so layouts must reset any state they set, such as
 * badge visibility.
 */
package com.kakao.channel.home.drawer;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Collections;
import java.util.List;

public class DrawerMenuAdapter extends BaseAdapter {

    /**
     * One view type per ViewType constant; ListView requires each getItemViewType result to lie
     * between zero and this count minus one.
     */
    public static final int VIEWTYPE_COUNT = DrawerMenu.ViewType.values().length;
    /**
     * Starts empty, so the list shows no rows until setData is called.
     */
    private List<DrawerMenu> menuItems = Collections.emptyList();

    private Activity activity;

    public DrawerMenuAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return menuItems.size();
    }

    @Override
    public Object getItem(int position) {
        return menuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself is the id, so ids are not stable when the list is replaced or
        // reordered.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        DrawerMenu drawerMenu = (DrawerMenu) getItem(position);
        // Uses the enum ordinal, so a SEPARATOR entry reports 3 with the current constant order.
        return drawerMenu.getViewType().ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DrawerMenuLayout menuItemLayout;
        View view;
        if (convertView == null) {
            // The ordinal is turned back into its constant to choose which layout class to create
            // for a fresh row.
            DrawerMenu.ViewType viewType = DrawerMenu.ViewType.values()[getItemViewType(position)];
            switch (viewType) {
                case HEADER:
                    menuItemLayout = new DrawerHeaderMenuItemLayout(activity);
                    break;
                case NORMAL:
                    menuItemLayout = new DrawerNormalMenuItemLayout(activity);
                    break;
                case CHANNEL_MANAGE:
                    menuItemLayout = new DrawerChannelManagementMenuItemLayout(activity);
                    break;
                case CHANNEL:
                    menuItemLayout = new ChannelDrawerMenuItemLayout(activity);
                    break;
                case SEPARATOR:
                    menuItemLayout = new DrawerMenuSeparatorLayout(activity);
                    break;
                case CREATE_CHANNEL:
                    menuItemLayout = new DrawerCreateChannelMenuItemLayout(activity);
                    break;
                default:
                    menuItemLayout = null;
                    break;
            }
            view = menuItemLayout.getView();
            // Storing the layout in the tag lets a recycled row find its layout again without
            // creating a new one.
            view.setTag(menuItemLayout);
        } else {
            view = convertView;
            // ListView only hands back a convertView of the same view type, so the tag holds the
            // right layout class for this item.
            menuItemLayout = (DrawerMenuLayout) view.getTag();

        }
        menuItemLayout.bind((DrawerMenu) getItem(position));
        return view;
    }

    @Override
    public int getViewTypeCount() {
        return VIEWTYPE_COUNT;
    }

    /**
     * Keeps the given list itself rather than a copy, then tells the list to redraw.
     */
    public void setData(List<DrawerMenu> menuItems) {
        this.menuItems = menuItems;
        notifyDataSetChanged();
    }
}
