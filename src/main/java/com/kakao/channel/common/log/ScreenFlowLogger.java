/*
 * Batches IULog records and sends them through the channel API. add skips null records, and log
 * enqueues the whole batch as one asynchronous call and then empties the queue.
 */
package com.kakao.channel.common.log;

import com.kakao.base.log.Logger;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.api.ApiListenerModel;
import com.kakao.channel.common.model.ErrorModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class ScreenFlowLogger {

    public static class Builder {

        private Builder() {}

        public static Builder createInstance() {
            return new Builder();
        }

        private final List<IULog> iuLogs = new ArrayList<>();

        public Builder add(IULog log) {
            if (log != null) {
                iuLogs.add(log);
            }
            return this;
        }

        /**
         * Synchronized, so two flushes on the same builder cannot interleave their send and clear.
         */
        public synchronized void log() {
            if(iuLogs == null) return;

            Logger.d("iulog =%s", iuLogs);
            Call sendlog = Api.CHANNEL_SERVICE.sendLog(iuLogs);
            ApiListenerModel<Void, ErrorModel> listener = new ApiListener<Void>() {
                @Override
                public void onApiSuccess(Void aVoid) {
                }
            };
            // The success callback does nothing, and skipError is set on the listener before
            // enqueueing.
            listener.skipError();
            sendlog.enqueue(listener);
            // Clearing after enqueueing means each log call sends only the records added since the
            // previous call.
            iuLogs.clear();
        }

    }
}
