/*
 * Maps the host part of the app's own URI scheme to constants and back, and builds URIs with this
 * scheme. Each constant's string is its URI host, and toString returns it.
 */
package com.kakao.channel;

import android.net.Uri;
import android.text.TextUtils;

import com.kakao.channel.common.PhaseConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * home host command of kakao channel schema
 */
public enum Host {
  Unknown("unknown"),
  Activities("activities"),
  Channels("channels"),
  Notifications("notifications"),
  Notices("notices"),
  Account("account"),
  Upgrade("upgrade"),
  Logout("logout"),
  Create("create"),
  Setting("setting"),
  Info("info"),
  BlockedUsers("blockedusers"),
  Login("login"),
  CS("cs"),
  ChannelManagement("channel_management"),
  ClearBadge("clearBadge"),
  SideMenuOpen("sideMenuOpen"),
  WebLink("weblink"),
  DeveloperOptions("developerOptions");

  /**
   * Filled once from values(), keyed by each host string, so lookups are case-sensitive.
   */
  private static final Map<String, Host> StringToHostMap;

  static {
    StringToHostMap = new HashMap<String, Host>();
    for (final Host host : Host.values()) {
      StringToHostMap.put(host.toString(), host);
    }
  }

  private String host;

  Host(final String host) {
    this.host = host;
  }

  /**
   * A non-empty query becomes a path segment, not a query string: Notices with "12" gives
   * authority notices and path /12.
   */
  public static Uri create(final String host, final String query) {
    final Uri.Builder builder = new Uri.Builder().scheme(PhaseConfig.SCHEME_KAKAO_CHANNEL).authority(host);
    if (!TextUtils.isEmpty(query)) {
      builder.appendPath(query);
    }
    return builder.build();
  }

  public static Uri create(final Host host, final String query) {
    return create(host.toString(), query);
  }

  /**
   * Unmatched or null strings fall back to Unknown, so callers never receive null.
   */
  public static Host fromString(final String host) {
    final Host intent = StringToHostMap.get(host);
    return intent == null ? Unknown : intent;
  }

  public String getHost() {
    return host;
  }

  @Override public String toString() {
    return host;
  }
}
