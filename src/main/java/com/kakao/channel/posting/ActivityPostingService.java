/*
 * Runs posting work in the background for a BasePostingModel carried in an intent extra. getIntent
 * and getDeleteIntent build the post and delete intents. start sends a post through startService
 * before Android O and through enqueueWork from O on. onHandleWork then routes each intent by its
 * action, either to PostingService.post or to the model's cancel.
 */
package com.kakao.channel.posting;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;

import com.kakao.base.log.Logger;
import com.kakao.channel.common.application.GlobalApplication;
import com.kakao.channel.posting.model.BasePostingModel;

public class ActivityPostingService extends JobIntentService {

    public static final String EXTRA_BASE_POSTING_MODEL = "extra.BasePostingModel";
    public static final String ACTION_POST = "action.Post";
    public static final String ACTION_DELETE = "action.Delete";
    /**
     * enqueueWork expects one job id per service class, so every enqueue of this service reuses
     * this constant.
     */
    public static final int JOB_ID_ActivityPostingService = 100;

    public ActivityPostingService() {
        Logger.d("ActivityPostingService has been created.");
    }

    /**
     * Handles ACTION_DELETE by cancelling the model stored under EXTRA_BASE_POSTING_MODEL.
     */
    private void deleteCache(Bundle extras) {
        BasePostingModel basePostingModel = extras.getParcelable(EXTRA_BASE_POSTING_MODEL);
        Logger.d("delete");
        basePostingModel.cancel();
    }

    /**
     * Handles ACTION_POST by passing the model to the PostingService singleton.
     */
    private void doPartialJob(Bundle extras) {
        BasePostingModel basePostingModel = extras.getParcelable(EXTRA_BASE_POSTING_MODEL);
        Logger.d("post");
        PostingService.getInstance().post(basePostingModel);
    }

    public static Intent getDeleteIntent(Context context, BasePostingModel basePostingModel) {
        return new Intent(context, ActivityPostingService.class)
                .setAction(ACTION_DELETE)
                .putExtra(EXTRA_BASE_POSTING_MODEL, basePostingModel);
    }

    public static Intent getIntent(Context context, BasePostingModel basePostingModel) {
        return new Intent(context, ActivityPostingService.class)
                .setAction(ACTION_POST)
                .putExtra(EXTRA_BASE_POSTING_MODEL, basePostingModel);
    }

    /**
     * Uses the application context so callers need no Context of their own; the same post intent
     * is sent on every Android version, only the delivery path differs.
     */
    public static void start(BasePostingModel basePostingModel) {
        Context context = GlobalApplication.getGlobalApplicationContext();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            context.startService(ActivityPostingService.getIntent(context, basePostingModel));
        } else {
            JobIntentService.enqueueWork(context, ActivityPostingService.class, JOB_ID_ActivityPostingService, ActivityPostingService.getIntent(context, basePostingModel));
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * 기본적으로 worker 스레드에서 실행 시키게 되며 intent 로 부터 새롭게 할일을 실행 시키게 된다.
     */
    @Override
    protected void onHandleWork(Intent intent) {
        Bundle extras = intent.getExtras();
        String action = intent.getAction();
        // Intents without extras or without an action are dropped, and any action other than post
        // or delete falls through both branches and does nothing.
        if(extras == null || TextUtils.isEmpty(action)) {
            return;
        }
        if(ACTION_POST.equals(action)) {
            doPartialJob(extras);
        }else if(ACTION_DELETE.equals(action)) {
            deleteCache(extras);
        }
    }
}
