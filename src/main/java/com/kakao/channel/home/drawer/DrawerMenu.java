/*
 * Describes each drawer entry as a title, a destination Uri, a view type and a log action code,
 * with one subclass per kind of row. Subclasses add extra data, such as a channel count or an
 * image URI, and the adapter casts to them according to the view type. The shared menus are built
 * when this class is first loaded, using the global application context to resolve string
 * resources, so that context must already exist when the class is first loaded.
 */
package com.kakao.channel.home.drawer;

import android.net.Uri;

import com.kakao.channel.Host;
import com.kakao.channel.R;
import com.kakao.channel.common.application.GlobalApplication;
import com.kakao.channel.common.constant.IulogConsts;

import java.io.Serializable;

/**
 * Serializable. Every field a subclass adds must also be serializable for a whole menu list to be
 * written out.
 */
public abstract class DrawerMenu implements Serializable {

    public static final DrawerMenu NOTICE = new NormalDrawerMenu(
            R.string.drawer_menu_item_notification,
            Host.Notices.getHost(),
            IulogConsts.Action.A_13
    );
    public static final DrawerMenu SETTING = new NormalDrawerMenu(
            R.string.drawer_menu_item_setting,
            Host.Setting.getHost(),
            IulogConsts.Action.A_305
    );
    public static final DrawerMenu DIVIDER = new Separator();
    public static final DrawerMenu CREATE_CHANNEL = new CreateChannelDrawerMenu(
            R.string.drawer_menu_item_create_channel,
            Host.Create.getHost(),
            IulogConsts.Action.A_200
    );
    /**
     * The fixed tail of the drawer, in display order: create channel, a divider, settings,
     * notices. The array itself is public and non-final, so the array and its slots can be
     * replaced.
     */
    public static DrawerMenu STATIC_MENUS[] = new DrawerMenu[]{
            CREATE_CHANNEL,
            DIVIDER,
            SETTING,
            NOTICE
    };

    private final String title;
    private final Uri whereToGo;
    private final ViewType viewType;
    private final IulogConsts.Action actionCode;

    public IulogConsts.Action getActionCode() {
        return actionCode;
    }

    /**
     * Package-private, so only the nested subclasses and this package can create entries. Title,
     * destination and action are all null for a separator.
     */
    DrawerMenu(String title, ViewType viewType, Uri whereToGo, IulogConsts.Action actionCode) {
        this.title = title;
        this.viewType = viewType;
        this.whereToGo = whereToGo;
        this.actionCode = actionCode;
    }

    public String getTitle() {
        return title;
    }

    public ViewType getViewType() {
        return viewType;
    }

    public Uri getWhereToGo() {
        return whereToGo;
    }

    /**
     * The adapter uses each constant's ordinal as its view type and the number of constants as its
     * view type count. Reordering the constants changes those integers, and adding one raises the
     * count.
     */
    public enum ViewType {
        HEADER,
        NORMAL,
        CHANNEL,
        SEPARATOR,
        CHANNEL_MANAGE,
        CREATE_CHANNEL
    }

    public static class ChannelManagementDrawerMenu extends DrawerMenu {

        private int channelCount;

        public ChannelManagementDrawerMenu(int channelCount) {
            // The title always comes from one fixed string resource. The destination is built from
            // the ChannelManagement host name with no path.
            super(GlobalApplication.getGlobalApplicationContext().getString(R.string.drawer_menu_item_my_story_channel),
                    ViewType.CHANNEL_MANAGE,
                    Host.create(Host.ChannelManagement.toString(), null),
                    IulogConsts.Action.A_53);
            this.channelCount = channelCount;
        }

        public int getChannelCount() {
            return channelCount;
        }
    }

    public static class Separator extends DrawerMenu {

        public Separator() {
            // A separator carries no title, destination or action, so code that reads getWhereToGo
            // or getTitle on it gets null.
            super(null,
                    ViewType.SEPARATOR,
                    null,
                    null
            );
        }
    }

    public static class CreateChannelDrawerMenu extends DrawerMenu {

        public CreateChannelDrawerMenu(int title, String host, IulogConsts.Action actionCode) {
            super(GlobalApplication.getGlobalApplicationContext().getString(title),
                    ViewType.CREATE_CHANNEL,
                    Host.create(host, null),
                    actionCode
            );
        }
    }

    public static class NormalDrawerMenu extends DrawerMenu {

        public NormalDrawerMenu(int title, String host, IulogConsts.Action actionCode) {
            super(GlobalApplication.getGlobalApplicationContext().getString(title),
                    ViewType.NORMAL,
                    Host.create(host, null),
                    actionCode);
        }
    }

    public static class ChannelDrawerMenu extends DrawerMenu {

        private final String imageUri;

        public ChannelDrawerMenu(String title, String imageUri, long channelId) {
            // The destination is built from "channels" and the decimal channel id, so an id of 42
            // passes "channels" and "42".
            super(title,
                    ViewType.CHANNEL,
                    Host.create("channels", String.valueOf(channelId)),
                    IulogConsts.Action.A_52);
            this.imageUri = imageUri;
        }

        public String getImageUri() {
            return imageUri;
        }
    }

    public static class HeaderDrawerMenu extends DrawerMenu {

        private final String imageUri;

        public HeaderDrawerMenu(String userName, String imageUri) {
            // The user name serves as the title, and the destination is always the Account host
            // with no path.
            super(userName, ViewType.HEADER,
                    Host.create(Host.Account.toString(), null),
                    IulogConsts.Action.A_8);
            this.imageUri = imageUri;
        }

        public String getImageUri() {
            return imageUri;
        }
    }
}
