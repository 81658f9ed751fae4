/*
 * An activity base that forwards each lifecycle, menu, new-intent and start-activity call to a
 * BaseActivityDelegate, always after the superclass call. onCreate caches the application's shared
 * Handler, the delegate's APICompatibility and the default EventBus, and records the class name as
 * a Crashlytics custom key. finish and onDestroy catch and log exceptions instead of rethrowing.
 */
package com.kakao.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.kakao.base.application.BaseGlobalApplication;
import com.kakao.base.compatibility.APICompatibility;
import com.kakao.base.log.Logger;

import de.greenrobot.event.EventBus;

public abstract class BaseFragmentActivity extends BaseActionBarActivity implements IBaseActivity {

	protected Activity self = this;
	/**
	 * Field initializers run before the constructor body, so the delegate exists when the
	 * constructor calls it; an overriding factory runs before the subclass's own fields are
	 * initialized.
	 */
	protected BaseActivityDelegate delegate = createBaseActivityDelegate(this);
	protected APICompatibility apiCompatibility;
	protected EventBus bus;

	protected Handler activityHandler;

	public BaseFragmentActivity() {
		delegate.constructor();
	}

	protected BaseActivityDelegate createBaseActivityDelegate(Activity activity) {
		return new BaseActivityDelegate(activity);
	}

	@Override
	public void finish() {

		try {
			// If super.finish throws, delegate.finish is skipped and the exception is only logged.
			super.finish();
			delegate.finish();
		} catch (Exception e) {
			Logger.e(e);
		}
	}

	public void finishDelayed() {
		delegate.finishDelayed();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		delegate.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		delegate.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		delegate.onCreate(savedInstanceState);

		activityHandler = BaseGlobalApplication.getGlobalApplicationContext().getHandler();

		// Read only after delegate.onCreate has run.
		apiCompatibility = delegate.apiCompatibility;

		bus = EventBus.getDefault();

		try {
			// Failures here are logged so they cannot abort onCreate.
			FirebaseCrashlytics.getInstance().setCustomKey("Current Activity : ", getClass().getSimpleName());
		} catch (Exception e) {
			Logger.e(e);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);
		delegate.onCreateOptionsMenu(menu);
		// Always returns true, whatever super returned, so the options menu is shown.
		return true;
	}

	@Override
	protected void onDestroy() {
		try {
			super.onDestroy();
		} catch (Exception e) {
			Logger.e(e);
		}
		// Separate try block so delegate.onDestroy still runs when super.onDestroy throws.
		try {
			delegate.onDestroy();
		} catch (Exception e) {
			Logger.e(e);
		}
	}

	/**
	 * Empty hook for subclasses to override.
	 */
	protected void onListItemClick(final ListView l, final View v, final int position, final long id) {
	}

	@Override
	protected void onNewIntent(final Intent newIntent) {
		super.onNewIntent(newIntent);
		// Replaces the stored intent before the delegate sees it, so getIntent() returns the new
		// one.
		setIntent(newIntent);
		delegate.onNewIntent(newIntent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		delegate.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		delegate.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		delegate.onResume();
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);

		// Adds a placeholder entry only when nothing else was saved, so the bundle is never empty.
		if (outState.isEmpty()) {
			outState.putBoolean("bug:fix", true);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		delegate.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();

		delegate.onStop();
	}

	@Override
	public void startActivity(final Intent intent) {
		super.startActivity(intent);
		delegate.startActivity(intent);
	}

	@Override
	public void startActivityForResult(final Intent intent, final int requestCode) {
		super.startActivityForResult(intent, requestCode);
		delegate.startActivityForResult(intent, requestCode);
	}

	public void finishDelayed(long delay) {
		delegate.finishDelayed(delay);
	}

}
