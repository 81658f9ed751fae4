package com.kakao.base.activity;

import com.kakao.channel.common.constant.IulogConsts;

import java.util.Map;

public interface ActionLoggable {

    /**
     * action log
     *
     * @param action Action
     * @see IulogConsts.Action
     */
    public void actionlog(final IulogConsts.Action action);

    /**
     * action log
     *
     * @param action     Action
     * @param parameters Action 관련 연관 data
     * @see IulogConsts.Action
     */
    public void actionlog(final IulogConsts.Action action, Map<String, String> parameters);

}
