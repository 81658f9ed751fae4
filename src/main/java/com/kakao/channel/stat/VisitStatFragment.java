/*
 * Visitor statistics page. It keeps DetailedStatFragment's behaviour and is tagged with the
 * detailed stat layout, action A_288 and the visit tab type.
 */
package com.kakao.channel.stat;

import com.kakao.base.annotation.Layout;
import com.kakao.base.annotation.ScreenTabType;
import com.kakao.base.annotation.Subscribe;
import com.kakao.channel.common.constant.IulogConsts;

@Layout(DetailedStatLayout.class)
@ScreenTabType(actionId = IulogConsts.Action.A_288, id = IulogConsts.TypeConsts.visit)
@Subscribe(subscribe = false)
public class VisitStatFragment extends DetailedStatFragment {
}
