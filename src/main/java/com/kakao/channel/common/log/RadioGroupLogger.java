/*
 * Logs an action whose metadata names the selected radio button, matching the button's id to meta
 * by position.
 */
package com.kakao.channel.common.log;

import com.kakao.channel.common.constant.IulogConsts;

import java.util.ArrayList;
import java.util.List;

public class RadioGroupLogger {
    private String[] meta;
    private IulogConsts.Action action;
    private List<Integer> radioIds;

    public RadioGroupLogger(int[] radioIds, String[] meta, IulogConsts.Action action) {
        this.meta = meta;
        this.action = action;

        this.radioIds = new ArrayList<>();

        this.radioIds = new ArrayList<>();
        for(int id: radioIds) this.radioIds.add(id);
    }

    /**
     * indexOf gives -1 for an unknown id, and the bound check also skips ids beyond meta. With ids
     * {10, 20} and meta {"a", "b"}, onSelected(20) gives index 1 and logs radiobutton=b.
     */
    public void onSelected(int id) {
        int index = radioIds.indexOf(id);
        if (index < meta.length && index >= 0 ) {
            ScreenLogger.getInstance().actionlog(action,
                    ScreenLogger.MetaBuilder.create().add("radiobutton", meta[index]).build());
        }
    }

}
