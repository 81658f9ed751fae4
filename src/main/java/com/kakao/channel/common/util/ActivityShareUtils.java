/*
 * Builds and launches share actions for a feed item or a profile. A context menu hands the user's
 * pick to a caller-supplied ShareListener, while the static helpers build or send the actual
 * share. getActivityInfo is the shared probe: it asks the package manager which activities accept
 * a share and picks the one in a given package. Every Kakao-targeted helper falls back to
 * showFailKakaoShare, an install prompt, when that probe finds nothing. share() instead gathers
 * all share targets, puts Kakao apps first and sorts the rest by label before opening a system
 * chooser.
 */
package com.kakao.channel.common.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Parcelable;
import android.widget.Toast;

import com.kakao.base.layout.DialogHelper;
import com.kakao.channel.R;
import com.kakao.channel.common.model.Profile;
import com.kakao.channel.common.ui.DrawableMenuAdapter;
import com.kakao.channel.home.ActivityModel;
import com.kakao.channel.util.UiUtils;
import com.kakao.kakaolink.v2.KakaoLinkService;
import com.squareup.phrase.Phrase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ActivityShareUtils {

	/**
	 * Callback for showShareContextMenu; one method fires per tapped menu item and receives the
	 * item the menu was opened for.
	 */
	public interface ShareListener {
		void onCopyUrl(ActivityModel model);
		void onShareViaTalk(ActivityModel model);
		void onShareViaStory(ActivityModel model);
		void onShareViaFaceBook(ActivityModel model);
		void onMoreShares(ActivityModel model);
	}

	/**
	 * Outcome of isSharable; anything other than OK makes showShareContextMenu show a toast
	 * instead of the menu.
	 */
	public enum Result {
		OK,
		BLINDED, // 차단된 글
	}

	/**
	 * 페이스북 앱이 설치되어 있으면 앱으로, 아니면 웹 공유 페이지로 공유하는 인텐트를 만든다.
	 */
	public static Intent createFaceBookIntent(String url) {
		Intent intent;
		// When the app is installed, a plain-text SEND is pinned to the app's package, so no
		// chooser appears and the URL travels as EXTRA_TEXT.
		if (IntentUtils.isAppicationInstalled("com.facebook.katana")) {
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, url);
			intent.setPackage("com.facebook.katana");
		} else {
			// Otherwise a VIEW of the web sharer page is built with the URL appended as its u
			// parameter; any exception while building it makes the method return null, so callers
			// must check the result.
			try {
				final String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + url;
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
			} catch (Exception e) {
				e.printStackTrace();
				intent = null;
			}
		}
		return intent;
	}

	/**
	 * Returns the activity in packageName that accepts the generic share intent, or null when the
	 * package is missing or exposes no such activity; the first match in query order wins, and an
	 * uninstalled package skips the query entirely.
	 */
	private static ActivityInfo getActivityInfo(Context context, String packageName) {
		if (IntentUtils.isAppicationInstalled(packageName)) {
			final Intent intent = IntentUtils.getShareToOthersIntent("");
			final List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			for (final ResolveInfo resolveInfo : resolveInfoList) {
				if (packageName.contentEquals(resolveInfo.activityInfo.packageName)) {
					return resolveInfo.activityInfo;
				}
			}
		}
		return null;
	}

	/**
	 * Blinded items map to BLINDED; every other item is OK.
	 */
	public static Result isSharable(ActivityModel activity) {
		return activity.isBlinded() ? Result.BLINDED : Result.OK;
	}

	/**
	 * 카카오톡을 통해 액티비티를 공유한다.
	 * 카카오링크 v2 만 지원한다.
	 *
	 * @param context
	 * @param activity
	 */
	public static void sendKakaoTalk(Context context, ActivityModel activity) {
		final String text =
				Phrase.from(context, R.string.message_for_kakaolink_profile_detail)
						.put("name", activity.getActor().getDisplayName()).format().toString();
		// Both conditions must hold to send: the talk package exposes a share activity, and the
		// KakaoLink v2 service reports itself available; otherwise the install prompt is shown.
		final ActivityInfo activityInfo = getActivityInfo(context, "com.kakao.talk");

		if (activityInfo != null && KakaoLinkService.getInstance().isKakaoLinkV2Available(context)) {
			IntentUtils.sendKakaoTalkLink(context, activity);
		} else {
			showFailKakaoShare(context, "com.kakao.talk");
		}
	}

	/**
	 * Opens a system chooser over every activity that accepts the share intent for content. Kakao
	 * apps get a tailored intent from getKakaoShareIntent, and an app is skipped when that returns
	 * null. Other apps get content and url joined by a space. Nothing opens when no activity
	 * resolves or no intent remains.
	 */
	public static void share(Context context, ActivityModel activity, String content, String url) {
		final List<Intent> kakaoBasedIntents = new ArrayList<Intent>();
		final List<Intent> etcBasedIntents = new ArrayList<Intent>();

		final Intent shareIntent = IntentUtils.getShareToOthersIntent(content);
		final PackageManager packageManager = context.getPackageManager();
		final List<ResolveInfo> resolveInfoList =
				packageManager.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);

		if (!resolveInfoList.isEmpty()) {
			for (final ResolveInfo resolveInfo : resolveInfoList) {
				final String packageName = resolveInfo.activityInfo.packageName;
				// Kakao targets keep their resolution order, and each intent is pinned to the
				// resolved class so its chooser entry launches that exact activity.
				if (IntentUtils.isKakaoApp(resolveInfo)) {
					final Intent kakaoIntent =
							IntentUtils.getKakaoShareIntent(context, resolveInfo.activityInfo.packageName,
									activity, content, url );
					if (kakaoIntent == null) {
						continue;
					}
					kakaoIntent.setClassName(packageName, resolveInfo.activityInfo.name);
					kakaoBasedIntents.add(kakaoIntent);
				} else {
					final Intent etcIntent = IntentUtils.getShareToOthersIntent(content + " " + url);
					// The visible label is stored in extra "l" so the comparator below can sort by
					// it.
					etcIntent.putExtra("l", resolveInfo.loadLabel(packageManager).toString());
					etcIntent.setClassName(packageName, resolveInfo.activityInfo.name);
					etcBasedIntents.add(etcIntent);
				}
			}

			// Labels are compared in case-sensitive String order, so an uppercase initial sorts
			// before a lowercase one (e.g. "Zap" before "apps").
			Collections.sort(etcBasedIntents, new Comparator<Intent>() {
				@Override
				public int compare(Intent lhs, Intent rhs) {
					final String label1 = lhs.getStringExtra("l");
					final String label2 = rhs.getStringExtra("l");
					return label1.compareTo(label2);
				}
			});

			if (!kakaoBasedIntents.isEmpty()) {
				// Kakao intents go to the front, ahead of the sorted others.
				etcBasedIntents.addAll(0, kakaoBasedIntents);
			}

			if (etcBasedIntents.isEmpty()) {
				return;
			}

			// The last intent becomes the chooser's target, and the rest go in as
			// EXTRA_INITIAL_INTENTS. Example: Kakao [K] plus sorted others [Mail, SMS] gives [K,
			// Mail, SMS]; SMS becomes the target, and K and Mail are passed as initial intents.
			final Intent chooser = Intent.createChooser(etcBasedIntents.remove(etcBasedIntents.size() - 1), context.getString(R.string.title_action_share));
			chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, etcBasedIntents.toArray(new Parcelable[etcBasedIntents.size()]));
			context.startActivity(chooser);
		}
	}

	/**
	 * 카카오스토리를 통해 페이지를 공유한다.
	 *
	 * @param context
	 * @param activity
	 */
	public static Intent shareStory(Context context, ActivityModel activity) {
		// Returns an intent pinned to the story package's share activity without starting it, so
		// the caller launches it; when that activity is missing, the install prompt is shown and
		// null is returned. The message substitutes the actor's display name for {name}, and the
		// permalink is the shared URL.
		final String text =
				Phrase.from(context, R.string.message_for_kakaolink_profile_detail)
						.put("name", activity.getActor().getDisplayName()).format().toString();
		final ActivityInfo activityInfo = getActivityInfo(context, "com.kakao.story");
		Intent shareIntent = null;

		if (activityInfo != null) {
			shareIntent = IntentUtils.getKakaoShareIntent(context, "com.kakao.story", activity, text, activity.getPermalink());
			shareIntent.setClassName("com.kakao.story", activityInfo.name);
		} else {
			showFailKakaoShare(context, "com.kakao.story");
		}
		return shareIntent;
	}

	private static void showFailKakaoShare(final Context context, final String packageName) {
		// Chooses the prompt text by exact package match: talk, story, or a generic message for
		// any other package.
		final int message;
		if ("com.kakao.talk".contentEquals(packageName)) {
			message = R.string.message_for_kakaolink_not_install_kakaotalk;
		} else if ("com.kakao.story".contentEquals(packageName)) {
			message = R.string.message_for_kakaolink_not_install_kakaostory;
		} else {
			message = R.string.message_for_kakaolink_not_install_kakaoApp;
		}
		// The Runnable opens the package's market detail page; FLAG_ACTIVITY_NEW_TASK lets
		// startActivity work even when context is not an Activity.
		DialogHelper.showConfirm(0, message, new Runnable() {
			@Override
			public void run() {
				final Intent intent = IntentUtils.getPackageMarketDetailIntent(context, packageName).
						setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}, null, R.string.msg_btn_install, android.R.string.cancel);
	}

	public static void showReason(Context context) {
		Toast.makeText(context, R.string.cannot_share_blinded, Toast.LENGTH_LONG).show();
	}

	public static void showShareContextMenu(Context context, final ActivityModel activity, final ShareListener listener) {
		// A null item does nothing, and a blinded one shows the reason toast instead of the menu.
		if (activity == null) {
			return;
		}

		if (isSharable(activity) != Result.OK) {
			showReason(context);
			return;
		}

		// Menu rows pair the share menu resource with the icon array; a tap is routed by item id
		// to the matching listener method, and an id outside the five cases is ignored.
		final DrawableMenuAdapter adapter = new DrawableMenuAdapter(context, R.menu.menu_home_share, R.array.share_menu_icons);
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setAdapter(adapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (adapter.getItem(which).getItemId()) {
							case R.id.share_link:
								listener.onCopyUrl(activity);
								break;
							case R.id.share_kakaostory:
								listener.onShareViaStory(activity);
								break;
							case R.id.share_kakaotalk:
								listener.onShareViaTalk(activity);
								break;
							case R.id.share_facebook:
								listener.onShareViaFaceBook(activity);
								break;
							case R.id.share_more:
								listener.onMoreShares(activity);
								break;
						}
					}
				})
				.setCancelable(true)
				.create();
		// Tapping outside dismisses the dialog, and the list gets a 1 dp divider in the comment
		// background colour.
		dialog.setCanceledOnTouchOutside(true);
		dialog.getListView().setDivider(new ColorDrawable(context.getResources().getColor(R.color.bg_comment)));
		dialog.getListView().setDividerHeight(UiUtils.convertValueToDp(1));
		dialog.show();
	}



	/**
	 * Profile variant with the same two availability checks; the caller supplies the link URL.
	 */
	public static void sendKakaoTalk(Context context, Profile profile, String url) {
		final ActivityInfo activityInfo = getActivityInfo(context, "com.kakao.talk");
		if (activityInfo != null && KakaoLinkService.getInstance().isKakaoLinkV2Available(context)) {
			IntentUtils.sendKakaoTalkLink(context, profile, url);
		} else {
			showFailKakaoShare(context, "com.kakao.talk");
		}
	}

	/**
	 * Unlike the item variant, builds a plain share intent with text and url joined by a space,
	 * pinned to the story package's share activity; it returns null after the install prompt when
	 * that activity is missing.
	 */
	public static Intent shareStory(Context context, Profile profile, String text, String url) {
		// A null profile returns null without showing any dialog.
		if (profile == null) {
			return null;
		}
		Intent shareIntent = null;
		final ActivityInfo activityInfo = getActivityInfo(context, "com.kakao.story");

		if (activityInfo != null) {
			shareIntent = IntentUtils.getShareToOthersIntent(text + " " + url);
			shareIntent.setClassName("com.kakao.story", activityInfo.name);
		} else {
			showFailKakaoShare(context, "com.kakao.story");
		}
		return shareIntent;
	}

}
