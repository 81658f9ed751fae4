package com.kakao.base.model;

import com.kakao.channel.common.constant.StringKeySet;

import java.util.ArrayList;

/**
 * 로그아웃 때 저장하기로 한 계정(이메일) 목록. The most recent account comes first, each once.
 */
public class AccountHistoryPreference extends BaseSharedPreference {

    private AccountHistoryPreference() {
        super("account.history.preference");
    }

    public static AccountHistoryPreference getInstance() {
        return getInstance(AccountHistoryPreference.class);
    }

    public void putHistory(String account) {
        ArrayList<String> history = getList(StringKeySet.account_history, String.class);
        history.remove(account);
        history.add(0, account);
        putList(StringKeySet.account_history, history);
    }

    /**
     * The account saved last, or null when none is kept.
     */
    public String getLatestHistory() {
        ArrayList<String> history = getList(StringKeySet.account_history, String.class);
        return history.isEmpty() ? null : history.get(0);
    }

    public void removeHistory(String account) {
        ArrayList<String> history = getList(StringKeySet.account_history, String.class);
        history.remove(account);
        putList(StringKeySet.account_history, history);
    }
}
