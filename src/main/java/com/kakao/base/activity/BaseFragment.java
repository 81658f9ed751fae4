/*
 * A Fragment base that logs every lifecycle callback with a tag naming the fragment and, once
 * attached, its host activity and task. It registers itself on the default EventBus in onStart, as
 * the class's Subscribe annotation allows, and unregisters in onDestroy. It tracks a visible flag
 * between onResume and onPause, and a finished flag that onRelease sets and onAttach clears;
 * isAvailable combines that flag with the host activity's state. Permission results are forwarded
 * to EasyPermissions.
 */
package com.kakao.base.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.kakao.base.annotation.Subscribe;
import com.kakao.base.log.Logger;
import com.kakao.channel.R;

import de.greenrobot.event.EventBus;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class BaseFragment extends Fragment {

	/**
	 * Request code that links the permission request to the method annotated with the same code.
	 */
	private static final int RC_READ_PHONE_STATE = 122;
	protected EventBus bus;
	/**
	 * Host activity captured in onAttach; null before the first attach, which switches the log tag
	 * to its short form.
	 */
	protected Activity self;
	/**
	 * Set by onRelease and cleared on each onAttach, so a released fragment reads as unavailable
	 * until it is attached again.
	 */
	protected boolean isFinished = false;
	/**
	 * True only between onResume and onPause.
	 */
	private boolean isFragmentVisible = false;

	public BaseFragment() {
		// Runs before attach, so self is null here and the tag omits task and activity.
		Logger.d(false, getFragmentLifeCycleLogInfo("onNew"));
	}

	/**
	 * Read Phone State
	 */
	@AfterPermissionGranted(RC_READ_PHONE_STATE)
	private void readPhoneStateTask() {
		String[] perms = {Manifest.permission.READ_PHONE_STATE};
		// Requests the permission only if it is missing; once it is granted, EasyPermissions calls
		// this annotated method again through the result forwarded in onRequestPermissionsResult.
		if (!EasyPermissions.hasPermissions(getContext(), perms)) {
			// Do not have permissions, request them now
			EasyPermissions.requestPermissions(this, getString(R.string.rationale_phone_state), RC_READ_PHONE_STATE, perms);
		}
	}

	protected String getFragmentLifeCycleLogInfo(String methodName) {
		// Example results: "++ onNew MyFragment(1234)" before attach, and "++ onStart(12)
		// MyFragment(1234) MainActivity(5678)" after, where 12 is the task id.
		if (null == self) {
			return String.format("++ %s %s(%s)", methodName, getClass().getSimpleName(), this.hashCode());
		} else {
			return String.format("++ %s(%s) %s(%s) %s(%s)", methodName, self.getTaskId(), getClass().getSimpleName(), this.hashCode(), self.getClass().getSimpleName(), self.hashCode());
		}
	}

	/**
	 * False if onRelease was called, the fragment has no activity, or the activity is finishing or
	 * destroyed.
	 */
	protected boolean isAvailable() {
		// state 체크
		return !isFinished && null != getActivity() && !getActivity().isFinishing()
			&& getActivity().getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED;
	}

	public boolean isFragmentVisible() {
		return isFragmentVisible;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Logger.d(false, getFragmentLifeCycleLogInfo("onActivityCreated"));
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		Logger.d(false, "%s, requestCode %s, resultCode %s", getFragmentLifeCycleLogInfo("onActivityResult"), requestCode, resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAttach(final Context context) {

		// Uses getActivity() rather than the context argument; self is not cleared on detach.
		this.self = getActivity();
		// Re-attaching undoes an earlier onRelease.
		this.isFinished = false;

		Logger.d(false, getFragmentLifeCycleLogInfo("onAttach"));
		super.onAttach(context);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		Logger.d(false, getFragmentLifeCycleLogInfo("onCreate"));
		super.onCreate(savedInstanceState);
		// onDestroy calls unregister on this field, so it relies on onCreate having set it.
		this.bus = EventBus.getDefault();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.d(false, getFragmentLifeCycleLogInfo("onCreateView"));
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		Logger.d(false, getFragmentLifeCycleLogInfo("onDestroy"));
		// Pairs with the registration in onStart; because this is the only unregister, the
		// fragment stays subscribed while stopped.
		this.bus.unregister(this);
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		Logger.d(false, getFragmentLifeCycleLogInfo("onDestroyView"));
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		Logger.d(false, getFragmentLifeCycleLogInfo("onDetach"));
		super.onDetach();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		Logger.d(false, getFragmentLifeCycleLogInfo("onHiddenChanged : " + hidden));
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onPause() {
		Logger.d(false, getFragmentLifeCycleLogInfo("onPause"));
		super.onPause();
		// Cleared after super.onPause, so isFragmentVisible stays true while super.onPause runs.
		this.isFragmentVisible = false;
	}

	public void onRelease() {
		this.isFinished = true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Logger.e("onRequestPermissionsResult");
		// Lets EasyPermissions dispatch the result to methods annotated with the matching request
		// code.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onResume() {
		Logger.d(false, getFragmentLifeCycleLogInfo("onResume"));
		super.onResume();
		this.isFragmentVisible = true;
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {

		Logger.d(false, getFragmentLifeCycleLogInfo("onSaveInstanceState"));
		super.onSaveInstanceState(outState);

		// When the base class saved nothing, one placeholder entry is added so the saved bundle is
		// never empty.
		if (outState.isEmpty()) {
			outState.putBoolean("bug:fix", true);
		}
	}

	@Override
	public void onStart() {

		Logger.d(false, getFragmentLifeCycleLogInfo("onStart"));

		// Skips registration when already registered, as on a restart, since unregister happens
		// only in onDestroy.
		if (!EventBus.getDefault().isRegistered(this)) {
			final Subscribe annotation = getClass().getAnnotation(Subscribe.class);
			// Because && binds tighter than ||: no annotation registers normally, sticky with
			// subscribe registers sticky, non-sticky with subscribe registers normally, and
			// subscribe=false registers nothing.
			if (annotation != null && annotation.sticky() && annotation.subscribe()) {
				EventBus.getDefault().registerSticky(this);
			} else if (annotation != null && !annotation.sticky() && annotation.subscribe() || annotation == null) {
				EventBus.getDefault().register(this);
			}
		}

		// Registration is done before super.onStart runs.
		super.onStart();
	}

	@Override
	public void onStop() {
		Logger.d(false, getFragmentLifeCycleLogInfo("onStop"));
		super.onStop();
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		Logger.d(false, getFragmentLifeCycleLogInfo("onViewCreated"));
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Only logs here; callers can invoke it without further side effects.
	 */
	public void onViewed() {
		Logger.d(false, getFragmentLifeCycleLogInfo("onViewed"));
	}
}
