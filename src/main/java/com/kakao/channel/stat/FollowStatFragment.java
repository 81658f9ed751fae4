/*
 * Reuses the detailed statistics tab of DetailedStatFragment unchanged, adding only its own
 * ScreenTabType action and id for the follow tab.
 */
package com.kakao.channel.stat;

import com.kakao.base.annotation.Layout;
import com.kakao.base.annotation.ScreenTabType;
import com.kakao.base.annotation.Subscribe;
import com.kakao.channel.common.constant.IulogConsts;

@Layout(DetailedStatLayout.class)
@Subscribe(subscribe = false)
@ScreenTabType(actionId = IulogConsts.Action.A_24, id = IulogConsts.TypeConsts.follow)
public class FollowStatFragment extends DetailedStatFragment {
}
