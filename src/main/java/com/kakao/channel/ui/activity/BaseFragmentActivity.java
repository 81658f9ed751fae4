/*
 * Base activity that builds its screen layout from a class annotation, routes navigation,
 * transitions and event handling through a delegate, and reacts to EventBus events on the main
 * thread. onCreate calls createLayout, which creates the layout and hands it to setContentView;
 * that stores it in the delegate and in the layout field, which the event handlers and dialogs
 * need. The delegate is built in createBaseActivityDelegate and kept in extendedDelegator, so
 * every method here that uses it relies on that factory having run first. Auth events that need a
 * forced logout show a dialog that restarts HomeActivity with the Logout host.
 */
package com.kakao.channel.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.kakao.base.activity.ActivityCurrentStatus;
import com.kakao.base.annotation.Layout;
import com.kakao.base.layout.BaseLayout;
import com.kakao.base.log.Logger;
import com.kakao.channel.HomeActivity;
import com.kakao.channel.Host;
import com.kakao.channel.R;
import com.kakao.channel.article.event.GoProfileHomeEvent;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.event.AuthEvent;
import com.kakao.channel.common.event.UIEvent;
import com.kakao.channel.util.ActivityUtils;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.EnumSet;

abstract public class BaseFragmentActivity<T extends BaseLayout> extends com.kakao.base.activity.BaseFragmentActivity implements IBaseActivity<T> {
    protected T layout;
    protected boolean isAuthEventProcessing = false;
    /**
     * Same object the factory returns to the base class, kept here with its full type so the
     * extended delegate calls can reach it.
     */
    private BaseActivityDelegate extendedDelegator;


    private static final EnumSet<ActivityCurrentStatus> FRAGMENT_COMMIT_POSSIBLE_ACTIVITY_CURRENT_STATUSES = EnumSet.of(
            ActivityCurrentStatus.onCreate,
            ActivityCurrentStatus.onStart,
            ActivityCurrentStatus.onResume,
            ActivityCurrentStatus.onPause);

    /**
     * Looks up the declared method obtain of android.text.TextLine by reflection, makes it
     * accessible and calls it three times. Any exception, such as a missing class or method on
     * this platform version, is only printed, so onDestroy still reaches super.onDestroy.
     */
    private void releaseSystemResource() {
        try {
            String className = "android.text.TextLine";
            Class<?> classTextLine = Class.forName(className);
            final Method method = classTextLine.getDeclaredMethod("obtain");

            AccessController.doPrivileged(new PrivilegedAction<Object>() {
                @Override
                public Object run() {
                    method.setAccessible(true);
                    return null;
                }
            });

            // The class object is passed as the receiver; reflection ignores the receiver when the
            // method is static.
            method.invoke(classTextLine);
            method.invoke(classTextLine);
            method.invoke(classTextLine);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void createLayout() {
        Layout layoutAnnotation = self.getClass().getAnnotation(Layout.class);
        if (layoutAnnotation != null) {
            Class<? extends BaseLayout> layoutClazz = layoutAnnotation.value();
            try {
                Constructor<? extends BaseLayout> constructor = layoutClazz.getConstructor(Activity.class);
                // The cast to T is unchecked, so the annotated class must match the activity's
                // type argument.
                setContentView((T)constructor.newInstance(this));
            } catch (InstantiationException e) {
                Logger.e(e);
            } catch(IllegalAccessException e) {
                Logger.e(e);
            } catch (InvocationTargetException e) {
                Logger.e(e);
            } catch (NoSuchMethodException e) {
                Logger.e(e);
            }
        }
    }

    public T getLayout() {
        return layout;
    }

    public void goToSignup() {
        extendedDelegator.goToSignup();
    }

    /**
     * Skipped while finishing, because showing a dialog then would target a window that is going
     * away. On confirm the user is sent to HomeActivity with the Logout host and this activity
     * closes.
     */
    public void notStoryUser() {
        if(isFinishing()) {
            return;
        }

        layout.showDialog(getString(R.string.not_story_user), new Runnable() {
            @Override
            public void run() {
                ActivityUtils.startActivity(self
                        , HomeActivity.getIntent(self, Host.create(Host.Logout, null))
                        , "activity_transition_common");
                self.finish();
            }
        }, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the delegate created by the base class exists before
        // setContentView forwards the layout to it.
        createLayout();
    }

    @Override
    protected void onDestroy() {
        // Called before super.onDestroy so the reflection call runs while the activity is still
        // being torn down rather than after.
        releaseSystemResource();
        super.onDestroy();
    }

    @Override
    public void onEventMainThread(UIEvent event) {
        // Events arriving after finish starts or before a layout exists are dropped and stay
        // sticky, so a later subscriber can still receive them.
        if(isFinishing() || layout == null) {
            return;
        }
        // Removing the sticky copy stops EventBus from handing the same event to activities that
        // register later.
        EventBus.getDefault().removeStickyEvent(event);
        extendedDelegator.applyUiEvent(event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up button is logged and handled by the delegate; its return value tells the
        // framework whether the press was consumed.
        if(item.getItemId() == android.R.id.home) {
            actionlog(IulogConsts.Action.A_1);
            return extendedDelegator.onUpPressed();
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Same flow as notStoryUser but with the deleted email message: skipped while finishing, and
     * on confirm the user is logged out through HomeActivity and this activity finishes.
     */
    public void requireEmail() {
        if(isFinishing()) {
            return;
        }

        layout.showDialog(getString(R.string.deleted_email), new Runnable() {
            @Override
            public void run() {
                ActivityUtils.startActivity(self
                        , HomeActivity.getIntent(self, Host.create(Host.Logout, null))
                        , "activity_transition_common");
                self.finish();
            }
        }, false);
    }

    @Override
    public void setContentView(T layout) {
        // The delegate gets the layout first; the field is set afterwards, so code reading
        // getLayout sees the new layout only once the delegate has it.
        extendedDelegator.setContentView(layout);
        this.layout = layout;
    }

    public void startActivity(Intent intent, String animType) {
        // The transition is installed on the intent before launch because the started activity
        // receives the intent as it stands at startActivity; the open transition is applied only
        // after the launch call.
        extendedDelegator.installTransition(intent, animType);
        startActivity(intent);
        extendedDelegator.applyOpenTransition(animType);
    }

    public void startActivityForResult(Intent intent, int requestCode, String animType) {
        extendedDelegator.installTransition(intent, animType);
        // Same ordering as startActivity with a transition, with the request code passed through
        // so onActivityResult later gets it back.
        startActivityForResult(intent, requestCode);
        extendedDelegator.applyOpenTransition(animType);
    }

    @Override
    protected BaseActivityDelegate createBaseActivityDelegate(Activity activity) {
        extendedDelegator = new BaseActivityDelegate(activity);
        return extendedDelegator;
    }

    @Override
    public void onEventMainThread(AuthEvent event) {
        // Once one auth event has been taken, every later AuthEvent on this instance is dropped
        // unless a subclass clears the protected flag.
        if(isAuthEventProcessing) {
            return;
        }

        isAuthEventProcessing = true;
        EventBus.getDefault().removeStickyEvent(event);

        AuthEvent.Status status = event.status;
        // RequireEmail and NotStoryUser get local dialogs that lead to logout; every other status
        // is left to the delegate.
        if (status == AuthEvent.Status.RequireEmail) {
            requireEmail();
        } else if(status == AuthEvent.Status.NotStoryUser) {
            notStoryUser();
        } else {
            extendedDelegator.applyAuthEvent(event);
        }
    }

    public void onEventMainThread(GoProfileHomeEvent event) {
        // Ids below 1, such as 0 or -1, are ignored and never reach the delegate.
        if(event.getId() < 1) {
            return;
        }

        extendedDelegator.applyGoProfileHomeEvent(event);
    }
}
