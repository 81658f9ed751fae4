package com.kakao.base.model;

/**
 * Details of a model change handed to {@link BaseModel.ModelListener#onUpdated}. {@link BaseModel#update()}
 * hands none (null).
 */
public class ModelParam {
}
