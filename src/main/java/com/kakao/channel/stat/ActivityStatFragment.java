/*
 * Reuses DetailedStatFragment with no added code. Only its annotations set the DetailedStatLayout,
 * the activity tab type with its action id, and subscription turned off.
 */
package com.kakao.channel.stat;

import com.kakao.base.annotation.Layout;
import com.kakao.base.annotation.ScreenTabType;
import com.kakao.base.annotation.Subscribe;
import com.kakao.channel.common.constant.IulogConsts;

@Layout(DetailedStatLayout.class)
@ScreenTabType(actionId = IulogConsts.Action.A_287, id = IulogConsts.TypeConsts.activity)
@Subscribe(subscribe = false)
public class ActivityStatFragment extends DetailedStatFragment {

}
