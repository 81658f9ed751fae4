/*
 * Runs a full-screen editor that lets the user place image stickers over a preview of an edited
 * image, fed by an EditInfo taken from InstantObjectTransporter under an intent key. onCreate
 * copies the image stickers into a working list bound to an editable StickerView, and the text
 * stickers into a list bound to a read-only StickerView. Picking a grid item in the emoticon panel
 * adds a sticker, and tabs choose which resource list the grid shows. Save writes the working list
 * back into EditInfo. Discard and back compare the working list with the original through
 * isStickerEdited and ask for confirmation before throwing changes away.
 */
package com.kakao.channel.media.image;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.kakao.base.annotation.Screen;
import com.kakao.base.annotation.Screens;
import com.kakao.base.layout.DialogHelper;
import com.kakao.base.util.InstantObjectTransporter;
import com.kakao.channel.R;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.widget.StickerView;
import com.kakao.channel.sticker.DigitalItemPreference;
import com.kakao.channel.sticker.StickerModel;
import com.kakao.channel.sticker.StickerResourceAdapter;
import com.kakao.channel.sticker.StickerTabAdapter;
import com.kakao.channel.ui.activity.BaseFragmentActivity;
import com.kakao.channel.ui.widget.StickerBox;
import com.kakao.channel.ui.widget.StickerImageProvider;
import com.kakao.digital_item.StoreManager;
import com.kakao.digital_item.data.ItemEntity;
import com.squareup.phrase.Phrase;

import java.util.ArrayList;

@Screens({@Screen(id = IulogConsts.Screen.SC)})
public class StickerEditorActivity extends BaseFragmentActivity {
    // Upper bound on the editable list; addSticker refuses a new sticker once the list already
    // holds this many.
    private static final int DEFAULT_PHOTO_STICKER_MAX_COUNT = 5;
    private EditInfo editInfo;
    // Working copies of the image stickers, shown and edited by stickerEditor; set to null after
    // save or a confirmed back, which makes isStickerEdited report no edits and addSticker skip
    // its checks.
    private ArrayList<StickerBox> editableStickerList = new ArrayList<>();
    // Copies of the text stickers, shown by textStickerEditor with editing turned off.
    private ArrayList<StickerBox> nonEditableStickerList = new ArrayList<>();
    private ImageView preview;
    private StickerView stickerEditor;
    private StickerView textStickerEditor;
    private ToggleButton stickerButton;
    private View emoticonLayout;
    private GridView emoticonGrid;
    private RecyclerView tabRecyclerView;
    private StickerResourceAdapter stickerAdapter;
    private StickerTabAdapter stickerTabAdapter;
    private EmptyViewLayout emptyView;

    // Starts as BOX_DRAG but onCreate finishes by switching to SELECT_STICKER, so the emoticon
    // panel is open when the screen first appears.
    Mode mode = Mode.BOX_DRAG;

    enum Mode {
        SELECT_STICKER,
        BOX_DRAG
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sticker_editor_layout);

        final String key = getIntent().getStringExtra("globalKeyEditedImageData");
        // A null result means there is nothing to edit; the early return keeps the rest of setup
        // from dereferencing editInfo.
        editInfo = (EditInfo) InstantObjectTransporter.consume(key);
        if (editInfo == null) {
            DialogHelper.showErrorAlert(self, R.string.error_message_for_unknown_error);
            finish();
            return;
        }

        // New StickerBox objects are built from the originals, so isStickerEdited can compare the
        // working list against editInfo's own list.
        for (StickerBox sticker : editInfo.getStickerImageList()) {
            StickerBox stickerBox = new StickerBox(sticker);
            editableStickerList.add(stickerBox);
        }

        for (StickerBox sticker : editInfo.getTextStickerImageList()) {
            StickerBox stickerBox = new StickerBox(sticker);
            nonEditableStickerList.add(stickerBox);
        }

        preview = findViewById(R.id.preview);
        stickerEditor = findViewById(R.id.sticker_editor);
        textStickerEditor = findViewById(R.id.text_sticker_editor);
        stickerButton = findViewById(R.id.sticker_button);
        emoticonLayout = findViewById(R.id.emoticon_layout);
        emoticonGrid = findViewById(R.id.emoticon_grid);
        tabRecyclerView = findViewById(R.id.bottom_layout);

        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setMode keeps the button's selected state in step with the mode, so reading it
                // here toggles between showing and hiding the panel.
                setMode(stickerButton.isSelected() ? Mode.BOX_DRAG : Mode.SELECT_STICKER);
            }
        });

        findViewById(R.id.discard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no edits the list is cleared and the screen closes at once; with edits the
                // same happens only after the user confirms, and that path also logs A_65.
                if (isStickerEdited()) {
                    DialogHelper.showConfirm(0, R.string.text_for_edit_stop_warning_dialog, new Runnable() {
                        @Override
                        public void run() {
                            editableStickerList.clear();
                            actionlog(IulogConsts.Action.A_65);
                            finish();
                        }
                    }, null);
                } else {
                    if(editableStickerList !=null)
                        editableStickerList.clear();
                    finish();
                }
            }
        });

        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the working list to editInfo, then drops the field so that later back or
                // discard handling treats the session as unchanged.
                editInfo.setStickerImageList(editableStickerList);
                editableStickerList = null;
                actionlog(IulogConsts.Action.A_180);
                finish();
            }
        });

        emoticonGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                actionlog(IulogConsts.Action.A_217);
                // After a sticker is added the panel closes so the new box can be dragged at once.
                addSticker(position);
                setMode(Mode.BOX_DRAG);
            }
        });

        stickerEditor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionlog("이모티콘 리스트");
                // Tapping the editor surface while the panel is open closes it; in BOX_DRAG the
                // tap changes nothing here.
                switch (mode) {
                    case SELECT_STICKER:
                        setMode(Mode.BOX_DRAG);
                        break;
                }
            }
        });

        EditedImageUtil.preview(StickerEditorActivity.this, editInfo)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false from both callbacks lets Glide carry on with its usual
                        // handling of the target, so the listener only observes the load.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(preview);

        stickerEditor.bindStickerImageList(editableStickerList);
        // This editable flag is overridden by the setMode call at the end of onCreate, which turns
        // editing off while the panel is open.
        stickerEditor.setEditable(true);
        stickerEditor.loadImages();
        stickerEditor.invalidate();

        textStickerEditor.bindStickerImageList(nonEditableStickerList);
        textStickerEditor.setEditable(false);
        textStickerEditor.loadImages();
        textStickerEditor.invalidate();

        stickerAdapter = new StickerResourceAdapter(this);
        emoticonGrid.setAdapter(stickerAdapter);
        stickerButton.setChecked(true);
        // The saved tab name is passed to the tab adapter, which decides the starting entity; that
        // entity then fills the grid below.
        final String selectedTab = DigitalItemPreference.getInstance().getSelectedStickerTab();

        stickerTabAdapter = new StickerTabAdapter(this,
                new ArrayList(StoreManager.getInstance().getItemManagedService().getEntities()),
                selectedTab,
                new StickerTabAdapter.TabItemClickListener() {
                    @Override
                    public void onTabItemClick(int position, ItemEntity entity) {
                        stickerTabAdapter.setCurrentItemEntity(entity);
                        updateStickerList(entity);
                    }
                }, false);

        tabRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        tabRecyclerView.setItemAnimator(null);
        tabRecyclerView.setAdapter(stickerTabAdapter);
        tabRecyclerView.setSelected(true);

        // If there is no current entity, updateStickerList does nothing and the grid keeps
        // whatever data the adapter started with.
        updateStickerList(stickerTabAdapter.getCurrentItemEntity());
        // With no tabs at all, the empty-state view is inflated from its stub and the grid is
        // hidden.
        if(stickerTabAdapter.getItemCount() == 0){
            emptyView = new EmptyViewLayout(this, (ViewStub) findViewById(R.id.vs_empty_view), EmptyViewLayout.ViewType.MESSAGE);
            emptyView.setTitle(getResources().getString(R.string.message_for_empty_emotion_first));
            emptyView.setMessage(getResources().getString(R.string.message_for_empty_emoticon));
            emptyView.show();
            emoticonGrid.setVisibility(View.GONE);
        }

        setMode(Mode.SELECT_STICKER);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // Wraps the grid item at position in a StickerModel and builds a box whose image comes from a
    // provider keyed by the model's id.
    private void addSticker(int position) {
        final StickerModel stickerModel = new StickerModel(stickerAdapter.getItem(position));
        final StickerBox sticker = new StickerBox(new StickerImageProvider(stickerModel.getId()));
        addSticker(sticker);
    }

    // With DEFAULT_PHOTO_STICKER_MAX_COUNT at 5, a list of 5 boxes gets a warning with max_count 5
    // and no new sticker. Otherwise every existing box is uncovered, and the new box is loaded,
    // arranged for the editor's size and given to stickerEditor as the selected sticker. This
    // method never appends to editableStickerList itself; it only hands the box to stickerEditor,
    // which was bound to that list in onCreate.
    private void addSticker(StickerBox sticker) {
        if (editableStickerList != null) {
            if (editableStickerList.size() >= DEFAULT_PHOTO_STICKER_MAX_COUNT) {
                final String message = Phrase.from(this, R.string.text_for_max_sticker_warning_dialog)
                        .put("max_count", DEFAULT_PHOTO_STICKER_MAX_COUNT)
                        .format()
                        .toString();
                DialogHelper.showAlert(self, message);
                return;
            }

            for (StickerBox box : editableStickerList) {
                box.setCovered(false);
            }
        }


        // A box whose image fails to load is dropped with a toast before it reaches the editor.
        if (!sticker.loadImage(getResources())) {
            DialogHelper.showToastMessage(R.string.error_message_for_unknown_error);
            return;
        }

        sticker.arrangeNew(StickerView.getEditorWidth(), StickerView.getEditorHeight());
        stickerEditor.setCurrentSelectedSticker(sticker);
        stickerEditor.invalidate();
        stickerButton.setSelected(false);

        sticker.startAddAnimation();
    }

    // Reports an edit when the lengths differ, for example 2 original stickers against 3 working
    // ones. With equal lengths, the lists are compared pair by pair at the same index with
    // isSameSticker, so the first mismatch returns true. A null working list means the session
    // already ended and counts as unchanged.
    private boolean isStickerEdited() {
        if (editableStickerList == null) {
            return false;
        }

        if (editInfo.getStickerImageList().size() != editableStickerList.size()) {
            return true;
        }

        for (int i = 0; i < editInfo.getStickerImageList().size(); i++) {
            StickerBox box = editInfo.getStickerImageList().get(i);
            if (!box.isSameSticker(editableStickerList.get(i))) {
                return true;
            }
        }

        return false;
    }

    // SELECT_STICKER shows the emoticon panel and locks the editable stickers; BOX_DRAG hides the
    // panel and unlocks them. The button's selected state mirrors the mode for the toggle
    // listener.
    private void setMode(Mode mode) {
        this.mode = mode;

        switch (mode) {
            case SELECT_STICKER:
                stickerButton.setSelected(true);
                emoticonLayout.setVisibility(View.VISIBLE);
                stickerEditor.setEditable(false);
                break;

            case BOX_DRAG:
                stickerButton.setSelected(false);
                emoticonLayout.setVisibility(View.GONE);
                stickerEditor.setEditable(true);
                break;
        }
    }

    // Replaces the grid's data with the entity's resource list; a null entity leaves the grid as
    // it is.
    private void updateStickerList(ItemEntity entity){
        if(entity != null)
            stickerAdapter.setData(entity.getItemData().getResourceList());
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open panel instead of leaving, then checks for unsaved edits before
        // closing the screen.
        if (mode == Mode.SELECT_STICKER) {
            setMode(Mode.BOX_DRAG);
        } else if (isStickerEdited()) {
            DialogHelper.showConfirm(self, 0, R.string.text_for_edit_stop_warning_dialog, new Runnable() {
                @Override
                public void run() {
                    if(editableStickerList != null){
                        editableStickerList.clear();
                        editableStickerList = null;
                    }
                    finish();
                }
            }, null);
        } else {
            if (editableStickerList != null)
                editableStickerList.clear();
            super.onBackPressed();
        }
    }

}
