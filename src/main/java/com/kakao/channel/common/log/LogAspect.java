/*
 * Turns a click on a tagged view into an action log. beforeOnClick reads the tag stored under
 * ActionLogger.TAGKEY on the join point's first argument and hands the resolved action to the
 * shared ScreenLogger.
 */
package com.kakao.channel.common.log;

import android.view.View;
import android.widget.CheckBox;

import com.kakao.base.log.Logger;
import com.kakao.channel.common.constant.IulogConsts;

import java.util.Map;

import org.aspectj.lang.JoinPoint;

public class LogAspect {

    public void clickEvent(View v) {
    }


    public void beforeOnClick(JoinPoint thisJoinPoint) {

        Object[] args = thisJoinPoint.getArgs();

        if (args.length > 0 && args[0] instanceof View) {
            View view = ((View) args[0]);
            final Object tag = view.getTag(ActionLogger.TAGKEY);
            if (tag != null) {
                if (tag instanceof IulogConsts.Action) {
                    IulogConsts.Action action = (IulogConsts.Action)tag;
                    Logger.d("ActionCode: " + action.name());
                    ScreenLogger.getInstance().actionlog(action);
                } else if (tag instanceof Map) {
                    Map map = (Map) tag;
                    Logger.d("ActionCode Map : " + map.toString());
                    CheckBox checkBox = (CheckBox)view;
                    ScreenLogger.getInstance().actionlog((IulogConsts.Action) map.get(checkBox.isChecked()));
                }
            }
        }
    }
}
