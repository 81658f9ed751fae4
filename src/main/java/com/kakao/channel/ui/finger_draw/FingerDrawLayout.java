/*
 * Hosts a finger-drawing canvas together with three tool buttons (pen colors, eraser, background)
 * and keeps at most one bottom panel open, with the matching tool icon selected. The constructor
 * uses the bound views right after super(activity), so they must already be bound by then; it then
 * wires the color adapters, the eraser slider and the canvas's draw-state callback. Each
 * draw-state change re-enables undo, redo and clear, closes all panels and the tooltip, and is
 * forwarded to the LayoutListener. That listener also receives error, photo-request and save
 * calls, and is used without a null check, so setListener must run before any of them can fire.
 */
package com.kakao.channel.ui.finger_draw;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.OnClick;

import com.kakao.base.annotation.LayoutId;
import com.kakao.base.util.ViewUtils;
import com.kakao.channel.R;
import com.kakao.channel.common.preferences.UserSettingPreference;
import com.kakao.channel.ui.activity.ToolbarBaseLayout;

@LayoutId(R.layout.finger_draw_layout)
public class FingerDrawLayout extends ToolbarBaseLayout
        implements FingerDrawView.DrawStateChangeListener, Animation.AnimationListener
{
    /**
     * Upper bound of the eraser slider; progress 0..100 is mapped linearly onto
     * eraserMin..eraserMax pixels in notifyEraserPenSize.
     */
    static final int ERASER_SEEKBAR_MAX = 100;
    /**
     * Pixel sizes come from dimension resources through getDimensionPixelSize in the binding
     * class.
     */
    @BindDimen(R.dimen.drawing_eraser_min_size)
    int eraserMin;

    @BindDimen(R.dimen.drawing_eraser_max_size)
    int eraserMax;
    @BindView(R.id.finger_draw_view)
    FingerDrawView fingerDrawView;
    @BindView(R.id.btn_undo)
    View btnUndo;
    @BindView(R.id.btn_redo)
    View btnRedo;
    @BindView(R.id.clear_layout)
    View clearLayout;
    /**
     * Guide tooltip that is shown on the first few openings and then hidden either by a timed fade
     * or by the first drawing change.
     */
    @BindView(R.id.tooptip)
    View vTooltip;
    @BindView(R.id.btn_eraser)
    View btnEraser;
    @BindView(R.id.btn_color)
    View btnColor;
    @BindView(R.id.btn_background)
    View btnBackground;
    @BindView(R.id.rl_eraser)
    ViewGroup rlEraser;
    @BindView(R.id.eraser_seekbar)
    SeekBar eraserSeekbar;
    @BindView(R.id.rv_colors)
    RecyclerView rvColors;

    @BindView(R.id.rv_bg_colors)
    RecyclerView rvBGColors;

    /**
     * Listener to send request to owner of this view.
     */
    LayoutListener listener;

    /**
     * Handler to fade-out tooltip for guide.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The {@link Runnable} for fadeOutTime.
     */
    final Runnable tooltipFadeOutTimeTask = new Runnable()
    {
        @Override
        public void run()
        {
            // Runs on the main looper 3000 ms after checkAndShowTooltip posts it; if a drawing
            // change has already started the fade, hideTooltip's flag turns this call into a
            // no-op.
            hideTooltip();
        }
    };
    /**
     * Prevent tooltip from repeating fade-out animation.
     */
    boolean isAlreadyToopTipFadeOut = false;

    ColorSetAdapter colorSetAdapter;
    BGColorSetAdapter bgColorSetAdapter;

    /**
     * The order matters: the state listener is registered and the buttons are disabled before the
     * panels are wired, and the seekbar listener is attached only after the initial progress is
     * set.
     */
    protected FingerDrawLayout(Activity activity)
    {
        super(activity);

        fingerDrawView.setDrawStateChangeListener(this);

        // The canvas starts with nothing to undo, redo or clear; onDrawStateChangeListener turns
        // these on later.
        btnUndo.setEnabled(false);
        btnRedo.setEnabled(false);
        clearLayout.setEnabled(false);

        checkAndShowTooltip();

        eraserSeekbar.setMax(ERASER_SEEKBAR_MAX);
        // Sets the slider to the middle before its listener exists, so the size is applied
        // directly below. For example, with eraserMin 10 and eraserMax 50, progress 50 gives 40 *
        // 50 / 100 + 10 = 30 px.
        eraserSeekbar.setProgress(ERASER_SEEKBAR_MAX / 2);
        notifyEraserPenSize(50, false);

        colorSetAdapter = new ColorSetAdapter(activity, getContext().getResources().getIntArray(
                R.array.FingerDrawingPenColors), new ColorSetAdapter.ColorItemClickListener()
        {
            @Override
            public void onColorItemClick(int position)
            {
                // Maps the clicked position back to a color, applies it to the canvas, then
                // rebinds every item so the list reflects the change.
                int color = colorSetAdapter.getColor(position);
                fingerDrawView.setPenColor(color);
                colorSetAdapter.notifyDataSetChanged();
                sendLogPenColor(Integer.toHexString(color));
            }
        });

        bgColorSetAdapter = new BGColorSetAdapter(activity, getContext().getResources().getIntArray(
                R.array.FingerDrawingBgColors), new BGColorSetAdapter.ColorItemClickListener()
        {
            @Override
            public void onColorItemClick(int position)
            {
                // The first background item is not a color: it asks the owner to pick a photo, and
                // setBgPhoto is the method that applies one.
                if (position == 0)
                {
                    listener.onRequestSelectPhoto();
                }
                else
                {
                    int color = bgColorSetAdapter.getColor(position);
                    fingerDrawView.setBGColor(color);
                    bgColorSetAdapter.notifyDataSetChanged();
                    sendLogBgColor(Integer.toHexString(color));
                }
            }
        });

        // Both color lists scroll horizontally with a 6.0F gap between items.
        rvColors.addItemDecoration(ViewUtils.getHorizontalSpaceItemDecoration(6.0F));
        rvColors.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        rvColors.setAdapter(colorSetAdapter);

        rvBGColors.addItemDecoration(ViewUtils.getHorizontalSpaceItemDecoration(6.0F));
        rvBGColors.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        rvBGColors.setAdapter(bgColorSetAdapter);

        eraserSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // fromUser is passed through so the canvas can tell a drag on the slider apart
                // from a programmatic change.
                notifyEraserPenSize(progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
            }
        });

        // Records the starting white background and black pen through the same log hooks that
        // later clicks use.
        sendLogBgColor(Integer.toHexString(Color.WHITE));
        sendLogPenColor(Integer.toHexString(Color.BLACK));
        setIconSelected(IconSelectType.PEN);
    }

    public void sendLogBgColor(String color)
    {
    }

    public void sendLogPenColor(String color)
    {
    }

    enum IconSelectType
    {
        PEN, ERASER, BACKGROUND;
    }

    /**
     * The tooltip is shown on at most this many openings; the count is stored in user settings.
     */
    static final int TOOPTIP_SHOWN_MAX = 3;

    private void checkAndShowTooltip()
    {
        int showCount = UserSettingPreference.getInstance().getDrawingTooltipShownCount();
        // The count is saved before the tooltip is shown. For example, a stored 2 becomes 3 and
        // the tooltip appears; the next time 3 is not below 3, so it stays hidden.
        if (showCount < TOOPTIP_SHOWN_MAX)
        {
            UserSettingPreference.getInstance().setDrawingTooltipShownCount(++showCount);
            vTooltip.setVisibility(View.VISIBLE);
            // time-out for fade-out of tooltip
            handler.postDelayed(tooltipFadeOutTimeTask, 3000);
        }
    }

    /**
     * Closing the background list hands the icon selection back to whichever tool the canvas
     * currently uses.
     */
    private void hideBGColorSet()
    {
        rvBGColors.setVisibility(View.GONE);
        setIconSelected(fingerDrawView.getPenType() == FingerDrawView.PenType.PEN ? IconSelectType.PEN
                : IconSelectType.ERASER);
    }

    private void hideColorSet()
    {
        rvColors.setVisibility(View.GONE);
    }

    private void hideEraser()
    {
        rlEraser.setVisibility(View.GONE);
    }

    /**
     * Fades only once and only while visible; onAnimationEnd then sets the view to GONE, because a
     * view animation by itself does not change the view's visibility.
     */
    private void hideTooltip()
    {
        if (!isAlreadyToopTipFadeOut && vTooltip.getVisibility() == View.VISIBLE)
        {
            Animation animation = AnimationUtils.loadAnimation(view.getContext(),
                    R.anim.fade_out_short);
            animation.setAnimationListener(this);
            vTooltip.startAnimation(animation);
            isAlreadyToopTipFadeOut = true;
        }
    }

    /**
     * Closes every open panel and returns true when at least one of them was open; closing the
     * background list also restores the tool icon.
     */
    public boolean consumeBackKeyBottomMenu()
    {
        boolean consumed = false;
        if (rlEraser.getVisibility() != View.GONE)
        {
            rlEraser.setVisibility(View.GONE);
            consumed = true;
        }
        if (rvBGColors.getVisibility() != View.GONE)
        {
            rvBGColors.setVisibility(View.GONE);
            setIconSelected(fingerDrawView.getPenType() == FingerDrawView.PenType.PEN ? IconSelectType.PEN
                    : IconSelectType.ERASER);
            consumed = true;
        }
        if (rvColors.getVisibility() != View.GONE)
        {
            rvColors.setVisibility(View.GONE);
            consumed = true;
        }
        return consumed;
    }

    /**
     * These are the canvas view's laid-out size, so they are 0 before the first layout pass.
     */
    public int getCanvasHeight()
    {
        return fingerDrawView.getHeight();
    }

    public int getCanvasWidth()
    {
        return fingerDrawView.getWidth();
    }

    public int getResetCount()
    {
        return fingerDrawView.getResetCount();
    }

    public int getStrokesCount()
    {
        return fingerDrawView.getStrokesCount();
    }

    /**
     * This listener is attached only to the tooltip fade, so the end of the fade is what actually
     * hides the view.
     */
    @Override
    public void onAnimationEnd(Animation animation)
    {
        vTooltip.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
    }

    /**
     * Closes the other panels, then toggles the background list; opening it selects the background
     * icon, and closing it returns the selection to the current tool.
     */
    @OnClick(R.id.btn_background)
    public void onBackground()
    {
        hideColorSet();
        hideEraser();

        boolean visible = rvBGColors.getVisibility() == View.VISIBLE;
        rvBGColors.setVisibility(visible ? View.GONE : View.VISIBLE);
        if (!visible)
        {
            setIconSelected(IconSelectType.BACKGROUND);
        }
        else
        {
            setIconSelected(fingerDrawView.getPenType() == FingerDrawView.PenType.PEN ? IconSelectType.PEN
                    : IconSelectType.ERASER);
        }
    }

    /**
     * Switching to pen mode happens first, so when hideBGColorSet reselects the icon from
     * getPenType it picks PEN too; the color list toggles on each tap.
     */
    @OnClick(R.id.btn_color)
    public void onClickColor()
    {
        fingerDrawView.setPenMode();
        setIconSelected(IconSelectType.PEN);
        rvColors.setVisibility(rvColors.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

        hideBGColorSet();
        hideEraser();
    }

    /**
     * Mirrors onClickColor: with the canvas in eraser mode first, hideBGColorSet keeps ERASER
     * selected, provided getPenType reports the mode that was just set.
     */
    @OnClick(R.id.btn_eraser)
    public void onClickEraser()
    {
        fingerDrawView.setEraserMode();
        setIconSelected(IconSelectType.ERASER);
        rlEraser.setVisibility(rlEraser.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

        hideBGColorSet();
        hideColorSet();
    }

    @OnClick(R.id.clear_layout)
    public void onClickInit()
    {
        // Clearing needs confirmation; only OK calls reset(true), and Cancel just dismisses the
        // dialog.
        new AlertDialog.Builder(getContext()).setMessage(getContext().getString(R.string.confirm_clear_drawing))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        fingerDrawView.reset(true);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                    }
                })
                .show();
    }

    @OnClick(R.id.btn_redo)
    public void onClickRedo()
    {
        fingerDrawView.redo();
    }

    @OnClick(R.id.btn_undo)
    public void onClickUndo()
    {
        fingerDrawView.undo();
    }

    /**
     * Called by FingerDrawView; clear is disabled while the canvas is still in its initial state,
     * and any drawing change closes the open panels and the tooltip.
     */
    @Override
    public void onDrawStateChangeListener(boolean enableUndo, boolean enableRedo, boolean isInitialized)
    {
        // drawing status is changed.
        btnUndo.setEnabled(enableUndo);
        btnRedo.setEnabled(enableRedo);
        clearLayout.setEnabled(!isInitialized);

        // forward to pictorial object the same event
        listener.onDrawStateChangeListener(enableUndo, enableRedo, isInitialized);

        hideTooltip();
        hideColorSet();
        hideBGColorSet();
        hideEraser();
    }

    @Override
    public void onErrorCreateCanvas()
    {
        // A failure to create the canvas is only passed on; this layout does no recovery of its
        // own.
        listener.onError();
    }

    private void notifyEraserPenSize(int progress, boolean fromUser)
    {
        // progress 값 기준으로 eraser 사이즈 설정
        int gap = eraserMax - eraserMin;
        // Multiplies before dividing so integer division does not drop the fraction: a gap of 40
        // at progress 25 gives 1000 / 100 = 10, plus eraserMin.
        int eraserSize = gap * progress / ERASER_SEEKBAR_MAX + eraserMin;

        fingerDrawView.setEraserSize(eraserSize, fromUser);
    }

    public void onExtract()
    {
        // Hands the canvas bitmap to the owner to save.
        listener.onSave(fingerDrawView.getBitmap());
    }

    public void setBgPhoto(Bitmap bitmap)
    {
        fingerDrawView.setBgPhoto(bitmap);
        sendLogBgColor("photo");
    }

    /**
     * Keeps exactly one of the three tool icons selected.
     */
    private void setIconSelected(IconSelectType type)
    {
        switch (type)
        {
            case PEN:
                btnColor.setSelected(true);
                btnEraser.setSelected(false);
                btnBackground.setSelected(false);
                break;
            case ERASER:
                btnColor.setSelected(false);
                btnEraser.setSelected(true);
                btnBackground.setSelected(false);
                break;
            case BACKGROUND:
                btnColor.setSelected(false);
                btnEraser.setSelected(false);
                btnBackground.setSelected(true);
                break;

        }
    }

    /**
     * Set listener to notify result of this
     */
    public void setListener(LayoutListener listener)
    {
        this.listener = listener;
    }

    /**
     * Implemented by the owner of this layout to receive drawing-state, error, photo-request and
     * save events.
     */
    public interface LayoutListener
    {
        void onDrawStateChangeListener(boolean enableUndo, boolean enableRedo, boolean isInitialized);

        void onError();

        void onRequestSelectPhoto();

        void onSave(Bitmap bitmap);
    }
}
