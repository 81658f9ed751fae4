/*
 * Runs a full-screen editor for placing text stickers over an edited image, which it takes from a
 * transporter key in the launching intent. Image stickers are drawn read-only in one StickerView,
 * and text stickers are draggable in a second one. The screen switches between typing into the
 * input bar (EDIT_TEXT) and arranging boxes (BOX_DRAG) through setMode. Each commit renders the
 * input bar into a PNG that becomes a sticker image. Editing works on copies of both sticker
 * lists, and only saving writes the text list back into the EditInfo.
 */
package com.kakao.channel.media.image.clipart;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.kakao.base.util.ViewUtils;
import com.kakao.channel.R;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.widget.StickerView;
import com.kakao.channel.media.image.EditInfo;
import com.kakao.channel.media.image.EditedImageUtil;
import com.kakao.channel.media.image.ImageProcessor;
import com.kakao.channel.ui.activity.BaseFragmentActivity;
import com.kakao.channel.ui.finger_draw.ColorSetAdapter;
import com.kakao.channel.ui.util.ScreenUtils;
import com.kakao.channel.ui.widget.StickerBox;
import com.kakao.channel.ui.widget.TextBoxParcel;
import com.kakao.channel.ui.widget.TextImageProvider;
import com.kakao.channel.util.UiUtils;

import java.util.ArrayList;

@Screens(@Screen(id = IulogConsts.Screen.IT))
public class TextStickerEditorActivity extends BaseFragmentActivity {

    public static final String TAG = "TextSticker";

    private ImageView preview;
    private StickerView stickerEditor;
    private StickerView textStickerEditor;

    /**
     * Cap on text stickers: setMode refuses to open the input bar once the editable list holds
     * this many.
     */
    private final int MAX_COUNT = 5;
    private View keyboardShrinkLayout;

    /**
     * Copies of the incoming image stickers, shown but never editable here.
     */
    private ArrayList<StickerBox> nonEditableStickerList = new ArrayList<StickerBox>();
    /**
     * Copies of the incoming text stickers. Saving hands this list to the EditInfo and then nulls
     * the field, so later code checks it for null.
     */
    private ArrayList<StickerBox> editableStickerList = new ArrayList<StickerBox>();


    private EditInfo editInfo;

    ColorSetAdapter colorSetAdapter;

    private RecyclerView rvTextColors;
    private int fontColor = Color.WHITE;
    private ImageView btnInputText;
    private View vShadow;
    private EditText etEdit;
    private View btnSave;

    /**
     * The sticker being retyped. toModifyMode removes it from the editor, and it is only put back
     * by a commit or by onBackPressed.
     */
    private StickerBox editingBox = null;

    enum Mode {
        EDIT_TEXT,
        BOX_DRAG,
    }

    /**
     * Starts in BOX_DRAG, but the end of onCreate picks the real starting mode from the sticker
     * count.
     */
    Mode mode = Mode.BOX_DRAG;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 전체 화면 모드.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.text_sticker_editor_layout);

        // 편집된 이미지의 데이타를 전달받음.
        editInfo = (EditInfo) InstantObjectTransporter.consume(getIntent().getStringExtra("globalKeyEditedImageData"));

        if (editInfo == null) {
            finish();
            return;
        }

        // 스티커 원본 복사
        for (StickerBox sticker : editInfo.getStickerImageList()) {
            // Each box is copied so that moving or editing it cannot change the EditInfo's own
            // lists, which isStickerEdited later compares against.
            nonEditableStickerList.add(new StickerBox(sticker));
        }

        // 텍스트 스티커 원본 복사
        for (StickerBox sticker : editInfo.getTextStickerImageList()) {
            editableStickerList.add(new StickerBox(sticker));
        }

        preview = (ImageView) findViewById(R.id.preview);
        stickerEditor = (StickerView) findViewById(R.id.sticker_editor);
        textStickerEditor = (StickerView) findViewById(R.id.text_sticker_editor);
        btnInputText = (ImageView) findViewById(R.id.btn_input_text);

        etEdit = (EditText) findViewById(R.id.edit_bar);

        // text color select view
        rvTextColors = findViewById(R.id.rv_text_colors);
        vShadow = findViewById(R.id.v_shadow);

        rvTextColors.addItemDecoration(ViewUtils.getHorizontalSpaceItemDecoration(15));
        rvTextColors.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        colorSetAdapter = new ColorSetAdapter(this, getResources().getIntArray(R.array.FingerDrawingBgColors),
                R.layout.textsticker_circle_color_item_layout, new ColorSetAdapter.ColorItemClickListener() {
            @Override
            public void onColorItemClick(int position) {

                // EA - 텍스트 컬러 선택
                actionlog(IulogConsts.Action.A_188);

                // Stored as well as applied, so toModifyMode and the commit path can reuse the
                // chosen color.
                fontColor = colorSetAdapter.getColor(position);
                etEdit.setTextColor(fontColor);
                colorSetAdapter.notifyDataSetChanged();
            }
        }, true);

        rvTextColors.setAdapter(colorSetAdapter);
        colorSetAdapter.setSelectedColor(fontColor);

        keyboardShrinkLayout = findViewById(R.id.keyboard_shrink_layout);

        textStickerEditor.setListener(new StickerView.OnStickerViewListener() {
            @Override
            public void onClickBox(StickerBox box) {
                // Tapping an existing text sticker opens it for retyping. Tapping empty space
                // starts a new one.
                toModifyMode(box);
            }

            @Override
            public void onClickOuter() {
                setMode(Mode.EDIT_TEXT);
            }
        });

        // 입력창 진입
        btnInputText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setMode(Mode.EDIT_TEXT);
            }
        });

        // 취소 처리.
        findViewById(R.id.discard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // EA - 스티커 편집 취소
                actionlog(IulogConsts.Action.A_65);

                // Asks for confirmation only when the working list differs from the original.
                // Either way the working list is cleared before finishing.
                if (isStickerEdited()) {
                    DialogHelper.showConfirm(0, R.string.text_for_edit_stop_warning_dialog, new Runnable() {
                        @Override
                        public void run() {
                            editableStickerList.clear();
                            finish();
                        }
                    }, null);
                } else {
                    if (editableStickerList != null) {
                        editableStickerList.clear();
                    }
                    TextStickerEditorActivity.this.finish();
                }
            }
        });

        btnSave = findViewById(R.id.save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //  EA - 스티커 편집 수정 완료
                actionlog(IulogConsts.Action.A_280);

                // In typing mode the first tap only commits the text and returns to dragging, so a
                // second tap is needed to save. The exception is an empty input with no text
                // stickers at all: then it saves the empty list straight away.
                if (mode == Mode.EDIT_TEXT) {
                    AddTextResult res = addTextSticker();
                    switch (res) {
                        case ADDED:
                        case NONE:
                            setMode(Mode.BOX_DRAG);
                            return;
                        case NO_ADDED_NO_EDITABLE_ITEM:
                            break;
                    }
                }

                editInfo.setTextStickerImageList(editableStickerList);
                // Nulled after handing the list over, so isStickerEdited reports false from here
                // on and a later back press cannot clear the saved list.
                editableStickerList = null;
                finish();
            }
        });

        textStickerEditor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the sticker layer while typing commits the text the same way the
                // keyboard's done key does.
                switch (mode) {
                    case EDIT_TEXT:
                        addTextSticker();
                        setMode(Mode.BOX_DRAG);
                        break;
                    case BOX_DRAG:
                        break;
                }
            }
        });


        // 이미지 프리뷰.
        EditedImageUtil.preview(this, editInfo)
                .listener(new RequestListener<Drawable>() {
                    // Both callbacks return false, so Glide goes on to set the image or error on
                    // the preview as usual.
                    @Override
                    public boolean onLoadFailed(final GlideException e, final Object model, final Target<Drawable> target, final boolean isFirstResource) {
                        // Called if an exception occurred during a load, or if all requests for a particular resource failed.

                        return false;
                    }

                    @Override
                    public boolean onResourceReady(final Drawable resource, final Object model, final Target<Drawable> target, final DataSource dataSource, final boolean isFirstResource) {
                        // Called when a resource has successfully loaded.
                        return false;
                    }
                })
                .into(preview);

        // Bottom layer: image stickers, locked. The text layer is loaded the same way but left
        // editable.
        stickerEditor.bindStickerImageList(nonEditableStickerList);
        stickerEditor.setEditable(false);
        stickerEditor.loadImages();
        stickerEditor.invalidate();

        textStickerEditor.bindStickerImageList(editableStickerList);
        textStickerEditor.setEditable(true);
        textStickerEditor.loadImages();
        textStickerEditor.invalidate();

        etEdit.addTextChangedListener(new TextWatcher() {
            String previousString;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                previousString = charSequence.toString();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        etEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the done action is consumed. Other IME actions return false and get the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    addTextSticker();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etEdit.getWindowToken(), 0);
                    setMode(Mode.BOX_DRAG);

                    handled = true;
                }
                return handled;
            }
        });


        if (editableStickerList != null) {
            // A single existing text sticker opens directly for retyping. Several open in drag
            // mode, and none opens the input bar for a new one.
            if (editableStickerList.size() == 1) {
                toModifyMode(editableStickerList.get(0));
            } else if (editableStickerList.size() > 1) {
                setMode(Mode.BOX_DRAG);
            } else {
                setMode(Mode.EDIT_TEXT);
            }
        } else {
            setMode(Mode.EDIT_TEXT);
        }
        Typeface customFont = Typeface.createFromAsset(getAssets(), "font/KakaoOTFBold.otf");
        etEdit.setTypeface(customFont);

        ScreenUtils.assistActivity(this, keyboardShrinkLayout);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Hides the keyboard so it does not stay up over another screen.
        UiUtils.hideSoftInput(etEdit);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    protected void onStart() {
        super.onStart();

    }

    private void setMode(Mode mode) {
        // The mode field changes even when the cap blocks the input bar. For example, with 5
        // stickers the alert shows, but mode is EDIT_TEXT, so the save button first runs a commit
        // of the empty input.
        this.mode = mode;
        switch (mode) {
            case EDIT_TEXT:
                if (editableStickerList.size() >= MAX_COUNT) {
                    DialogHelper.showAlert(self, getString(R.string.warning_text_sticker_over_max));
                } else {
                    etEdit.setVisibility(View.VISIBLE);
                    rvTextColors.setVisibility(View.VISIBLE);
                    // The sticker layer stops taking edits while typing, and its clicks go to the
                    // view's own click listener, which commits the text.
                    textStickerEditor.setEditable(false);

                    etEdit.requestFocus();
                    showKeyboard();
                    startDimOnAnimation();
                }
                break;
            case BOX_DRAG:
                etEdit.setVisibility(View.GONE);
                rvTextColors.setVisibility(View.GONE);
                textStickerEditor.setEditable(true);
                hideKeyboard();
                startDimOffAnimation();
                break;
        }
    }

    private void startDimOnAnimation() {
        // Fades the shadow from 0 to 0.4 alpha over 200 ms. Because the start value is fixed, a
        // repeated call jumps back to 0 first.
        ObjectAnimator a = ObjectAnimator.ofFloat(vShadow, "alpha", 0, 0.4f);
        a.setDuration(200);
        a.setInterpolator(new LinearInterpolator());
        a.start();
    }

    private void startDimOffAnimation() {
        ObjectAnimator a = ObjectAnimator.ofFloat(vShadow, "alpha", 0.4f, 0f);
        a.setDuration(200);
        a.setInterpolator(new LinearInterpolator());
        a.start();
    }

    private void toModifyMode(StickerBox box) {
        editingBox = box;

        // The box is taken off the editor while its text is in the input bar. A commit adds a
        // fresh box in its place, and back re-adds this one.
        textStickerEditor.removeBox(editingBox);

        setMode(Mode.EDIT_TEXT);
        etEdit.setText(editingBox.getText());
        // Puts the cursor after the last character so typing continues at the end.
        etEdit.setSelection(editingBox.getText().length());
        int color = editingBox.getColor();
        // The box's color becomes the current font color, the input text color and the adapter's
        // selected swatch, so all three agree.
        fontColor = color;
        setTextColor(color);
        colorSetAdapter.setSelectedColor(color);
    }

    private void setTextColor(int color) {
        etEdit.setTextColor(color);
    }

    enum AddTextResult {
        ADDED,
        NO_ADDED_NO_EDITABLE_ITEM,
        NONE,
    }

    private AddTextResult addTextSticker() {
        // Returns ADDED when there is text, NO_ADDED_NO_EDITABLE_ITEM when the input is blank and
        // no text stickers exist, and NONE when it is blank and some do.
        String text = etEdit.getText().toString().trim();

        if (text.length() > 0) {

            // Puts the cursor at the start before the input bar is snapshotted.
            etEdit.setSelection(0);

            // The snapshot runs 10 ms later on the view's queue, so the caller gets ADDED before
            // the sticker exists and may already have changed the mode.
            etEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    etEdit.buildDrawingCache();
                    // The input bar as drawn is copied to a bitmap and saved as a temporary PNG,
                    // whose path becomes the sticker's image source along with its text and
                    // current color.
                    String imageUrl = ImageProcessor.saveTempFileToLocalPng(Bitmap.createBitmap(etEdit.getDrawingCache()));

                    StickerBox stickerBox = new StickerBox(new TextImageProvider(imageUrl, text, etEdit.getCurrentTextColor()));

                    if (editingBox != null) {
                        TextBoxParcel textBoxParcel = (TextBoxParcel) editingBox.getParcel();
                        // A retyped sticker keeps the rotation, scale and offset of the box it
                        // replaces. A new one is placed by arrangeNew within the editor's size.
                        stickerBox.setSizePositionInfo(textBoxParcel.rotate, textBoxParcel.scaleX, textBoxParcel.scaleY, textBoxParcel.dx, textBoxParcel.dy);
                        etEdit.setText(textBoxParcel.text);
                        setTextColor(fontColor);
                    } else {

                        stickerBox.arrangeNew(textStickerEditor.getEditorWidth(), textStickerEditor.getEditorHeight());
                    }
                    addSticker(stickerBox);
                    stickerBox.startAddAnimation();

                    etEdit.setText("");
                    editingBox = null;
                }
            }, 10);

            return AddTextResult.ADDED;
        } else {
            // A blank commit drops the box being retyped. It was removed in toModifyMode and is
            // not re-added, so clearing the text deletes that sticker.
            editingBox = null;
            if (editableStickerList.isEmpty()) {
                return AddTextResult.NO_ADDED_NO_EDITABLE_ITEM;
            }
        }
        return AddTextResult.NONE;
    }

    private void addSticker(StickerBox stickerBox) {
        if (editableStickerList != null) {
            for (StickerBox sticker : editableStickerList) {
                // Every existing sticker is marked uncovered before the new one is selected.
                sticker.setCovered(false);
            }
        }

        // If the image cannot be loaded, a toast is shown and the sticker is never selected or
        // drawn.
        if (!stickerBox.loadImage(getResources())) {
            DialogHelper.showToastMessage(R.string.error_message_for_unknown_error);
            return;
        }

        textStickerEditor.setCurrentSelectedSticker(stickerBox);
        textStickerEditor.invalidate();
    }


    private boolean isStickerEdited() {

        // After a save the list is null, so nothing counts as unsaved.
        if (editableStickerList == null) {
            return false;
        }

        if (editInfo.getTextStickerImageList().size() != editableStickerList.size()) {
            return true;
        }

        // Compares in order, so the same stickers in a different order count as edited. For
        // example, original [A,B] against working [B,A] fails at index 0.
        for (int i = 0; i < editInfo.getTextStickerImageList().size(); ++i) {

            boolean isSameSticker = (editInfo.getTextStickerImageList().get(i)).isSameSticker(editableStickerList.get(i));

            if (!isSameSticker) {
                return true;
            }
        }

        return false;
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etEdit, InputMethodManager.SHOW_IMPLICIT);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etEdit.getWindowToken(), 0);
    }

    @Override
    public void onBackPressed() {
        if (mode == Mode.EDIT_TEXT) {

            // Back while retyping puts the removed box back unchanged and discards the typed text
            // instead of leaving the screen.
            if (editingBox != null) {
                textStickerEditor.addBox(editingBox);
                etEdit.setText("");
                editingBox = null;
            }
            setMode(Mode.BOX_DRAG);
            return;
        }

        if (isStickerEdited()) {


            DialogHelper.showConfirm(0, R.string.text_for_edit_stop_warning_dialog, new Runnable() {
                @Override
                public void run() {
                    if (editableStickerList != null) {
                        editableStickerList.clear();
                        editableStickerList = null;
                    }
                    finish();
                }
            }, null);

        } else {
            // With nothing changed, the working copy is cleared and the activity closes the
            // default way without writing anything to the EditInfo.
            editableStickerList.clear();
            super.onBackPressed();
        }
    }
}
