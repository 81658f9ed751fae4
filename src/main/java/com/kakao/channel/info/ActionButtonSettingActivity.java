package com.kakao.channel.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.kakao.base.annotation.Layout;
import com.kakao.channel.ui.activity.ToolbarBaseOptionMenuHandleActivity;

/**
 * The action button of the channel's profile: its name (type), what it does (format) and the
 * addresses that format uses.
 */
@Layout(ActionButtonSettingLayout.class)
public class ActionButtonSettingActivity extends ToolbarBaseOptionMenuHandleActivity<ActionButtonSettingLayout> {

    /**
     * The button's name. id is the server's value and meta the action log's.
     */
    public enum ActionButtonType {
        RESERVE("reserve", "예약하기", "reserve"),
        BUY("buy", "구매하기", "buy"),
        INQUIRY("inquiry", "문의하기", "inquiry"),
        APP("app", "앱 실행하기", "app");

        public final String id;
        public final String name;
        public final String meta;

        ActionButtonType(String id, String name, String meta) {
            this.id = id;
            this.name = name;
            this.meta = meta;
        }

        /**
         * Null for an unknown id.
         */
        public static ActionButtonType getActionButtonType(String id) {
            for (ActionButtonType t : values()) {
                if (t.id.equals(id)) {
                    return t;
                }
            }
            return null;
        }
    }

    /**
     * What the button does. pos is the declaration index, which the presenter's format list uses.
     */
    public enum ActionButtonFormat {
        HOMEPAGE("homepage", "홈페이지 연결", "homepage"),
        APP_DOWN("app_down", "앱 실행/다운로드", "app_down"),
        TEL("tel", "전화 걸기", "tel");

        public final String id;
        public final String name;
        public final String meta;
        public final int pos;

        ActionButtonFormat(String id, String name, String meta) {
            this.id = id;
            this.name = name;
            this.meta = meta;
            this.pos = ordinal();
        }

        /**
         * Null for an unknown id.
         */
        public static ActionButtonFormat getActionButtonFormat(String id) {
            for (ActionButtonFormat f : values()) {
                if (f.id.equals(id)) {
                    return f;
                }
            }
            return null;
        }
    }

    ActionButtonSettingContract.Presenter presenter;

    public static Intent getIntent(Context context, long channelId) {
        return new Intent(context, ActionButtonSettingActivity.class).putExtra("extra.channel.id", channelId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ActionButtonSettingPresenter(this, getIntent().getLongExtra("extra.channel.id", -1), layout);
        presenter.init();
        setOptionsMenuListener(layout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back and up first offer to save unsaved changes.
     */
    @Override
    protected void onUpBackPress() {
        if (!presenter.onShowModeSelectDialog()) {
            super.onUpBackPress();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.end();
    }
}
