package com.kakao.channel.createchannel;

import com.kakao.base.model.BaseModel;

/**
 * Result model of validation check API
 */
public class GeneralValidationCheckResult extends BaseModel {
  String message;
  int status;

  public String getMessage() {
    return message;
  }

  /**
   * The presenter treats 0 as available and every other value as unavailable.
   */
  public int getStatus() {
    return status;
  }
}
