/*
 * Adds page loading to ListPresenter; presenters call fetchMore at the list end.
 */
package com.kakao.channel.common.list;

public interface MoreableListPresenter extends ListPresenter {

  void fetchMore();
}
