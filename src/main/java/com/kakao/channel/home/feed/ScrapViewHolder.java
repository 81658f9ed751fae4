/*
 * Fills a scrap preview card from a ScrapModel. The constructor binds the child views under root,
 * and updateScrap then sets visibility, image and text each time a model arrives. A click on the
 * card logs an action and posts an OpenScrapImageEvent carrying the model on the default EventBus.
 * The image area is shown only when a URL exists and the image type is not None; Glide then loads
 * it with the model's default resource as placeholder, error and fallback. The title's line count,
 * checked just before the title is drawn, decides whether the description is hidden or forced to
 * one line.
 */
package com.kakao.channel.home.feed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.kakao.base.annotation.ActionCode;
import com.kakao.channel.R;
import com.kakao.channel.article.event.OpenScrapImageEvent;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.glide.GlideApp;
import com.kakao.channel.common.log.ActionLogger;
import com.kakao.channel.common.log.ScreenLogger;
import com.kakao.channel.home.ScrapModel;

import de.greenrobot.event.EventBus;

public class ScrapViewHolder implements ScrapView {
	@BindView(R.id.rl_scrap) @ActionCode(IulogConsts.Action.A_128) View rlScrap;
	@BindView(R.id.rl_scrap_image) View rlScrapImage;
	@BindView(R.id.iv_scrap_image) ImageView ivScrapImage;
	@BindView(R.id.tv_scrap_title) TextView tvScrapTitle;
	@BindView(R.id.tv_scrap_host) TextView tvScrapHost;
	@BindView(R.id.tv_scrap_content) TextView tvScrapContent;
	ViewGroup root;

	/**
	 * ButterKnife.bind must run before updateScrap, since it fills every view field that method
	 * touches.
	 */
	public ScrapViewHolder(ViewGroup root) {
		this.root = root;
		ButterKnife.bind(this, root);
		ActionLogger.injectAction(this);
	}

	@Override
	public void updateScrap(ScrapModel scrap) {
		// A null model leaves the card exactly as the previous call left it.
		if (scrap == null) return;
		ScrapModel.Image.Type imageType = ScrapModel.getImageType(scrap);
		rlScrap.setVisibility(View.VISIBLE);
		// The listener captures this scrap, so each call replaces the click target set by the
		// previous call.
		rlScrap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_128);
				EventBus.getDefault().post(new OpenScrapImageEvent(scrap));
			}
		});

		// 기본 이미지처리
		int resId = scrap.getDefaultImageResource();
		// One drawable covers loading, a failed load and a null model, so the image slot is never
		// left blank.
		RequestOptions options = new RequestOptions()
				.error(resId)
				.fallback(resId)
				.placeholder(resId);
		// 이미지 처리
		String url = scrap.getSelectedImage().getUrl();
		if (!TextUtils.isEmpty(url) && imageType != ScrapModel.Image.Type.None) {
			rlScrapImage.setVisibility(View.VISIBLE);

			// A finishing Activity gets no Glide load, and this return also leaves the title, host
			// and description text as the previous call set them.
			if (root.getContext() instanceof Activity && ((Activity)root.getContext()).isFinishing()) {
				return;
			}

			GlideApp.with(root.getContext())
					.load(url)
					.apply(options)
					.transition(DrawableTransitionOptions.withCrossFade())
					.into(ivScrapImage);
			// Runs once at the next draw, after the maxLines calls below have taken effect. With a
			// description the title is capped at 1 line, so the content becomes single-line. With
			// none, a two-line title hides the content, which is already gone.
			tvScrapTitle.getViewTreeObserver()
					.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {
							if (tvScrapTitle.getLineCount() > 1) {
								tvScrapContent.setVisibility(View.GONE);
							} else {
								tvScrapContent.setSingleLine(true);
							}
							tvScrapTitle.getViewTreeObserver().removeOnPreDrawListener(this);
							return true;
						}
					});
		} else {
			rlScrapImage.setVisibility(View.GONE);
			tvScrapContent.setVisibility(View.VISIBLE);
		}
		// title visibility
		if (!TextUtils.isEmpty(scrap.getTitle())) {
			tvScrapTitle.setVisibility(View.VISIBLE);
			tvScrapTitle.setText(scrap.getTitle());
		} else {
			tvScrapTitle.setVisibility(View.GONE);
		}
		// host visibility
		if (!TextUtils.isEmpty(scrap.getHost())) {
			tvScrapHost.setVisibility(View.VISIBLE);
			tvScrapHost.setText(scrap.getHost());
		} else {
			tvScrapHost.setVisibility(View.GONE);
		}
		// desc visibility
		if (!TextUtils.isEmpty(scrap.getDescription())) {
			tvScrapTitle.setMaxLines(1);
			tvScrapContent.setVisibility(View.VISIBLE);
			tvScrapContent.setText(scrap.getDescription());
		} else {
			tvScrapTitle.setMaxLines(2);
			tvScrapContent.setVisibility(View.GONE);
		}
	}

}
