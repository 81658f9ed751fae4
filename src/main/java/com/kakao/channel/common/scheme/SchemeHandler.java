/*
 * Dispatches app-scheme URIs to per-host handlers. One instance, created lazily through a holder
 * class, fills a map from Host to HostHandlerFactory once in its constructor; invoke then parses
 * the URI's host, looks up the factory, builds a fresh handler bound to the calling activity and
 * passes it the URI. A missing factory or a null handler ends the call quietly.
 */
package com.kakao.channel.common.scheme;

import android.app.Activity;
import android.net.Uri;

import com.kakao.base.log.Logger;
import com.kakao.channel.Host;

import java.util.HashMap;
import java.util.Map;

public class SchemeHandler {


    /**
     * Factories may return null to refuse an activity, as the login and side-menu factories do for
     * anything but HomeActivity.
     */
    public interface HostHandlerFactory {
        HostHandler build(Activity activity);
    }

    public interface HostHandler {
        void handle(Uri uri);
    }

    public static SchemeHandler getInstance() {
        // The holder class is initialized only on first use, and JVM class initialization
        // guarantees a single instance even across threads.
        return LazyHolder.INSTANCE;
    }

    private static class LazyHolder {
        static final SchemeHandler INSTANCE = new SchemeHandler();
    }

    public void registerHostInvoker() {
    }

    protected Activity activity;

    protected Map<Host, HostHandlerFactory> hostInvokerFactories = new HashMap<>();

    private SchemeHandler() {
        init();
    }

    /**
     * Each Host key maps to one factory; a repeated put with the same key would replace the
     * earlier entry.
     */
    private void init() {
        hostInvokerFactories.put(Host.Channels, new ChannelsHostHandlerFactory());
        hostInvokerFactories.put(Host.Create, new CreateHostHandlerFactory());
        hostInvokerFactories.put(Host.Notifications, new NotificationsHostHandlerFactory());
        hostInvokerFactories.put(Host.Notices, new NoticesHostHandlerFactory());
        hostInvokerFactories.put(Host.Account, new AccountHostHandlerFactory());
        hostInvokerFactories.put(Host.Setting, new SettingHostHandlerFactory());
        hostInvokerFactories.put(Host.BlockedUsers, new BlockedUsersHostHandlerFactory());
        hostInvokerFactories.put(Host.CS, new CSHostHandlerFactory());
        hostInvokerFactories.put(Host.ChannelManagement, new ChannelManagementHostHandlerFactory());
        hostInvokerFactories.put(Host.Upgrade, new UpgradeHostHandlerFactory());
        hostInvokerFactories.put(Host.Logout, new LogoutHostHandlerFactory());
        hostInvokerFactories.put(Host.Login, new LoginHostHandlerFactory());
        hostInvokerFactories.put(Host.ClearBadge, new ClearBadgeHostHandlerFactory());
        hostInvokerFactories.put(Host.SideMenuOpen, new SideMenuOpenHostHandlerFactory());
        hostInvokerFactories.put(Host.WebLink, new WebLinkHostHandlerFactory());
        hostInvokerFactories.put(Host.DeveloperOptions, new DeveloperOptionsHostHandlerFactory());
    }

    private HostHandlerFactory lookupByHost(Host host) {
        return hostInvokerFactories.get(host);
    }

    /**
     * Nothing is cached between calls: each invoke builds a new handler bound to the activity
     * passed in.
     */
    public void invoke(Activity activity, Uri uri) {
        if (uri == null) {
            return;
        }

        Logger.d(uri.toString());
        Host host = Host.fromString(uri.getHost());
        HostHandlerFactory factory = lookupByHost(host);
        if (factory != null) {
            HostHandler hostHandler = factory.build(activity);
            if (hostHandler != null) {
                hostHandler.handle(uri);
            }
        }
    }

}
