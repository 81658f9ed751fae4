/*
 * Runs the screen for reporting a comment, activity or like as abusive, letting the user pick
 * exactly one category and send the report. The launch intent is read into fields by setData,
 * which also loads the category list from the server and hands it to the layout. Row taps come
 * back as AbuseReportCategoryItemState events that update the single selection and the enabled
 * state of the send menu item. Pressing send posts the report, and on success the screen posts a
 * sticky BlockFinishedEvent, returns RESULT_OK and closes.
 */
package com.kakao.channel.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import com.kakao.base.annotation.Layout;
import com.kakao.base.annotation.Screen;
import com.kakao.base.annotation.Screens;
import com.kakao.base.layout.DialogHelper;
import com.kakao.channel.R;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.application.GlobalApplication;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.event.Event;
import com.kakao.channel.common.log.ScreenLogger;
import com.kakao.channel.followers.AbuseReportResultModel;
import com.kakao.channel.followers.BlockFinishedEvent;
import com.kakao.channel.ui.activity.ToolbarBaseActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@Layout(HarmfulAbuseReportMultiChoiceLayout.class)
@Screens( @Screen(id = IulogConsts.Screen.A416))
public class HarmfulAbuseReportActivity extends ToolbarBaseActivity<HarmfulAbuseReportMultiChoiceLayout> {

	/**
	 * Extra keys shared by the two getIntent builders and setData; the same key must be used for
	 * writing and reading a value.
	 */
	private static final String EXTRA_TYPE = "type";
	private static final String EXTRA_NOTIFIABLE_ID = "notifiable_id";
	private static final String EXTRA_ABUSER_ID = "abuser_id";
	private static final String EXTRA_LIKE_ID = "like_id";
	private static final String EXTRA_ORIGINAL_TEXT = "original_text";
	private static final String EXTRA_ARTICLE_ID = "article_id";
	/**
	 * Id given to the free-text "etc" entry; onEvent matches entries only by id.
	 */
	private static final int USER_INPUT_ID = 1;

    /**
     * Rebuilt on every setData call and appended as the last entry of the server category list.
     */
    public AbuseReportCategoryItemModel ETC_MODEL;

    private AbuseReportModel.Type type;
	private String notifiableId;
	/**
	 * likeId and abuserId default to -1 when the extra is absent, so likeId > 0 in send tells a
	 * like report from other reports.
	 */
	private long likeId;
	private String articleId;
	private String originalText;
	private long abuserId;
	private AbuseReportModel abuseReportModel;

	/**
	 * Server categories plus ETC_MODEL, in display order; the same list objects are shown by the
	 * layout and mutated by onEvent.
	 */
	private List<AbuseReportCategoryItemModel> list = new ArrayList<>();
	/**
	 * Last entry the user tapped; send does nothing while this is null.
	 */
	private AbuseReportCategoryItemModel selected;


	/**
	 * Hides the soft keyboard, then posts one report for the selected category and finishes only
	 * from the success callback.
	 */
	private void send() {
		InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

		final AbuseReportCategoryItemModel model = selected;
		if (model == null) return;
		// A report already in flight blocks a second send.
		if (abuseReportModel.isReporting()) return;

        ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_415, ScreenLogger.MetaBuilder.create().add("block", ""+model.getId()).build());

		// Like reports need a positive likeId; when the like extra was never set, the default -1
		// sends the report down the notifiable path instead.
		if (AbuseReportModel.Type.LIKE == type && likeId > 0) {
			// The reported target is the like id and article id joined by a comma, e.g. likeId 42
			// with articleId "abc" gives "42,abc".
			Api.CHANNEL_SERVICE.postAbuseReport(likeId + "," + articleId, model.getDescription(), null, AbuseReportModel.Type.LIKE.toString(), model.getId(), abuserId).enqueue(new ApiListener<AbuseReportResultModel>() {
				@Override
				public void onApiSuccess(AbuseReportResultModel result) {
					layout.showSuccessToast();
					finishActivity();
				}
			});
		} else {
			// Uses the notifiable id and the original text from the first getIntent builder.
			Api.CHANNEL_SERVICE.postAbuseReport(notifiableId, model.getDescription(), originalText, "C", model.getId(), abuserId).enqueue(new ApiListener<AbuseReportResultModel>() {
				@Override
				public void onApiSuccess(AbuseReportResultModel result) {
					layout.showSuccessToast();
					finishActivity();
				}
			});
		}
	}

	/**
	 * Posts the event as sticky so a subscriber that registers later still gets the abuser id,
	 * then returns the launching intent with RESULT_OK.
	 */
	private void finishActivity() {
		EventBus.getDefault().postSticky(new BlockFinishedEvent(abuserId));
		Intent in = getIntent();
		setResult(RESULT_OK, in);
		finish();
	}

	/**
	 * Keeps at most one entry selected: the tapped entry, matched by id, is selected and every
	 * other entry is unselected.
	 */
	@SuppressWarnings("unused")
	public void onEvent(AbuseReportCategoryItemState event) {
		for (AbuseReportCategoryItemModel model : list) {
			if (model.getId() == event.item.getId()) {
				model.select();
				selected = model;
				// The etc entry enables send only when its description passes isTextValid without
				// showing a dialog, e.g. "a" keeps send disabled and "ab" enables it; any other
				// category enables send at once.
				if (model.isETCModel()) {
					if(isTextValid(model.getDescription(), false)) {
						invalidateOptionsMenu(true);
					} else {
						invalidateOptionsMenu(false);
					}
				} else {
					invalidateOptionsMenu(true);
				}
			} else {
				model.unselect();
			}
		}
		// Rebuilds all row views so the new selection states are drawn.
		layout.setModelList(list);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// With FLAG_ACTIVITY_SINGLE_TOP a relaunch arrives here; replacing the intent first makes
		// setData read the new extras.
		setIntent(intent);
		setData();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.harmful_abuse_report_activity, menu);
		return true;
	}

	/**
	 * Starts false, so send stays disabled until a category is chosen.
	 */
	boolean isSendButtonEnabled = false;

    /**
     * Stores the flag and asks for a menu refresh; onPrepareOptionsMenu then applies the flag to
     * the send item.
     */
    public void invalidateOptionsMenu(boolean isEnabled) {
        isSendButtonEnabled = isEnabled;
        supportInvalidateOptionsMenu();
    }

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem menuItem = menu.findItem(R.id.action_send);
		menuItem.setEnabled(isSendButtonEnabled);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_send) {
			send();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle inState) {
		super.onCreate(inState);
		setData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Delivered on the main thread by EventBus, so the menu refresh runs on the UI thread whatever
	 * thread posted the event.
	 */
	public void onEventMainThread(SendButtonState event) {
		invalidateOptionsMenu(event.isEnabled);
	}

	/**
	 * Builder for notifiable reports; the article and like extras stay unset.
	 */
	public static Intent getIntent(Context context, String notifiableId, String originalText, AbuseReportModel.Type type, long blockingUserId) {
		Intent intent = new Intent(context, HarmfulAbuseReportActivity.class);
		intent.putExtra(EXTRA_NOTIFIABLE_ID, notifiableId);
		intent.putExtra(EXTRA_ORIGINAL_TEXT, originalText);
		intent.putExtra(EXTRA_TYPE, type);
		intent.putExtra(EXTRA_ABUSER_ID, blockingUserId);
		// A relaunch onto an existing top instance reuses it through onNewIntent.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}

	/**
	 * Builder for like reports; differs from the other overload only in taking a long likeId as
	 * the third parameter.
	 */
	public static Intent getIntent(Context context, String articleId, long likeId, AbuseReportModel.Type type, long blockingUserId) {
		Intent intent = new Intent(context, HarmfulAbuseReportActivity.class);
		intent.putExtra(EXTRA_ARTICLE_ID, articleId);
		intent.putExtra(EXTRA_LIKE_ID, likeId);
		intent.putExtra(EXTRA_TYPE, type);
		intent.putExtra(EXTRA_ABUSER_ID, blockingUserId);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}

	private void setData() {
		Intent intent = getIntent();
		// Without a type the screen cannot choose a report path, so it closes.
		if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
			finish();
			return;
		}
		this.type = (AbuseReportModel.Type) intent.getSerializableExtra(EXTRA_TYPE);
        this.notifiableId = intent.getStringExtra(EXTRA_NOTIFIABLE_ID);
        this.abuserId = intent.getLongExtra(EXTRA_ABUSER_ID, -1);
        this.likeId = intent.getLongExtra(EXTRA_LIKE_ID, -1);
        this.originalText = intent.getStringExtra(EXTRA_ORIGINAL_TEXT);
        this.articleId = intent.getStringExtra(EXTRA_ARTICLE_ID);
		// Runs after the fields are set because it reads type to decide whether to fetch
		// categories.
		initAbuseReportCategoryModel();
		abuseReportModel = new AbuseReportModel();
	}

	private void initAbuseReportCategoryModel() {
		ETC_MODEL = new AbuseReportCategoryItemModel(USER_INPUT_ID, GlobalApplication.getGlobalApplicationContext().getString(R.string.text_etc));
        // For PROFILE reports no categories are fetched, so the list keeps its earlier contents.
        if (type != AbuseReportModel.Type.PROFILE) {
            Api.CHANNEL_SERVICE.getAbuseReportCategories(null).enqueue(new ApiListener<List<AbuseReportCategoryItemModel>>() {
                @Override
                public void onApiSuccess(List<AbuseReportCategoryItemModel> response) {
                    // Clearing first keeps a repeated fetch after onNewIntent from doubling the
                    // entries.
                    list.clear();
                    for (AbuseReportCategoryItemModel model : response){
                        list.add(model);
                    }
                    list.add(ETC_MODEL);
                    // The reused etc entry may still be selected from an earlier round.
                    ETC_MODEL.unselect();

                    layout.setAdapter(new AbuseReportCategoryItemListAdapter(HarmfulAbuseReportActivity.this, list));
                }
            });
        }
	}

	/**
	 * Text of fewer than two characters, or null, is invalid; isVisible decides whether an alert
	 * dialog explains it.
	 */
	private boolean isTextValid(String description, boolean isVisible) {
		if (TextUtils.isEmpty(description) || description.length() < 2) {
			if(isVisible) {
				DialogHelper.showAlert(this, R.string.error_message_for_not_enough_report_text_length, null);
			}
			return false;
		}
		return true;
	}

	/**
	 * Event posted by a row tap, carrying the tapped entry.
	 */
	public static class AbuseReportCategoryItemState extends Event {
		public AbuseReportCategoryItemModel item;
	}
}
