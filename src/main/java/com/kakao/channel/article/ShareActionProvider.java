package com.kakao.channel.article;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import androidx.core.view.ActionProvider;

import com.kakao.base.util.ViewUtils;

/**
 * The share button of the article menu, and the base of the other icon buttons of menus; a tap
 * goes to the listener.
 */
public class ShareActionProvider extends ActionProvider {

    public interface ActionListener {
        void onClick();
    }

    ActionListener actionListener;

    public ShareActionProvider(Context context) {
        super(context);
    }

    @Override
    public View onCreateActionView() {
        return null;
    }

    /**
     * The button shows the menu item's icon, and its title on a long press.
     */
    @Override
    public View onCreateActionView(MenuItem forItem) {
        ImageButton button = new ImageButton(getContext(), null, androidx.appcompat.R.attr.actionButtonStyle);
        button.setImageDrawable(forItem.getIcon());
        button.setContentDescription(forItem.getTitle());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing.
                if (actionListener != null) {
                    actionListener.onClick();
                }
            }
        });
        button.setOnLongClickListener(ViewUtils.CHEAT_SHEET_DISPLAYER);
        return button;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }
}
