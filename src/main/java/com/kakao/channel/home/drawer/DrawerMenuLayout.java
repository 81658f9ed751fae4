/*
 * Contract for a drawer row: expose its root view and fill it from a menu.
 */
package com.kakao.channel.home.drawer;

import android.view.View;

public interface DrawerMenuLayout {

    View getView();

    void bind(DrawerMenu dataItem);
}
