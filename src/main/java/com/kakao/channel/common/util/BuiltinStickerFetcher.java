/*
 * Provides sticker images through one shared instance, created when the class loads from the
 * global application context. The image loader handles display and local-path lookup. The asset
 * manager is used only to test whether a sticker file exists under the assets stickers folder.
 */
package com.kakao.channel.common.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.kakao.channel.common.application.GlobalApplication;
import com.kakao.channel.sticker.StickerModel;
import com.kakao.digital_item.data.ItemResource;
import com.kakao.digital_item.imageloader.ItemImageLoader;

import java.io.IOException;
import java.io.InputStream;

public class BuiltinStickerFetcher {

	private static final String STICKER_ASSET_PATH = "stickers/";

	private static BuiltinStickerFetcher instance = new BuiltinStickerFetcher(GlobalApplication.getGlobalApplicationContext());

	private AssetManager assetManager;

	public static BuiltinStickerFetcher getInstance() {
		return instance;
	}

	private BuiltinStickerFetcher(Context context) {
		assetManager = context.getResources().getAssets();
	}

	/**
	 * Returns true when assets/stickers/<id> can be opened; the stream is closed at once, and any
	 * IOException means false.
	 */
	private boolean isAvailable(StickerModel stickerModel) {
		InputStream inputStream = null;
		try {
			inputStream = assetManager.open(STICKER_ASSET_PATH + stickerModel.getId());
			return true;
		} catch (IOException e) {
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}
		return false;
	}

	public void loadImage(StickerModel stickerModel, ImageView imageView) {
		ItemImageLoader.getInstance().displayImage(imageView, stickerModel.getId());
	}

	/**
	 * Decodes a drawable from the loader's local path for the sticker id. When there is no path or
	 * decoding yields null, it returns a transparent 160 × 160 placeholder and flags the sticker
	 * as a remote resource.
	 */
	public Drawable makeDrawableFromAsset(StickerModel stickerModel) {
		final String path = ItemImageLoader.getInstance().toLocalPath(stickerModel.getId());
		Drawable drawable = null;

		if (path != null) {
			drawable = Drawable.createFromPath(path);
		}

		if (drawable == null) {
			drawable = new ColorDrawable(Color.TRANSPARENT);
			drawable.setBounds(0, 0, 160, 160);
			stickerModel.setRemoteResource(true);
		}
		return drawable;
	}

	public void loadImage(ItemResource itemResource, ImageView imageView) {
		ItemImageLoader.getInstance().displayImage(imageView, itemResource.getPath());
	}

}
