/*
 * Hosts an image editor that turns the media items in its launching intent into editable entries,
 * lets the user crop, filter and add stickers, then renders each edited image to a file and
 * returns the results. onCreate initializes the filter library and builds the entry list in
 * parseIntent, merging any earlier results passed in, before handing the list to the layout. Crop
 * and sticker editors run as child activities that receive an entry through an
 * InstantObjectTransporter key, and their results refresh the layout. onNext converts every entry
 * on an IO queue and finishes with the collected list, and onDestroy releases the filter library
 * initialized in onCreate.
 */
package com.kakao.channel.media.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.kakao.base.annotation.Layout;
import com.kakao.base.annotation.Screen;
import com.kakao.base.annotation.Screens;
import com.kakao.base.compatibility.APICompatibility;
import com.kakao.base.log.Logger;
import com.kakao.base.util.FileUtils;
import com.kakao.base.util.IOTaskQueue;
import com.kakao.base.util.InstantObjectTransporter;
import com.kakao.channel.common.constant.Consts;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.glide.GlideApp;
import com.kakao.channel.common.model.Hardware;
import com.kakao.channel.common.util.MediaUtils;
import com.kakao.channel.common.widget.StickerView;
import com.kakao.channel.media.ImageEditInfo;
import com.kakao.channel.media.MediaItem;
import com.kakao.channel.media.MediaTargetType;
import com.kakao.channel.media.filter.FilterHelper;
import com.kakao.channel.media.filter.ImageFilterProcess;
import com.kakao.channel.media.image.clipart.TextStickerEditorActivity;
import com.kakao.channel.media.image.crop.ImageCropActivity;
import com.kakao.channel.ui.activity.BaseFragmentActivity;
import com.kakao.channel.ui.widget.StickerBox;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import net.daum.mf.imagefilter.FilterId;

@Layout(ImageEditorLayout.class)
@Screens({
		@Screen(id = IulogConsts.Screen.PE),
})
public class ImageEditorActivity extends BaseFragmentActivity<ImageEditorLayout> implements ImageEditorLayout.LayoutListener {
	// Used both to read earlier results from the incoming intent and to return the new list, and
	// is prefixed with the class name, unlike the plain string keys below.
	public static final String EXTRA_KEY_IMAGE_EDIT_INFO = ImageEditorActivity.class.getName() + "KEY_IMAGE_EDIT_INFO";
	public static final String EXTRA_START_IDX           = "startIdx";
	public static final String EXTRA_MEDIA_ITEM_DATA     = "mediaItemData";
	// The value stored under this key is a transport key from InstantObjectTransporter.put, not
	// the entry itself.
	public static final String EXTRA_GLOBAL_KEY_EDITED_IMAGE_DATA = "globalKeyEditedImageData";

	private static final int REQUEST_CODE_CROP    = 0;
	// Both sticker editors share this code, so one branch in onActivityResult handles either of
	// them.
	private static final int REQUEST_CODE_STICKER = 1002;

	// Index of the image shown first, read from EXTRA_START_IDX with a default of 0.
	private int                                         currentSelectedIdx   = 0;
	// Read from the "EXTRA_IMAGE_TARGET" extra; if it is absent this stays null, the action bar is
	// left as is and cropping uses the general intent.
	private MediaTargetType                             targetType           = null;
	// Iterated from the background task in onNext, so copy-on-write lets that loop run over a
	// snapshot without ConcurrentModificationException.
	private final List<EditInfo>                        editInfos            = new CopyOnWriteArrayList<>();
	// Earlier results keyed by URI string, returned as they are for network or unedited images so
	// these are not rendered again.
	private final HashMap<String, ImageEditInfo>        loadedImageEditInfoMap = new HashMap<>();

	// Sets neither a start index nor a target type, so an activity started this way opens at index
	// 0 with targetType null.
	public static Intent getIntent(final Context context, final ArrayList<MediaItem> mediaItems) {
		Intent intent = new Intent(context, ImageEditorActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putParcelableArrayListExtra(EXTRA_MEDIA_ITEM_DATA, mediaItems);
		return intent;
	}

	@Override
	public MediaTargetType getTargetType() {
		return targetType;
	}

	@Deprecated
	private Bitmap recoverFilteredImage(final EditInfo editInfo) throws IOException {
		Bitmap recoveredBitmap;

		if (editInfo.getThumbnailUri() != null && editInfo.getThumbnailUri().getPath() != null) {
			Bitmap resultBitmap = BitmapFactory.decodeFile(editInfo.getThumbnailUri().getPath(), Consts.getBitmapOptionsWithPreferQualityOverSpeed());
			recoveredBitmap = ImageProcessor.getEditedImage(resultBitmap, null, editInfo.getCropRect(), 0);
		} else if (editInfo.getCropRect() != null) {
			Bitmap sampledBitmap = layout.getViewportCropImage(editInfo.getUri().getPath(), editInfo.getCropRect());

			int orientation = editInfo.getOrientation();
			if (editInfo.getUri() != null && editInfo.getUri().getPath() != null) {
				// The stored rotation and the EXIF rotation add up, e.g. 90 stored plus an EXIF 90
				// gives 180.
				orientation += APICompatibility.getInstance().getExifOrientationDegree(editInfo.getUri().getPath());
			}

			recoveredBitmap = ImageProcessor.getEditedImage(sampledBitmap, null, null, orientation);
			recoveredBitmap = applyFilter(editInfo, recoveredBitmap);
		} else {
			int exifOrientationDegree = 0;
			Uri croppedImageUri = null;

			String path = MediaUtils.getThumbnailPathFromFilePath(this, editInfo.getUri().getPath());
			if (path != null) {
				File croppedImage = new File(path);
				if (croppedImage.exists()) {
					exifOrientationDegree = APICompatibility.getInstance().getExifOrientationDegree(FileUtils.getRealImagePath(editInfo.getUri()));
					croppedImageUri = Uri.fromFile(croppedImage);
				}
			}

			// If the thumbnail attempt yields nothing, the source URI is decoded instead, with an
			// EXIF degree of 0.
			Bitmap resultBitmap = ImageProcessor.getCropImageFromUri(croppedImageUri, editInfo.getCropRect(), editInfo.getWidth(), exifOrientationDegree, editInfo.getOrientation());
			if (resultBitmap == null) {
				resultBitmap = ImageProcessor.getCropImageFromUri(editInfo.getUri(), editInfo.getCropRect(), editInfo.getWidth(), 0, editInfo.getOrientation());
			}

			recoveredBitmap = applyFilter(editInfo, resultBitmap);
		}

		return recoveredBitmap;
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Only the crop branch looks at the result code; a sticker result calls onStickerComplete
		// even when canceled.
		switch (requestCode) {
			case REQUEST_CODE_CROP:
				handleCropResult(resultCode, data);
				break;
			case REQUEST_CODE_STICKER:
				layout.onStickerComplete();
				break;
			default:
				break;
		}
	}

	@Override
	public void onBack() {
		actionlog(IulogConsts.Action.A_1);
		onUpBackPress();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before parseIntent and the layout work that may filter images; it is paired
		// with finalizeLibrary in onDestroy.
		FilterHelper.initializeLibrary();
		// parseIntent may call finish, but onCreate still goes on to set the listener and the
		// action bar.
		parseIntent();

		layout.setLayoutListener(this);
		// Runs after parseIntent because it depends on targetType.
		updateActionBarButtons();
	}

	@Override
	public void onCropClicked(final EditInfo imageInfo, final Rect page) {
		// The entry is passed by key instead of being parcelled, and the layout viewport is
		// refreshed in handleCropResult when the crop returns.
		String transportKey = InstantObjectTransporter.put(imageInfo);

		Intent intent;
		if (targetType == MediaTargetType.PROFILE) {
			intent = ImageCropActivity.getIntentForProfile(this, transportKey, false);
		} else {
			intent = ImageCropActivity.getIntent(this, transportKey);
		}
		this.startActivityForResult(intent, REQUEST_CODE_CROP);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		editInfos.clear();
		loadedImageEditInfoMap.clear();
		FilterHelper.finalizeLibrary();
	}

	@Override
	public void onFilterVisibilityChanged() {
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		GlideApp.get(this).clearMemory();
	}

	@Override
	public void onNext() {
		// The first runnable converts entries on the IO queue, and the second runs afterwards to
		// return the collected list; entries that fail to convert are dropped, so the result can
		// be shorter than the input.
		layout.progress();
		final ArrayList<ImageEditInfo> imageEditInfos = new ArrayList<>();
		IOTaskQueue.getInstance().addTaskForResult(new Runnable() {
			@Override
			public void run() {
				for (EditInfo editInfo : editInfos) {
					final ImageEditInfo imageEditInfo = editInfoToImageEditInfo(editInfo);
					if (imageEditInfo != null) {
						imageEditInfos.add(imageEditInfo);
					}
				}
			}
		}, new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.putExtra(EXTRA_KEY_IMAGE_EDIT_INFO, imageEditInfos);
				layout.cancelProgress();
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	public void onRotateClicked() {
	}

	@Override
	public void onStickerMenuClicked(final int position) {
		Intent intent = new Intent(this, StickerEditorActivity.class);
		// position indexes editInfos directly and is not range-checked.
		intent.putExtra(EXTRA_GLOBAL_KEY_EDITED_IMAGE_DATA, InstantObjectTransporter.put(editInfos.get(position)));
		startActivityForResult(intent, REQUEST_CODE_STICKER);
	}

	@Override
	public void onTextStickerMenuClicked(final int position) {
		Intent intent = new Intent(this, TextStickerEditorActivity.class);
		intent.putExtra(EXTRA_GLOBAL_KEY_EDITED_IMAGE_DATA, InstantObjectTransporter.put(editInfos.get(position)));
		startActivityForResult(intent, REQUEST_CODE_STICKER);
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		GlideApp.get(this).onTrimMemory(level);
	}

	private Bitmap applyFilter(EditInfo editInfo, Bitmap croppedBitmap) {
		// Leaves the bitmap untouched for the original filter (compared case-insensitively), and
		// on any filter exception logs it and returns the unfiltered bitmap.
		if (!FilterId.ORIGINAL.equalsIgnoreCase(editInfo.getFilterId())) {
			try {
				ImageFilterProcess imageFilterApi = ImageFilterProcess.getInstance(croppedBitmap, editInfo.getFilterId(), editInfo.getFilterIntensity());
				croppedBitmap = imageFilterApi.getFilteredImage();
			} catch (Exception e) {
				Logger.e("MobileImageFilterLibrary filterSyncWithImage : " + e);
			}
		}

		return croppedBitmap;
	}

	// Draws the stickers onto the bitmap and saves it; if no path comes back it returns null and
	// the image is dropped from the result. The editor size is stored with the stickers so their
	// coordinates can later be related to the canvas they were placed on.
	private synchronized ImageEditInfo createImageEditInfo(EditInfo editInfo, Bitmap croppedBitmap) {
		String path = ImageProcessor.getEditedImagePath(makeStickerAttachedImage(editInfo.getAllSticker(), croppedBitmap));
		ImageEditInfo imageEditInfo = null;
		if (path != null) {
			imageEditInfo = new ImageEditInfo(editInfo.getUri(), editInfo.getWidth(), editInfo.getCropRect(), editInfo.getOrientation(), editInfo.getFilterId(), editInfo.getFilterIntensity(), editInfo.getAllSticker(), path);
			imageEditInfo.setStickerViewEditorSize(StickerView.getEditorWidth(), StickerView.getEditorHeight());
			imageEditInfo.setCropType(editInfo.getCropType());
			imageEditInfo.setCropRect(editInfo.getCropRect());
		}
		return imageEditInfo;
	}

	private Bitmap makeStickerAttachedImage(ArrayList<StickerBox> stickerBoxes, Bitmap bitmap) {
		// The sticker list is copied before the call, and the method returns the bitmap it was
		// given, ignoring the processor's return value.
		ImageProcessor.getStickerAttachedImage(bitmap, new ArrayList<>(stickerBoxes), StickerView.getEditorWidth(), StickerView.getEditorHeight());
		return bitmap;
	}

	// Blocks on a Glide future, so it is called only from the IO task in onNext.
	private ImageEditInfo editInfoToImageEditInfo(EditInfo editInfo) {
		Future<Bitmap> future;
		Bitmap croppedBitmap = null;
		ImageEditInfo imageEditInfo = null;

		// Network images and unedited entries take the cached result from loadedImageEditInfoMap,
		// which is null when none was passed in, and such entries are then dropped.
		if (URLUtil.isNetworkUrl(editInfo.getUri().toString()) || !editInfo.isEdited()) {
			imageEditInfo = loadedImageEditInfoMap.get(editInfo.getUri().toString());
		} else {
			// Loads the source with the entry's crop, rotation and filter applied as Glide
			// transformations.
			future = GlideApp.with(this).asBitmap().load(editInfo.getUri()).apply(Consts.EDITOR_IMAGE_OPTIONS).transform(EditedImageUtil.getBitmapTransformations(editInfo)).submit();
			try {
				croppedBitmap = future.get();
			} catch (InterruptedException e) {
				Logger.e(e);
			} catch (ExecutionException e) {
				Logger.e(e);
			}

			// Below Android Q, rebuild the edited image from the source when loading fails
			if (croppedBitmap == null && !Hardware.isOverQ()) {
				try {
					croppedBitmap = recoverFilteredImage(editInfo);
				} catch (IOException e) {
					Logger.e(e);
				}
			}

			if (croppedBitmap != null) {
				imageEditInfo = createImageEditInfo(editInfo, croppedBitmap);
			}
		}
		return imageEditInfo;
	}

	private void parseIntent() {
		Bundle bundle = getIntent().getExtras();
		// No extras, or an empty or missing media list, ends the activity at once.
		if (bundle == null) {
			finish();
			return;
		}

		ArrayList<MediaItem> mediaItems = bundle.getParcelableArrayList(EXTRA_MEDIA_ITEM_DATA);
		if (mediaItems != null && mediaItems.size() > 0) {
			for (MediaItem mediaItem : mediaItems) {
				// Each media item becomes one entry, and a thumbnail URI is set only when a
				// non-empty path exists.
				EditInfo editInfo = new EditInfo(true);
				editInfo.setUri(mediaItem.getUri());
				if (!TextUtils.isEmpty(mediaItem.thumbnailPath)) {
					editInfo.setThumbnailUri(Uri.parse(mediaItem.thumbnailPath));
				}
				editInfos.add(editInfo);
			}

			// The start index is passed on to the layout without a range check.
			currentSelectedIdx = bundle.getInt(EXTRA_START_IDX, 0);
			targetType = (MediaTargetType)bundle.getSerializable("EXTRA_IMAGE_TARGET");
			// Must run after all entries are added, because it matches earlier results to entries
			// by URI.
			updateEditInfos(bundle.<ImageEditInfo>getParcelableArrayList(EXTRA_KEY_IMAGE_EDIT_INFO));
			layout.setEditInfos(editInfos, currentSelectedIdx);
		} else {
			finish();
		}
	}

	// Linear scan that returns the first entry whose URI equals imageUri and skips null entries
	// and null URIs.
	private EditInfo findEditInfoByUri(Uri imageUri) {
		if (imageUri == null) {
			return null;
		}
		for (EditInfo editInfo : editInfos) {
			if (editInfo == null) {
				continue;
			}
			Uri uri = editInfo.getUri();
			if (uri == null) {
				continue;
			}
			if (uri.equals(imageUri)) {
				return editInfo;
			}
		}
		return null;
	}

	private void updateActionBarButtons() {
		// An article thumbnail target gets both the cancel button and the complete button.
		if (targetType == MediaTargetType.ARTICLE_THUMBNAIL) {
			layout.setBackButtonToCancelBtn();
		}

		if (targetType == MediaTargetType.ARTICLE_THUMBNAIL || targetType == MediaTargetType.ARTICLE_ADD || targetType == MediaTargetType.BACKGROUND || targetType == MediaTargetType.PROFILE) {
			layout.setNextBtnToCompleteBtn();
		}
	}

	// Every result goes into the map, even without a matching entry; a duplicate URI overwrites
	// the map value and is applied again to the first matching entry.
	private void updateEditInfos(ArrayList<ImageEditInfo> imageEditInfos) {
		if (imageEditInfos == null) {
			return;
		}

		for (ImageEditInfo imageEditInfo : imageEditInfos) {
			if (imageEditInfo == null) {
				continue;
			}
			loadedImageEditInfoMap.put(imageEditInfo.getUri().toString(), imageEditInfo);
			EditInfo editInfo = findEditInfoByUri(imageEditInfo.getUri());
			if (editInfo == null) {
				continue;
			}
			editInfo.setEditedDataFromImageEditInfo(imageEditInfo);
		}
	}

	// The data is ignored; any result code other than RESULT_CANCELED refreshes the viewport.
	private void handleCropResult(int resultCode, @SuppressWarnings("UnusedParameters") Intent data) {
		if (resultCode == RESULT_CANCELED) {
			return;
		}

		layout.updateViewport();
	}
}
