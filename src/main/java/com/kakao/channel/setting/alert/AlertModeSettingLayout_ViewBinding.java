/*
 * Looks up the four mode rows and four radio buttons in the source view and sends clicks on each
 * of them to `onItemClick`. `unbind` detaches every listener and drops all references; calling it
 * a second time throws.
 */
package com.kakao.channel.setting.alert;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;

public class AlertModeSettingLayout_ViewBinding extends BaseLayout_ViewBinding {
	/**
	 * Set to null by `unbind`, which marks the bindings as cleared.
	 */
	private AlertModeSettingLayout target;

	/**
	 * Each clickable view is kept here so that `unbind` can remove its listener.
	 */
	private View view2131297220;
	private View view2131297218;
	private View view2131297489;
	private View view2131297207;
	private View view2131297083;
	private View view2131297092;
	private View view2131297093;
	private View view2131297091;

	public AlertModeSettingLayout_ViewBinding(final AlertModeSettingLayout target, View source) {
		super(target, source);

		this.target = target;

		View view;
		// Throws if the view is missing from the layout, so a renamed id fails when the screen is
		// created rather than on click.
		view = Utils.findRequiredView(source, R.id.sound_vib, "method 'onItemClick'");
		view2131297220 = view;
		// The debouncing listener drops a repeat click that arrives before the previous one has
		// been handled.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onItemClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.sound, "method 'onItemClick'");
		view2131297218 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onItemClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.vib, "method 'onItemClick'");
		view2131297489 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onItemClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.silent, "method 'onItemClick'");
		view2131297207 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onItemClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.radio_both, "method 'onItemClick'");
		view2131297083 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onItemClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.radio_sound, "method 'onItemClick'");
		view2131297092 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onItemClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.radio_vib, "method 'onItemClick'");
		view2131297093 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onItemClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.radio_silent, "method 'onItemClick'");
		view2131297091 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onItemClick(p0);
			}
		});
	}

	@Override
	public void unbind() {
		// A second call finds `target` already null and throws instead of clearing twice.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		target = null;

		view2131297220.setOnClickListener(null);
		view2131297220 = null;
		view2131297218.setOnClickListener(null);
		view2131297218 = null;
		view2131297489.setOnClickListener(null);
		view2131297489 = null;
		view2131297207.setOnClickListener(null);
		view2131297207 = null;
		view2131297083.setOnClickListener(null);
		view2131297083 = null;
		view2131297092.setOnClickListener(null);
		view2131297092 = null;
		view2131297093.setOnClickListener(null);
		view2131297093 = null;
		view2131297091.setOnClickListener(null);
		view2131297091 = null;

		// The parent's bindings are released only after the listeners here have been removed.
		super.unbind();
	}
}
