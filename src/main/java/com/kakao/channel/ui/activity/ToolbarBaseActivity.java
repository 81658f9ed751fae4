/*
 * Hosts a screen inside a shared toolbar frame. On creation it inflates the frame layout, taken
 * from the intent extra or the default, and installs the frame's Toolbar as the support action
 * bar. It then builds the screen's layout object by reflection from the Layout annotation on the
 * runtime class. The View-based setContentView and addContentView calls place children in the
 * frame's content_layout container, not the window root, so the toolbar survives. Event bus
 * callbacks for UI, auth and profile events are passed to the delegate kept from
 * createBaseActivityDelegate.
 */
package com.kakao.channel.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.kakao.base.activity.BaseFragmentActivity;
import com.kakao.base.annotation.Layout;
import com.kakao.base.log.Logger;
import com.kakao.channel.Host;
import com.kakao.channel.R;
import com.kakao.channel.article.event.GoProfileHomeEvent;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.event.AuthEvent;
import com.kakao.channel.common.event.UIEvent;
import com.kakao.channel.common.scheme.SchemeHandler;
import com.kakao.channel.util.ActivityUtils;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public abstract class ToolbarBaseActivity<T extends ToolbarBaseLayout> extends BaseFragmentActivity {

    /**
     * Frame layout used unless the launching intent carries EXTRA_TOOLBAR_LAYOUT.
     */
    protected static final int BASE_LAYOUT_RES_ID = R.layout.activity_toolbar_base_layout;

    public static final String EXTRA_TOOLBAR_LAYOUT = "extra_toolbar_layout";

    /**
     * Read only by initializeLayout, so onCreate must set it from the intent before
     * initializeContentView runs.
     */
    private int layoutResId = BASE_LAYOUT_RES_ID;

    /**
     * The content_layout container inside the inflated frame; null until initializeLayout runs.
     */
    private ViewGroup contentView;

    private BaseActivityDelegate extendedDelegator;

    protected Toolbar toolbar;

    /**
     * Set on the first AuthEvent and never cleared in this class, so later auth events reaching
     * this activity are ignored.
     */
    protected boolean isAuthEventProcessing = false;

    protected T layout;

    @Override
    protected BaseActivityDelegate createBaseActivityDelegate(Activity self) {
        // A typed reference is kept so the event handlers can call the delegate's apply methods
        // directly.
        extendedDelegator = new BaseActivityDelegate(self);
        return extendedDelegator;
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        // Builds the frame lazily if nothing has set content yet; unlike setContentView, existing
        // children are kept and the new view is appended.
        if (contentView == null) {
            initializeLayout();
        }
        contentView.addView(view, params);
    }

    @Override
    public void finish() {
        super.finish();
        ActivityUtils.finishActivity(this);
    }

    public T getLayout() {
        return layout;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void notStoryUser() {
        if (this.isFinishing()) {
            return;
        }

        // The dialog's action runs the Logout scheme through SchemeHandler; the isFinishing check
        // above skips the dialog on a closing activity.
        layout.showDialog(getString(R.string.not_story_user), new Runnable() {
            @Override
            public void run() {
                SchemeHandler.getInstance().invoke(ToolbarBaseActivity.this.self, Host.create(Host.Logout, null));
            }
        }, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().hasExtra(EXTRA_TOOLBAR_LAYOUT)) {
            // The default passed here only matters if the extra's value cannot be read as an int,
            // since hasExtra was already checked.
            layoutResId = getIntent().getIntExtra(EXTRA_TOOLBAR_LAYOUT, BASE_LAYOUT_RES_ID);
        }

        // 최초 root content view 를 설정하고 이를 기반으로 createLayout() 수행(Inflate)
        initializeContentView();
        // Must follow initializeContentView, because ToolbarBaseLayout.init configures the support
        // action bar, so the toolbar has to be installed before the layout constructor runs.
        createLayout();
    }

    public void onEventMainThread(UIEvent event) {
        // UI events are dropped until the layout exists, for example when createLayout failed or
        // found no annotation; the sticky event is then left on the bus.
        if (isFinishing() || layout == null) {
            return;
        }
        EventBus.getDefault().removeStickyEvent(event);
        extendedDelegator.applyUiEvent(event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home; it is logged, routed to
        // onUpBackPress and consumed.
        if (item.getItemId() == android.R.id.home) {
            actionlog(IulogConsts.Action.A_1);
            onUpBackPress();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void requireEmail() {
        if (this.isFinishing()) {
            return;
        }

        layout.showDialog(getString(R.string.deleted_email), new Runnable() {
            @Override
            public void run() {
                SchemeHandler.getInstance().invoke(ToolbarBaseActivity.this.self, Host.create(Host.Logout, null));
            }
        }, false);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Clears any earlier content but keeps the frame, then inflates the resource into the
        // content container.
        initializeContentView();

        getLayoutInflater().inflate(layoutResID, contentView);
    }

    /**
     * set the title of toolbar
     * 
     * @param title
     *            the resource id of string(R.string.xxx)
     */
    public void setToolbarTitle(int title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void onEventMainThread(AuthEvent event) {
        if (isAuthEventProcessing)
            return;

        isAuthEventProcessing = true;

        EventBus.getDefault().removeStickyEvent(event);
        if (event.status == AuthEvent.Status.RequireEmail) {
            requireEmail();
        } else if (event.status == AuthEvent.Status.NotStoryUser) {
            notStoryUser();
        } else {
            extendedDelegator.applyAuthEvent(event);
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        initializeContentView();
        contentView.addView(view, params);
    }

    /**
     * The delegate receives the layout before the field is set; after this,
     * onEventMainThread(UIEvent) stops ignoring events.
     */
    public void setContentView(T layout) {
        extendedDelegator.setContentView(layout);
        this.layout = layout;
    }

    public void onEventMainThread(GoProfileHomeEvent event) {
        // Ids of 0 or below are ignored.
        if (event.getId() < 1)
            return;
        extendedDelegator.applyGoProfileHomeEvent(event);
    }

    /**
     * DrawerLayout 등의 확장시, 확장을 위해 외부에서 필요한 부분을 수행할 수 있도록 제공된다.
     * 레이아웃 셋업 이전에 호출되기 때문에 extended Layout 에서 필요한 개체를 새롭게 할당할 수 있다.
     */
    public void initializeExtensions() {
    }

    private void createLayout() {
        // Uses the runtime class, so a subclass's annotation is found. The annotated class needs a
        // public constructor taking an Activity; if it has none or the constructor throws, the
        // error is only logged and layout stays null.
        Layout layoutAnnotation = self.getClass().getAnnotation(Layout.class);
        if (layoutAnnotation != null) {
            @SuppressWarnings("unchecked")
            Class<? extends T> layoutClass = (Class<? extends T>) layoutAnnotation.value();
            try {
                Constructor<? extends T> constructor = layoutClass.getConstructor(Activity.class);
                T layout = constructor.newInstance(this);

                setContentView(layout);
            } catch (InstantiationException e) {
                Logger.e(e);
            } catch (IllegalAccessException e) {
                Logger.e(e);
            } catch (InvocationTargetException e) {
                Logger.e(e);
            } catch (NoSuchMethodException e) {
                Logger.e(e);
            }
        }
    }

    private void initializeContentView() {
        if (contentView == null) {
            initializeLayout();
        } else {
            // The container is reused; removing its children lets a second setContentView replace
            // the first instead of stacking on it.
            contentView.removeAllViews();
        }
    }

    private void initializeLayout() {
        ViewGroup root = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        // The whole window content is cleared, and the frame is inflated with attachToRoot false
        // so it can be added with explicit full-size params.
        root.removeAllViews();
        // Root viewgroup 에 layoutResId 를 기반으로 새로운 View 생성
        View layoutView = getLayoutInflater().inflate(layoutResId, root, false);
        root.addView(layoutView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // 생성된 Root view 내에서 필요한 content layout 과 Toolbar 를 설정
        contentView = (ViewGroup) layoutView.findViewById(R.id.content_layout);
        Toolbar toolbar = (Toolbar) layoutView.findViewById(R.id.toolbar);

        this.toolbar = toolbar;

        setSupportActionBar(toolbar);

        // Runs after the toolbar is installed and, when called from onCreate, before createLayout,
        // so subclasses can look up frame views that their layout constructor then reads.
        initializeExtensions();
    }
}
