/*
 * Maps string tags to pairs of enter and exit animation resources and applies them with
 * overridePendingTransition. Four instances are created in static fields and registered in
 * transitionMap by the static block. That block must stay after those declarations, because static
 * initializers run top to bottom. A tag is resolved through transitionMap, so only the four
 * constant strings have an entry.
 */
package com.kakao.channel.common.util;

import android.app.Activity;

import com.kakao.channel.R;

import java.util.HashMap;
import java.util.Map;

public class ActivityTransition {
	public static final String COMMON = "activity_transition_common";
	public static final String DETAIL = "activity_transition_detail";
	public static final String LOGOUT = "activity_transition_logout";
	public static final String WRITE_ARTICLE = "activity_transition_write_article";

	private static Map<String, ActivityTransition> transitionMap = new HashMap<String, ActivityTransition>();

	public static final ActivityTransition TRANSITION_COMMON = new ActivityTransition(R.anim.notification_center_in, R.anim.stand_still, R.anim.stand_still, R.anim.notification_center_out, "COMMON");
	public static final ActivityTransition TRANSITION_DETAIL = new ActivityTransition(R.anim.notification_center_in, R.anim.zoom_fade_out, R.anim.zoom_fade_in, R.anim.notification_center_out, "DETAIL");
	public static final ActivityTransition TRANSITION_LOGOUT = new ActivityTransition(R.anim.slide_in_from_top_with_scale_up, R.anim.slide_out_to_bottom_with_scale_down, 0, 0, "LOGOUT");
	public static final ActivityTransition TRANSITION_WRITE_ARTICLE = new ActivityTransition(R.anim.anim_up_in, R.anim.stand_still, R.anim.stand_still, R.anim.anim_down_out, "WRITE_ARTICLE");

	static {
		transitionMap.put(COMMON, TRANSITION_COMMON);
		transitionMap.put(DETAIL, TRANSITION_DETAIL);
		transitionMap.put(LOGOUT, TRANSITION_LOGOUT);
		transitionMap.put(WRITE_ARTICLE, TRANSITION_WRITE_ARTICLE);
	}

	/**
	 * Anim resource ids: newIn and oldOut play when a screen opens over another, oldIn and newOut
	 * when it closes; 0 means no animation for that side, as LOGOUT uses on close.
	 */
	private int newIn;
	private int oldOut;
	private int oldIn;
	private int newOut;
	/**
	 * Shown by toString, e.g. "Transition: DETAIL".
	 */
	public String transitionName;

	private ActivityTransition(int newIn, int oldOut, int oldIn, int newOut, String transitionName) {
		this.newIn = newIn;
		this.oldOut = oldOut;
		this.oldIn = oldIn;
		this.newOut = newOut;
		this.transitionName = transitionName;
	}

	public static void applyCloseTransition(Activity activity, String transitionTag) {
		ActivityTransition transition = transitionMap.get(transitionTag);
		// Closing plays the reverse pair; e.g. a DETAIL close zooms the old screen back in with
		// zoom_fade_in while the closing screen plays notification_center_out.
		activity.overridePendingTransition(transition.oldIn, transition.newOut);
	}

	public static void applyOpenTransition(Activity activity, String transitionTag) {
		ActivityTransition transition = transitionMap.get(transitionTag);
		// Opening plays the new screen's in animation and the old screen's out animation; like any
		// overridePendingTransition call, it takes effect only right after startActivity or
		// finish.
		activity.overridePendingTransition(transition.newIn, transition.oldOut);
	}

	@Override
	public String toString() {
		return "Transition: " + transitionName;
	}
}
