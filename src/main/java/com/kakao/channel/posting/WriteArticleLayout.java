/*
 * Builds the home article-writing screen on top of BaseWriteArticleLayout. The constructor shows
 * the event-message row and wires its help dialog. It also switches the link badge on from the
 * clipboard content. Attached media is shown through an editable WriteArticleThumbnailAdapter.
 * showWarningDialog(boolean) offers exit, temporary save or cancel, and forwards the choice to the
 * LayoutListener. That listener must be set through setListener before any of those buttons is
 * pressed, because each click handler calls it directly.
 */
package com.kakao.channel.posting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.kakao.base.util.StringUtils;
import com.kakao.channel.R;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.model.DecoratorModel;
import com.kakao.channel.common.model.HashTagModel;
import com.kakao.channel.common.preferences.UserSettingPreference;
import com.kakao.channel.common.ui.StoryMultiAutoCompleteTextView;
import com.kakao.channel.media.MediaItem;
import com.kakao.channel.util.ScrapUtils;
import com.kakao.channel.util.TooltipUtils;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.util.List;

/**
 * 홈 글쓰기(게시글)의 레이아웃.
 */
public class WriteArticleLayout extends BaseWriteArticleLayout implements StoryMultiAutoCompleteTextView.LayoutListener {
    /**
     * Receives the exit-warning dialog choices; assigned only through setListener.
     */
    private LayoutListener listener;

    public WriteArticleLayout(Activity activity) {
        super(activity);
                // Inherited field set to the same article-cancel string that
                // showWarningDialog(boolean) shows as its message.
                cancelWarningMessegeRes = R.string.text_for_alert_article_cancel;

        // The event-message row and its divider are shown for articles, and the help icon opens a
        // custom dialog.
        eventMessageLayout.setVisibility(View.VISIBLE);
        eventMessageLayoutDivider.setVisibility(View.VISIBLE);
        eventMessageHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater inflater = getActivity().getLayoutInflater();
                View contentView = inflater.inflate(R.layout.event_message_help_dialog, null);
                final TextView title = (TextView) contentView.findViewById(R.id.help_message);
                // Joins the four help strings into one bulleted CharSequence, using "-" as the
                // bullet.
                title.setText(StringUtils.getBulletProcessedCharSequence("-", new String[]{
                        getActivity().getString(R.string.event_article_help_message),
                        getActivity().getString(R.string.event_article_help_message2),
                        getActivity().getString(R.string.event_article_help_message3),
                        getActivity().getString(R.string.event_article_help_message4)
                }));

                // The dialog uses a custom view, so its own close button is wired to dismiss it.
                // Tapping outside also closes it, because it is cancelable and cancels on outside
                // touch.
                final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.TranslucentAlertDialog)
                        .setView(contentView)
                        .setCancelable(true)
                        .create();
                contentView.findViewById(R.id.close_dialog).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                // Logs the help action each time the dialog is shown.
                actionlog(IulogConsts.Action.A_272);
            }
        });

        // The badge is on only when three things hold: the clipboard yields a URL, that URL
        // differs from the last copied scrap URL, and hasScrapUrl accepts it. For example, the
        // same URL that was copied last time leaves the badge off.
        final String lastCopiedScrapUrl = UserSettingPreference.getInstance().getLastCopiedScrapUrl();
        String clipboard = ScrapUtils.getUrlFromClipboard(getActivity());
        if (clipboard != null && !clipboard.equals(lastCopiedScrapUrl) && ScrapUtils.hasScrapUrl(clipboard)) {
            setLinkBadgeOn(true);
        } else {
            setLinkBadgeOn(false);
        }
    }

    @Override
    protected WriteArticleThumbnailAdapter createAdapter(List<MediaItem> items, RequestManager requestManager) {
        // The true argument makes each thumbnail editable for this layout.
        return new WriteArticleThumbnailAdapter(getActivity(), items, true, requestManager);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden badge takes no space in the layout.
     */
    public void setLinkBadgeOn(boolean isOn) {
        if(isOn) {
            badgeAddLink.setVisibility(View.VISIBLE);
        } else {
            badgeAddLink.setVisibility(View.GONE);
        }
    }

    @Override
    public void showWarningDialog() {
    }

    public void setListener(LayoutListener listener) {
        this.listener = listener;
    }

    public void setLatestUsedHashTags(List<HashTagModel> hashTagModels) {
    }


    /**
     * Shows the event tooltip at most once. The preference flag is written right after showing, so
     * every later call does nothing.
     */
    public void showEventArticleTooltip() {
        if (!UserSettingPreference.getInstance().getTooltipEventArticleGuideShown()) {
            TooltipUtils.showTooltip(getActivity(), 106
                    , eventMessageCheckBoxAnchor
                    , Tooltip.Gravity.BOTTOM, R.string.event_article_tooltip_message, R.style.EventMessageTooltipStyle);
            UserSettingPreference.getInstance().setTooltipEventArticleGuideShown(true);
        }
    }

    /**
     * Each of the three buttons logs its own action and passes the unchanged home flag back to the
     * listener. Only the neutral button also collects the content's decorators for a temporary
     * save.
     */
    public void showWarningDialog(final boolean home) {
        final AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                .setMessage(getContext().getString(R.string.text_for_alert_article_cancel))
                .setPositiveButton(R.string.label_for_cancel_write, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        listener.onExitWarningDialog(home);
                        actionlog(IulogConsts.Action.A_46);
                    }
                })
                .setNeutralButton(R.string.save_temporary, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        actionlog(IulogConsts.Action.A_45);

                        // Decorators are built from the content text at click time, so the save
                        // reflects the spans present when the button is pressed.
                        List<DecoratorModel> arr = DecoratorModel.makeDecorators(etContent.getText());
                        listener.onSaveTemporaryWarningDialog(home, arr);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        actionlog(IulogConsts.Action.A_65);
                        listener.onCancelWarningDialog(home);
                    }
                }).create();
        // The text sizes are applied in onShow, because AlertDialog buttons are only available
        // once the dialog has been shown.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // getDimension already returns pixels, so COMPLEX_UNIT_PX keeps the dimen's size
                // without scaling it a second time.
                alertDialog.getButton(Dialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.text_5));
                alertDialog.getButton(Dialog.BUTTON_NEUTRAL).setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.text_5));
                alertDialog.getButton(Dialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.text_5));
            }
        });

        alertDialog.show();
    }

    /**
     * Callbacks for the three exit-warning buttons, each receiving the flag that was passed to
     * showWarningDialog(boolean).
     */
    public interface LayoutListener {
        void onExitWarningDialog(boolean home);

        void onSaveTemporaryWarningDialog(boolean home, List<DecoratorModel> arr);

        void onCancelWarningDialog(boolean home);
    }
}
