/*
 * Runs an article-writing screen around the model M. Layout events arrive through the
 * onEventMainThread handlers. Picker, editor, caption and time-setting screens are started with
 * request codes, and onActivityResult sends their results back into the model. Media and caption
 * results rebuild or refresh the model and then call updateAddMediaButton. The model is carried
 * across recreation in the saved-instance Bundle under the WriteArticleModel class name.
 * Subclasses supply parseIntent, post, the preview methods and the add-button refresh, and
 * captionInfos carries state from editCaption to the caption result.
 */
package com.kakao.channel.posting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;

import butterknife.OnClick;

import com.kakao.base.layout.DialogHelper;
import com.kakao.base.log.Logger;
import com.kakao.base.model.BaseModel;
import com.kakao.base.model.ModelParam;
import com.kakao.base.util.StringUtils;
import com.kakao.channel.R;
import com.kakao.channel.article.MediaMetaInfo;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.model.DecoratorModel;
import com.kakao.channel.common.model.ErrorModel;
import com.kakao.channel.home.ScrapModel;
import com.kakao.channel.media.ImageEditInfo;
import com.kakao.channel.media.MediaItem;
import com.kakao.channel.media.MediaSelectionInfo;
import com.kakao.channel.media.MediaTargetType;
import com.kakao.channel.media.image.ImageEditorActivity;
import com.kakao.channel.media.image.MultipleImageViewerActivity;
import com.kakao.channel.media.picker.MediaPickerActivity;
import com.kakao.channel.media.video.VideoBaseEditInfo;
import com.kakao.channel.posting.caption.MediaCaptionActivity;
import com.kakao.channel.posting.model.EssentialComponent;
import com.kakao.channel.posting.model.MediaComponent;
import com.kakao.channel.posting.model.ScrapComponent;
import com.kakao.channel.posting.model.Type;
import com.kakao.channel.posting.model.WriteArticleModel;
import com.kakao.channel.ui.activity.ToolbarBaseOptionMenuHandleActivity;
import com.kakao.channel.util.ActivityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Base screen for writing an article. It owns the model M, routes every activity result, and
 * reacts to layout events through the onEventMainThread handlers. Public, since EventBus calls
 * those handlers by reflection from its own package, which a JVM refuses for a package's own class.
 */
public abstract class BaseWriteArticleActivity<T extends BaseWriteArticleLayout, M extends WriteArticleModel> extends ToolbarBaseOptionMenuHandleActivity<T>
        implements BaseModel.ModelListener<WriteArticleModel> {
    /**
     * Request codes given to startActivityForResult and matched in onActivityResult.
     * REQUEST_ADD_MEDIA is the only code whose cancellation finishes the screen.
     * REQUEST_EDIT_VIDEO_FROM_WRITE_ARTICLE and REQUEST_EDIT_LINK have no case in the switch of
     * onActivityResult here.
     */
    public static final int REQUEST_ADD_MEDIA = 102;
    public static final int REQUEST_ADD_MEDIA_FROM_WRITE_ARTICLE = 103;
    public static final int REQUEST_ADD_IMAGE_FROM_WRITE_ARTICLE = 104;
    public static final int REQUEST_EDIT_MEDIA_FROM_WRITE_ARTICLE = 105;
    public static final int REQUEST_EDIT_VIDEO_FROM_WRITE_ARTICLE = 107;
    public static final int REQUEST_ADD_LINK = 108;
    public static final int REQUEST_EDIT_LINK = 109;
    public static final int REQUEST_EDIT_CAPTION = 110;
    public static final int REQUEST_POST_TIME_SETTING = 120;

    /**
     * onCreate restores this before parseIntent runs, and onNewIntent resets it to null before
     * parseIntent runs. Handlers dereference it without null checks, so it is expected to be set
     * once parseIntent returns.
     */
    protected M model;
    /**
     * Filled by editCaption and emptied by onActivityResultAddCaption. Keys are
     * String.valueOf(uri) rather than the items themselves, because the items that come back from
     * the caption screen are new parcelled instances, not these objects.
     */
    final Map<String, MediaItem> captionInfos = new HashMap<String, MediaItem>();

    protected TemporaryRepository temporaryRepository;
    /**
     * Holds the "datetime" extra from the time-setting screen. A null or empty value means the
     * article posts immediately, which is how isReservedPosting reads it.
     */
    String bookPostingTime = null;
    /**
     * Set false by a title change and by a failed server check. Set true by a blank title or a
     * passing check.
     */
    protected boolean titleValidation = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is cast to the options-menu listener, so T is expected to implement
        // OptionsMenuListener; otherwise this line throws ClassCastException.
        setOptionsMenuListener((ToolbarBaseOptionMenuHandleActivity.OptionsMenuListener) layout);
        // The restore happens before parseIntent, so parseIntent can see a model recovered from a
        // previous instance.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(WriteArticleModel.class.getName())) {
                this.model = savedInstanceState.getParcelable(WriteArticleModel.class.getName());
            }
        }
        temporaryRepository = TemporaryRepository.create();
        parseIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Dropping the current model lets parseIntent build from the new intent instead of keeping
        // the article that was in progress.
        model = null;
        setIntent(intent);
        parseIntent();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the screen pauses, using the token of the layout's
        // window.
        InputMethodManager imm = (InputMethodManager) self.getSystemService(Context
                .INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(layout.getView().getWindowToken(), 0);
    }

    public void onEventMainThread(BaseWriteArticleLayout.PostActionEvent event) {
        // While a suggestion view is open, a post tap only closes it. A further tap is needed to
        // post.
        if (layout.isShownSuggestionView()) {
            layout.dismissSuggestionView();
            return;
        }

            // The editor text is turned into decorators and stored on the model before the
            // readiness check, so post works with the text as currently typed.
            model.setMessage(DecoratorModel.makeDecorators(layout.getContentEditable(), false));

            List<EssentialComponent<?>> mediaComponents = model.getComponents();

            if (model.checkReadiness()) {
                post();
            } else {
                int message;
                // This picks the alert when the model is not ready. No components at all gives the
                // not-enough-info text. Components that are present but not ready give the
                // fail-to-get-data text.
                if (mediaComponents.isEmpty()) {
                    message = R.string.error_message_for_not_enough_info;
                } else {
                    message = R.string.error_message_for_fail_to_get_data;
                }

                DialogHelper.showAlert(self, message, null);
            }

    }

    /**
     * <pre>
     *   - checkTitleValidation()은 비동기 로직, post() 메서드는 동기로직
     *   - checkTitleValidation()의 결과에 따라 post() 진행 여부를 결정한다.
     * </pre>
     */

    void checkTitleValidation() {
        String title = model.getTitle();
        Logger.d("title validation:" + title);

        // A blank or null title skips the server request and posts at once on the UI thread.
        if (StringUtils.isBlank(title)) {
            titleValidation = true;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    post();
                }
            });
            return;
        }

        // The server check is asynchronous. post runs only from the success callback, moved onto
        // the UI thread. A failure shows the server's message with an empty action and never
        // posts.
        Api.CHANNEL_SERVICE
                .titleValidation(title)
                .enqueue(new ApiListener<Void>() {
                    @Override
                    public void onApiNotSuccess(ErrorModel errorModel, int code) {
                        titleValidation = false;

                        // Guards against a null errorModel or a dialog failure inside the
                        // callback. The throwable is only logged.
                        try {
                            String message = errorModel.getMessage();
                            layout.showDialog(message, new Runnable() {
                                @Override
                                public void run() {
                                }
                            }, true);
                        } catch (Throwable t) {
                            Logger.e(t);
                        }
                    }

                    @Override
                    public void onApiSuccess(Void response) {
                        titleValidation = true;

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                post();
                            }
                        });
                    }
                });
    }

    @Override
    public void onBackPressed() {

        // The screen closes directly only when the model reports empty and the layout holds no
        // message text. Anything else shows the warning dialog instead.
        if(model.isEmpty() && !layout.hasMessage()){
            super.onBackPressed();
        }else{
            layout.showWarningDialog();
        }
    }

    @OnClick(R.id.btn_ch_write_addphoto)
    public void onClickAddPhoto(){
        actionlog("사진 첨부");
        actionlog(IulogConsts.Action.A_183);
        layout.showStickerDialog(false);
        final Type componentType = model.getComponentType();

        // With no component type yet, the image picker opens directly, with a named transition,
        // and its result arrives as REQUEST_ADD_MEDIA_FROM_WRITE_ARTICLE.
        if (componentType == null) {
            ActivityUtils.startActivityForResult(this, MediaPickerActivity.getIntent(self,
                    20,
                    MediaTargetType.ARTICLE_ADD,
                    true,
                    MediaPickerActivity.MIME_TYPE_IMAGE), REQUEST_ADD_MEDIA_FROM_WRITE_ARTICLE,
                    "activity_transition_write_article");
            return;
        }
        final Type resultType = Type.Image;
        // Any existing type other than Image asks first, and that includes Gif. Confirming removes
        // all components and opens a fresh image picker; cancelling does nothing. For example, an
        // article holding a video shows the video-removal text from getChangeMediaAlertMessage.
        if (componentType != resultType) {
            layout.showDialog(getChangeMediaAlertMessage(resultType), new Runnable() {
                @Override
                public void run() {
                    model.removeAllComponents();
                    ActivityUtils.startActivityForResult(BaseWriteArticleActivity.this,
                            MediaPickerActivity.getIntent(self, 20, true,
                                    MediaPickerActivity.MIME_TYPE_IMAGE), REQUEST_ADD_MEDIA_FROM_WRITE_ARTICLE,
                            "activity_transition_write_article");
                }
            }, new Runnable() {
                @Override
                public void run() {
                }
            }, true);
        } else {
            // The article already holds images, so the picker reopens with the current items to
            // add to them.
            addImage();
        }
    }

    /**
     * Seeds the picker with every current item and the edit infos of image components, so the
     * returned selection is the complete new item list. The result is handled by
     * onActivityResultAddImages.
     */
    private void addImage(){
        // Only an image article continues. The loop below casts every component to MediaComponent.
        if (model.getComponentType() != Type.Image) {
            return;
        }

        MediaSelectionInfo selectionInfo = new MediaSelectionInfo(20);

        ArrayList<ImageEditInfo> infos = new ArrayList<ImageEditInfo>();
        for (EssentialComponent component : model.getComponents()) {
            MediaComponent mediaComponent = (MediaComponent) component;
            selectionInfo.add(mediaComponent.getObject());
            if (mediaComponent.getType() == Type.Image) {
                MediaComponent.ImageComponent imageComponent = (MediaComponent.ImageComponent) mediaComponent;
                infos.add(imageComponent.getImageEditInfo());
            }
        }

        Intent intent = MediaPickerActivity.getIntent(this, 20,
                MediaTargetType.ARTICLE_ADD, selectionInfo, MediaPickerActivity.MIME_TYPE_IMAGE);
        intent.putExtra(ImageEditorActivity.EXTRA_KEY_IMAGE_EDIT_INFO, infos);

        startActivityForResult(intent, REQUEST_ADD_IMAGE_FROM_WRITE_ARTICLE);
    }

    /**
     * Returns the edit infos of image components in model order, skipping GIF and video
     * components.
     */
    private ArrayList<ImageEditInfo> getImageEditInfo() {
        ArrayList<ImageEditInfo> infos = new ArrayList<ImageEditInfo>();
        for (EssentialComponent component : model.getComponents()) {
            MediaComponent mediaComponent = (MediaComponent) component;
            if (mediaComponent.getType() == Type.Image) {
                MediaComponent.ImageComponent imageComponent = (MediaComponent.ImageComponent) mediaComponent;
                infos.add(imageComponent.getImageEditInfo());
            }
        }
        return infos;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a cancelled REQUEST_ADD_MEDIA closes the screen; every other cancellation is
        // ignored.
        if (resultCode == RESULT_CANCELED) {
            if (requestCode == REQUEST_ADD_MEDIA) {
                finish();
            }
            return;
        }
        // Result codes other than OK and CANCELED are logged and dropped.
        if (resultCode != RESULT_OK) {
            Logger.d("result code : %d", resultCode);
            return;
        }

        // An exception from any handler below, such as one thrown for a missing extra, is logged
        // and does not crash the screen.
        try {
            switch (requestCode) {
                case REQUEST_ADD_MEDIA_FROM_WRITE_ARTICLE:
                    onActivityResultAddMedia(data);
                    break;
                case REQUEST_EDIT_MEDIA_FROM_WRITE_ARTICLE:
                    onActivityResultEditImage(data);
                    break;
                case REQUEST_ADD_IMAGE_FROM_WRITE_ARTICLE:
                    onActivityResultAddImages(data);
                    break;
                case REQUEST_POST_TIME_SETTING:
                    // A missing or empty "datetime" turns scheduling back off when
                    // adjustBookingStatus runs.
                    bookPostingTime = data.getStringExtra("datetime");
                    adjustBookingStatus();
                    break;
                case REQUEST_ADD_LINK:
                    onActivityResultAddLink(data);
                    break;
                case REQUEST_EDIT_CAPTION:
                    onActivityResultAddCaption(data);
                    break;
            }
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * Performs the same rebuild as a fresh pick, then scrolls the thumbnail strip.
     */
    protected void onActivityResultAddImages(Intent data) {
        onActivityResultAddMedia(data);
        layout.scrollThumbnails();
    }

    /**
     * The selection holds the full new item list, and the image edit infos and one video edit info
     * travel with it. A missing MEDIA_SELECTION extra makes updateModel throw, and
     * onActivityResult logs the exception.
     */
    protected void onActivityResultAddMedia(Intent data) {
        ArrayList<ImageEditInfo> imageEditInfoList = data
                .getParcelableArrayListExtra(ImageEditorActivity.EXTRA_KEY_IMAGE_EDIT_INFO);
        MediaSelectionInfo mediaSelectionInfo = data.getParcelableExtra(MediaPickerActivity.MEDIA_SELECTION);

        VideoBaseEditInfo videoEditInfo = data.getParcelableExtra(VideoBaseEditInfo.EXTRA_KEY_VIDEO_EDIT_INFO);

        updateModel(imageEditInfoList, videoEditInfo, mediaSelectionInfo);
    }

    /**
     * The editor returns only edit infos, so the current model items serve as the selection. Each
     * image is rebuilt with its returned info.
     */
    protected void onActivityResultEditImage(Intent data){
        ArrayList<ImageEditInfo> infos = data
                .getParcelableArrayListExtra(ImageEditorActivity.EXTRA_KEY_IMAGE_EDIT_INFO);

        updateModel(infos, null, createSelectionInfoFromModel());
    }

    protected void onActivityResultAddLink(Intent data) {
        // This local variable shadows the field, which is why the field is written as this.model
        // below.
        ScrapModel model = data.getParcelableExtra("extra.scrap_model");
        if (model == null)
            return;

        // A link replaces every existing component, leaving one ScrapComponent in the article.
        this.model.removeAllComponents();
        this.model.addComponent(new ScrapComponent(model));
    }

    protected void onActivityResultAddCaption(Intent data) {
        List<MediaItem> items = data.getParcelableArrayListExtra("selections");
        // Items are matched by URI (a picked item has no media path from Android 10 on). Captions
        // are copied only onto items recorded by editCaption, and unmatched items are skipped.
        for (MediaItem item : items) {
            MediaItem originalImage = captionInfos.get(String.valueOf(item.getUri()));
            if(originalImage != null){
                originalImage.caption = item.caption;
            }
        }

        // Clearing the map means the next caption round starts from a fresh snapshot taken by
        // editCaption.
        captionInfos.clear();

        model.update();
        updateAddMediaButton();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // This runs after onCreate and reads the same key, so on recreation it replaces any model
        // that parseIntent built.
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(WriteArticleModel.class.getName())) {
                this.model = savedInstanceState.getParcelable(WriteArticleModel.class.getName());
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same key that onCreate and onRestoreInstanceState read.
        outState.putParcelable(WriteArticleModel.class.getName(), model);
    }

    /**
     * Returns the first info that item.findEquals accepts. It returns null for a null list or when
     * nothing matches, and the image component is then built with a null info.
     */
    protected ImageEditInfo findImageEditInfo(MediaItem item, ArrayList<ImageEditInfo> editResultList) {
        if (editResultList == null)
            return null;

        for (ImageEditInfo editInfo : editResultList) {
            if (item.findEquals(editInfo)) {
                return editInfo;
            }
        }
        return null;
    }

    /**
     * Rebuilds a selection from every component's object in model order. onActivityResultEditImage
     * uses it to keep the same items after editing.
     */
    protected MediaSelectionInfo createSelectionInfoFromModel() {
        MediaSelectionInfo selectionInfo = new MediaSelectionInfo(20);

        ArrayList<ImageEditInfo> infos = new ArrayList<ImageEditInfo>();
        for (EssentialComponent component : model.getComponents()) {
            MediaComponent mediaComponent = (MediaComponent) component;
            selectionInfo.add(mediaComponent.getObject());
            if (mediaComponent.getType() == Type.Image) {
                MediaComponent.ImageComponent imageComponent = (MediaComponent.ImageComponent) mediaComponent;
                infos.add(imageComponent.getImageEditInfo());
            }
        }
        return selectionInfo;
    }

    /**
     * Replaces all components with new ones built from the selection, keeping the selection's
     * order. Each item's component type comes from its MIME type.
     */
    protected void updateModel(ArrayList<ImageEditInfo> infos, VideoBaseEditInfo videoEditInfo, MediaSelectionInfo selectionInfo){
        ArrayList<MediaItem> newItems = new ArrayList<MediaItem>(selectionInfo.getTotalSelected());

        for (MediaItem item : selectionInfo.getSelections()) {


            newItems.add(item);
        }
        List<EssentialComponent<?>> components = model.getComponents();

        // Maps each current media item to its component, then removes every item that is still
        // selected. What remains are the components the user dropped.
        Map<MediaItem, MediaComponent> itemComponents = new HashMap<MediaItem, MediaComponent>(components.size());

        for (EssentialComponent component : components) {
            if (component instanceof MediaComponent) {
                MediaComponent mediaComponent = (MediaComponent) component;
                itemComponents.put(mediaComponent.getObject(), mediaComponent);
            }
        }

        for (MediaItem item : newItems) {
            itemComponents.remove(item);
        }

        Iterator<Map.Entry<MediaItem, MediaComponent>> iterator = itemComponents.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<MediaItem, MediaComponent> entry = iterator.next();
            MediaComponent component = entry.getValue();

            component.isSent();
        }

        model.removeAllComponents();
        for (MediaItem item : newItems) {
            MediaComponent component = null;
            // The GIF test must come first, because "image/gif" also matches "image/.*". For
            // example, "image/png" becomes an ImageComponent with the info findImageEditInfo
            // returns for it, and "video/mp4" becomes a VideoComponent that shares the one
            // videoEditInfo.
            if (item.mimeType.matches("image/gif")) {
                component = new MediaComponent.GifComponent(model.getId(), item);
            } else if (item.mimeType.matches("image/.*")) {
                ImageEditInfo info = findImageEditInfo(item, infos);
                component = new MediaComponent.ImageComponent(model.getId(), item, info);
            } else if (item.mimeType.matches("video/.*")) {
                component = new MediaComponent.VideoComponent(model.getId(), item, videoEditInfo);
            }

            // 추가되는 아이템이 네트워크 아이템이면 업데이트 처리 안함.
            if (URLUtil.isNetworkUrl(item.mediaPath)) {
                component.setSent();
            }
            model.addComponent(component);
        }

        model.update();

        updateAddMediaButton();
    }

    protected abstract void updateAddMediaButton();

    /**
     * True once a non-empty time has come back from the time-setting screen.
     */
    protected boolean isReservedPosting() {
        return !StringUtils.isEmpty(bookPostingTime);
    }

    protected abstract void parseIntent();

    /**
     * The text follows the type the article already holds. Image and Gif share the image-removal
     * text, while Video and Scrap each have their own. With no type the method returns null.
     */
    protected String getChangeMediaAlertMessage(Type type) {
        final Type componentType = model.getComponentType();
        if (componentType == null) {
            return null;
        }
        int message = 0;
        switch (componentType) {
            case Image:
            case Gif:
                message = R.string.text_for_alert_image_removal;
                break;
            case Video:
                message = R.string.text_for_alert_video_removal;
                break;
            case Scrap:
                message = R.string.text_for_alert_link_removal;
                break;
        }


        return getString(message);
    }

    protected abstract void post();

    @Override
    public void onUpdated(WriteArticleModel model, ModelParam param) {
        List<EssentialComponent<?>> components = model.getComponents();
        for (EssentialComponent component : components) {
            if (component.getState() == EssentialComponent.State.FAILED) {
                String message = getString(R.string.error_message_for_unknown_error);
                DialogHelper.showAlert(self, null, message,
                        new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                return;
            }
        }
        layout.updateObject(model);
        layout.updateText(model);
    }

    protected void adjustBookingStatus() {
        // trigger re-calculation of options menu
        invalidateOptionsMenu();
        // adjust calendar toggle button
        if (isReservedPosting()) {
            layout.ibBook.setActivated(true);
        } else {
            layout.ibBook.setActivated(false);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Each menu rebuild, such as the one adjustBookingStatus triggers, tells the layout
        // whether posting is scheduled before the menu is prepared.
        layout.setReservedPosting(isReservedPosting());
        return super.onPrepareOptionsMenu(menu);
    }

    public void onEventMainThread(BaseWriteArticleLayout.MediaReorderedEvent event) {
        // Applies a thumbnail drag to the model's component order. The meaning of from and to is
        // left to changeComponentOrder.
        model.changeComponentOrder(event.from, event.to);
    }

    public void onEventMainThread(WriteArticleThumbnailItemLayout.PreviewImageEvent event) {
        previewImage(event.item);
    }

    protected abstract void previewImage(MediaItem item);

    public void onEventMainThread(WriteArticleThumbnailItemLayout.PreviewVideoEvent event) {
        previewVideo(event.item);
    }

    protected abstract void previewVideo(MediaItem item);


    public void onEventMainThread(WriteArticleThumbnailItemLayout.CaptionEvent event) {
        editCaption(event.index);
    }

    /**
     * Sends every component object that is a MediaItem to the caption screen in model order,
     * opening at selectedIndex. Each item is recorded in captionInfos by URI, so the result can
     * write captions back onto these same objects.
     */
    protected void editCaption(final int selectedIndex) {
        actionlog(IulogConsts.Action.A_185);
        final ArrayList<MediaItem> items = new ArrayList<MediaItem>();

        final List<EssentialComponent<?>> components = model.getComponents();
        for (EssentialComponent component : components) {
            MediaItem item;
            if (component.getObject() instanceof MediaItem) {
                item = (MediaItem) component.getObject();
                items.add(item);

                captionInfos.put(String.valueOf(item.getUri()), item);
            }
        }

        Intent intent = MediaCaptionActivity.getIntent(getApplicationContext(), items, selectedIndex);
        startActivityForResult(intent, REQUEST_EDIT_CAPTION);
    }

    /**
     * startIdx is the item's position among all components, found with equals. If no component
     * matches, it stays 0. A GIF opens the viewer at startIdx and returns no result. Other images
     * open the editor, and its result comes back under requestCode.
     */
    protected void editImage(MediaItem item, int requestCode) {
        MediaMetaInfo metaInfo = new MediaMetaInfo();

        MediaSelectionInfo selectionInfo = new MediaSelectionInfo(20);

        ArrayList<ImageEditInfo> imageEditInfos = new ArrayList<ImageEditInfo>();
        int startIdx = 0;
        int index = 0;
        for (EssentialComponent component : model.getComponents()) {
            MediaComponent mediaComponent = (MediaComponent) component;
            selectionInfo.add(mediaComponent.getObject());
            if (mediaComponent.getType() == Type.Image) {
                MediaComponent.ImageComponent imageComponent = (MediaComponent.ImageComponent) mediaComponent;
                imageEditInfos.add(imageComponent.getImageEditInfo());
            }

            if (mediaComponent.getType() == Type.Gif) {
                // Adds one viewer entry per component. GIFs use their URI and other items use
                // their display path.
                metaInfo.addMetaInfo(mediaComponent.getObject().getUri().toString(), null, null);
            } else {
                metaInfo.addMetaInfo(mediaComponent.getObject().getDisplayImagePath(), null, null);
            }

            // If the item equals more than one component, the last match sets startIdx.
            if (mediaComponent.getObject().equals(item)) {
                startIdx = index;
            }
            index++;
        }


        if (item.isGif()) {
            ActivityUtils.startActivity(this, MultipleImageViewerActivity.getIntent(this, metaInfo, startIdx, false),
                    "activity_transition_common");
        } else {
            Intent intent = ImageEditorActivity.getIntent(this, selectionInfo.getSelections());
            intent.putExtra(ImageEditorActivity.EXTRA_KEY_IMAGE_EDIT_INFO, imageEditInfos);
            intent.putExtra("EXTRA_IMAGE_TARGET", MediaTargetType.ARTICLE_THUMBNAIL);
            intent.putExtra("startIdx", startIdx);

            startActivityForResult(intent, requestCode);
        }
    }

	public void onEventMainThread(WriteArticleThumbnailItemLayout.RemoveMediaEvent event) {
		// Removes the first component whose object equals the event's item. The loop breaks as
		// soon as a removal succeeds and the add button is refreshed.
		for (EssentialComponent component : model.getComponents()) {
			if (component.getObject().equals(event.item)) {
				boolean removed = model.removeComponents(component);
				if (removed) {
					updateAddMediaButton();
					break;
				}
			}
		}
	}

	public void onEventMainThread(BaseWriteArticleLayout.FinishActionEvent event) {
		actionlog("취소 확인창 - 확인");
		// Returns RESULT_CANCELED to the caller before closing.
		setResult(RESULT_CANCELED);
		finish();
	}

	public void onEventMainThread(BaseWriteArticleLayout.SelectAddImageButtonEvent event) {
		// Performs the same picker launch as addImage, started from the layout's add-image button.
		// Articles that do not hold images ignore it.
		if (model.getComponentType() != Type.Image) {
			return;
		}

        actionlog("사진 추가 첨부");
		MediaSelectionInfo selectionInfo = new MediaSelectionInfo(20);

		ArrayList<ImageEditInfo> infos = new ArrayList<ImageEditInfo>();
		for (EssentialComponent component : model.getComponents()) {
			MediaComponent mediaComponent = (MediaComponent) component;
			selectionInfo.add(mediaComponent.getObject());
			if (mediaComponent.getType() == Type.Image) {
				MediaComponent.ImageComponent imageComponent = (MediaComponent.ImageComponent) mediaComponent;
				infos.add(imageComponent.getImageEditInfo());
			}
		}
		Intent intent = MediaPickerActivity.getIntent(this, 20,
				MediaTargetType.ARTICLE_ADD, selectionInfo, MediaPickerActivity.MIME_TYPE_IMAGE);
		intent.putExtra(ImageEditorActivity.EXTRA_KEY_IMAGE_EDIT_INFO, infos);
		startActivityForResult(intent, REQUEST_ADD_IMAGE_FROM_WRITE_ARTICLE);
	}

    public void onEventMainThread(BaseWriteArticleLayout.TitleChangeEvent event){
        // A title change marks the title as unchecked until a server check or a blank title sets
        // the flag again.
        titleValidation = false;
        this.model.setTitle(event.changedTo);
    }
}
