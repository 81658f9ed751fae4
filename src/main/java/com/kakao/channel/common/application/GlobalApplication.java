package com.kakao.channel.common.application;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.google.firebase.FirebaseApp;
import com.kakao.base.application.BaseGlobalApplication;
import com.kakao.base.log.Logger;
import com.kakao.base.log.LoggerConfig;
import com.kakao.base.receiver.NetworkConnectivityReceiver;
import com.kakao.base.receiver.ScreenReceiver;
import com.kakao.channel.BuildConfig;
import com.kakao.channel.R;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.event.ApplicationEvent;
import com.kakao.channel.common.injector.modules.AppModule;
import com.kakao.channel.common.preferences.AccountPreference;
import com.kakao.channel.common.push.PushManager;
import com.kakao.digital_item.StoreManager;
import com.kakao.digital_item.StoreManagerConfiguration;
import com.kakao.digital_item.data.EntityRepository;
import com.kakao.digital_item.data.ItemEntity;
import com.kakao.emoticon.KakaoEmoticon;
import com.kakao.story.video.AndroidContext;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The app. Its setup runs in onCreate, after the base class has made the instance reachable: Api,
 * Consts, Policy and PushManager read it while their classes load. When setup is done both
 * initialization flags are set and a sticky ApplicationEvent reports the outcome; it is posted on
 * the main thread's queue, so a splash screen that registers in onStart still receives it.
 */
public class GlobalApplication extends BaseGlobalApplication {
    private AppComponent appComponent;
    private volatile boolean initializedApplication = false;
    private volatile boolean initializedService = false;

    public static GlobalApplication getGlobalApplicationContext() {
        return (GlobalApplication) BaseGlobalApplication.getGlobalApplicationContext();
    }

    @Override
    public LoggerConfig onCreateLoggerConfig() {
        return new LoggerConfig.Builder()
                .setStackPrefix("com.kakao")
                .setPrintLoggerLevel(BuildConfig.DEBUG ? 0 : BuildConfig.LOG_LEVEL)
                .build();
    }

    @Override
    public void onInitGlobalApplication() {
        ApplicationEvent event;
        try {
            appComponent = DaggerAppComponent.builder().appModule(new AppModule(this)).build();
            Logger.d("User-Agent: %s", Api.USER_AGENT);

            IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
            screenFilter.addAction(Intent.ACTION_USER_PRESENT);
            registerReceiver(new ScreenReceiver(this), screenFilter);
            registerReceiver(new NetworkConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

            AndroidContext.setContext(this);
            StoreManager.getInstance().init(new StoreManagerConfiguration.Builder(this).setDebugMode(BuildConfig.DEBUG).build());
            KakaoEmoticon.init(this, getString(R.string.kakao_app_key), null, null);
            initializedApplication = true;

            // Firebase reads its options from the google_* and project_id strings.
            FirebaseApp.initializeApp(this);
            // Its constructor asks Firebase for the push token.
            PushManager.getInstance();
            initializedService = true;

            initializeStickerItems(AccountPreference.getInstance().getAccessToken());
            event = new ApplicationEvent(ApplicationEvent.Status.InitializeComplete, null);
        } catch (RuntimeException e) {
            Logger.e(e);
            event = new ApplicationEvent(ApplicationEvent.Status.InitializeFailure, e.getMessage());
        }
        final ApplicationEvent result = event;
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().postSticky(result);
            }
        });
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    public boolean isInitalizeApplication() {
        return initializedApplication;
    }

    public boolean isInitializedService() {
        return initializedService;
    }

    /**
     * Called whenever the access token changes. With a token, the sticker list is seeded with the
     * built-in items when empty, then synced with the store (new items, expiry).
     */
    public void initializeStickerItems(String accessToken) {
        if (TextUtils.isEmpty(accessToken)) {
            return;
        }
        final StoreManager storeManager = StoreManager.getInstance();
        storeManager.getItemManagedService().loadAllAsync(new EntityRepository.OnLoadResultListener<List<ItemEntity>>() {
            @Override
            public void onLoadResult(List<ItemEntity> entities) {
                if (entities.isEmpty()) {
                    storeManager.initDefaultItems();
                }
                storeManager.checkNewItemsAndItemExpired();
            }
        });
    }
}
