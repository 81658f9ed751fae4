/*
 * Response model holding two public lists of long ids, named comment and like.
 */
package com.kakao.channel.followers;

import com.kakao.base.model.BaseModel;

import java.util.List;

public class AbuseReportResultModel extends BaseModel {
    public List<Long> comment;
    public List<Long> like;
}
