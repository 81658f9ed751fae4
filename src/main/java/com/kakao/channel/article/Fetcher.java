/*
 * Abstract base for objects that load data in pages. It declares fetch, fetchMore and status
 * queries, plus an isError flag that subclasses set and callers read through isError().
 */
package com.kakao.channel.article;

import com.kakao.base.model.BaseModel;

public abstract class Fetcher  extends BaseModel {
    protected boolean isError;

    public abstract boolean isFetching();

    public abstract void fetch();

    public abstract void fetchMore();

    public abstract boolean hasMoreToFetch();

    public boolean isError() {
        return isError;
    }

}
