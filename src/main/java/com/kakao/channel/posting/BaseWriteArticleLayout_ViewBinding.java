/*
 * Binds the views of the article-writing layout into fields of a BaseWriteArticleLayout and
 * releases them again. The constructor first lets the parent binding handle its own views. It then
 * looks up each required view in the source hierarchy and assigns it to the target, and wires a
 * click on the event-message text to the target's onClickEventMessage. unbind reverses this: it
 * may run only once, nulls each field, detaches the click listener and finally hands over to the
 * parent's unbind. The target reference held here records whether the binding is still live.
 */
package com.kakao.channel.posting;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;
import com.kakao.channel.common.ui.DraggableHorizontalScrollView;
import com.kakao.channel.common.ui.StoryMultiAutoCompleteTextView;

public class BaseWriteArticleLayout_ViewBinding extends BaseLayout_ViewBinding {
    /**
     * Non-null from construction until unbind, which sets it to null so that a second unbind can
     * be detected.
     */
    private BaseWriteArticleLayout target;

    /**
     * Kept only so that unbind can remove the click listener the constructor attached to this
     * view.
     */
    private View tvEventMessageView;

    /**
     * target is final because the anonymous click listener below captures it.
     */
    public BaseWriteArticleLayout_ViewBinding(final BaseWriteArticleLayout target, View source) {
        // The parent binding runs first, so views declared for the base layout are bound before
        // this class's own.
        super(target, source);

        this.target = target;

        // Each lookup fails with an exception that includes the quoted field description when the
        // id is absent from source or the view is not of the given class. A layout that lacks any
        // of these ids therefore cannot be bound.
        target.svScrollView = Utils.findRequiredViewAsType(source, R.id.sv_scroll, "field 'svScrollView'", ScrollView.class);
        target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", StoryMultiAutoCompleteTextView.class);
        target.hsvThumbnail = Utils.findRequiredViewAsType(source, R.id.hsv_thumbnail, "field 'hsvThumbnail'", DraggableHorizontalScrollView.class);
        target.flScrapContainer = Utils.findRequiredViewAsType(source, R.id.fl_scrap_container, "field 'flScrapContainer'", FrameLayout.class);
        target.ibObjectDelete = Utils.findRequiredViewAsType(source, R.id.ib_object_delete, "field 'ibObjectDelete'", ImageButton.class);
        target.pbObjectLoadingIndicator = Utils.findRequiredViewAsType(source, R.id.pb_object_loading_indicator, "field 'pbObjectLoadingIndicator'", ProgressBar.class);
        target.rlEditPanel = Utils.findRequiredViewAsType(source, R.id.rl_edit_panel, "field 'rlEditPanel'", RelativeLayout.class);
        target.flObjectContainer = Utils.findRequiredViewAsType(source, R.id.fl_object_container, "field 'flObjectContainer'", FrameLayout.class);
        target.flObjectList = Utils.findRequiredViewAsType(source, R.id.fl_object_list, "field 'flObjectList'", FrameLayout.class);
        target.llObjectList = Utils.findRequiredViewAsType(source, R.id.ll_object_list, "field 'llObjectList'", LinearLayout.class);
        // This is bound as a plain View with no type check, unlike the typed lookups. The same
        // holds for lBook, ibBook, ibBookSource, the event-message layout, its divider, anchor and
        // help view, and hashtagFragment.
        target.articleProperties = Utils.findRequiredView(source, R.id.ll_article_properties, "field 'articleProperties'");
        target.btnAddPhoto = Utils.findRequiredViewAsType(source, R.id.btn_ch_write_addphoto, "field 'btnAddPhoto'", ImageView.class);
        target.btnAddMovie = Utils.findRequiredViewAsType(source, R.id.btn_ch_write_addmovie, "field 'btnAddMovie'", ImageView.class);
        target.btnAddLink = Utils.findRequiredViewAsType(source, R.id.btn_ch_write_addlink, "field 'btnAddLink'", ImageView.class);
        target.ibSticker = Utils.findRequiredViewAsType(source, R.id.ib_sticker, "field 'ibSticker'", ImageButton.class);
        target.lBook = Utils.findRequiredView(source, R.id.l_book, "field 'lBook'");
        target.ibBook = Utils.findRequiredView(source, R.id.ib_book, "field 'ibBook'");
        target.ibBookSource = Utils.findRequiredView(source, R.id.ib_book_src, "field 'ibBookSource'");
        target.ibHash = Utils.findRequiredViewAsType(source, R.id.ib_hash, "field 'ibHash'", ImageButton.class);
        target.badgeAddPhoto = Utils.findRequiredViewAsType(source, R.id.badge_add_photo, "field 'badgeAddPhoto'", ImageView.class);
        target.badgeAddMovie = Utils.findRequiredViewAsType(source, R.id.badge_add_movie, "field 'badgeAddMovie'", ImageView.class);
        target.badgeAddLink = Utils.findRequiredViewAsType(source, R.id.badge_add_link, "field 'badgeAddLink'", ImageView.class);
        target.badgeAddSticker = Utils.findRequiredViewAsType(source, R.id.badge_add_sticker, "field 'badgeAddSticker'", ImageView.class);
        target.activityTitle = Utils.findRequiredViewAsType(source, R.id.activity_title, "field 'activityTitle'", EditText.class);
        target.eventMessageLayout = Utils.findRequiredView(source, R.id.event_message_layout, "field 'eventMessageLayout'");
        target.eventMessageLayoutDivider = Utils.findRequiredView(source, R.id.divider, "field 'eventMessageLayoutDivider'");
        target.eventArticleCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_event_message, "field 'eventArticleCheckBox'", CheckBox.class);
        target.eventMessageCheckBoxAnchor = Utils.findRequiredView(source, R.id.event_message_checkbox_anchor, "field 'eventMessageCheckBoxAnchor'");
        target.eventMessageHelp = Utils.findRequiredView(source, R.id.event_message_help, "field 'eventMessageHelp'");
        target.hashtagFragment = Utils.findRequiredView(source, R.id.content_fragment, "field 'hashtagFragment'");
        // This view is not stored on the target. Its only binding is the click handler, which is
        // why its description names a method instead of a field.
        View view = Utils.findRequiredView(source, R.id.tv_event_message, "method 'onClickEventMessage'");
        this.tvEventMessageView = view;
        // The debouncing listener ignores further clicks until the current one has been handled on
        // the main thread, so a quick double tap calls onClickEventMessage once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickEventMessage();
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied into a local so its fields can still be nulled after this.target is
        // reset below.
        BaseWriteArticleLayout target = this.target;
        if (target == null) {
            // A second unbind ends here because the first one set target to null.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.svScrollView = null;
        target.etContent = null;
        target.hsvThumbnail = null;
        target.flScrapContainer = null;
        target.ibObjectDelete = null;
        target.pbObjectLoadingIndicator = null;
        target.rlEditPanel = null;
        target.flObjectContainer = null;
        target.flObjectList = null;
        target.llObjectList = null;
        target.articleProperties = null;
        target.btnAddPhoto = null;
        target.btnAddMovie = null;
        target.btnAddLink = null;
        target.ibSticker = null;
        target.lBook = null;
        target.ibBook = null;
        target.ibBookSource = null;
        target.ibHash = null;
        target.badgeAddPhoto = null;
        target.badgeAddMovie = null;
        target.badgeAddLink = null;
        target.badgeAddSticker = null;
        target.activityTitle = null;
        target.eventMessageLayout = null;
        target.eventMessageLayoutDivider = null;
        target.eventArticleCheckBox = null;
        target.eventMessageCheckBoxAnchor = null;
        target.eventMessageHelp = null;
        target.hashtagFragment = null;

        // Removing the listener drops the anonymous class's reference to the target, so the view
        // no longer keeps the layout reachable after unbinding.
        this.tvEventMessageView.setOnClickListener(null);
        this.tvEventMessageView = null;

        // The parent unbind runs last, after this class has cleared its own fields.
        super.unbind();
    }
}
