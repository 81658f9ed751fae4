package com.kakao.channel.common.list;

/**
 * This class contains a reusable logic for a list.
 *
 */
public interface ListPresenter {

  /**
   * refresh data
   */
  void fetch();
}
