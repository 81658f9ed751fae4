/*
 * Fills a ContextMenu from a menu resource, sets its header title and routes item clicks to one
 * listener. Callers construct it with a context, menu and resource id, optionally set a title and
 * listener, then call create. create inflates the resource, sets the title, lets the listener
 * adjust the menu and gives each item a click handler. All settings sit in one ContextMenuState
 * that those handlers read.
 */
package com.kakao.channel.article;

import android.content.Context;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

public class ContextMenuBuilder {

    private Context context;
    private ContextMenu menu;
    private ContextMenuState state;

    public ContextMenuBuilder(Context context, ContextMenu menu, int resourceId) {
        this.context = context;
        this.menu = menu;
        state = new ContextMenuState();
        state.menuResourceId = resourceId;
    }

    public ContextMenu create() {
        MenuInflater inflater = new MenuInflater(context);
        inflater.inflate(state.menuResourceId, menu);
        // The title is null if no setHeaderTitle call was made.
        menu.setHeaderTitle(state.title);
        if (state.listener != null) {
            state.listener.onPrepareContextMenu(menu);
        }
        // Handlers are attached after onPrepareContextMenu, so items the listener added there get
        // one too.
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // The listener is read at click time, so one set after create is still used.
                    // Without one, returning false leaves the click unhandled so normal menu
                    // dispatch goes on.
                    if (state.listener == null) {
                        return false;
                    }
                    return state.listener.onContextItemSelected(item);
                }
            });
        }
        return menu;
    }

    public ContextMenuBuilder setContextMenuListener(ContextMenuListener listener) {
        state.listener = listener;
        return this;
    }

    public ContextMenuBuilder setHeaderTitle(int resId) {
        return setHeaderTitle(context.getText(resId));
    }

    public ContextMenuBuilder setHeaderTitle(CharSequence title) {
        state.title = title;
        return this;
    }

    private static class ContextMenuState {
        CharSequence title;
        ContextMenuListener listener;
        int menuResourceId;

    }

    public interface ContextMenuListener {

        boolean onContextItemSelected(MenuItem menuItem);

        void onPrepareContextMenu(Menu menu);

    }
}
