/*
 * Fills FingerDrawLayout's annotated view fields from a source view by resource id, attaches
 * debounced click handlers that call its click methods, and resolves the eraser dimension
 * resources to pixels. Each clickable view is also kept in a private field so that unbind can
 * detach its listener. unbind clears the target's fields and may run only once; a second call
 * throws.
 */
package com.kakao.channel.ui.finger_draw;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;

public class FingerDrawLayout_ViewBinding extends BaseLayout_ViewBinding
{
    private FingerDrawLayout target;
    private View viewBtnUndo;
    private View viewBtnRedo;
    private View viewClearLayout;
    private View viewBtnEraser;
    private View viewBtnColor;
    private View viewBtnBackground;

    public FingerDrawLayout_ViewBinding(final FingerDrawLayout target, View source)
    {
        // The super constructor runs first and binds the base class's own fields.
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView and findRequiredViewAsType throw when the id is missing from the layout
        // or has the wrong type; the description string appears in that error.
        target.fingerDrawView = Utils.findRequiredViewAsType(source, R.id.finger_draw_view, "field 'fingerDrawView'", FingerDrawView.class);
        view = Utils.findRequiredView(source, R.id.btn_undo, "field 'btnUndo' and method 'onClickUndo'");
        target.btnUndo = view;
        viewBtnUndo = view;
        // The debouncing listener ignores a click that arrives while another click is still being
        // dispatched, so a fast double tap does not run undo twice.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            public void doClick(View v)
            {
                target.onClickUndo();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_redo, "field 'btnRedo' and method 'onClickRedo'");
        target.btnRedo = view;
        viewBtnRedo = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            public void doClick(View v)
            {
                target.onClickRedo();
            }
        });
        view = Utils.findRequiredView(source, R.id.clear_layout, "field 'clearLayout' and method 'onClickInit'");
        target.clearLayout = view;
        viewClearLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            public void doClick(View v)
            {
                target.onClickInit();
            }
        });
        // The tooltip is bound for visibility and animation only and gets no click handler.
        target.vTooltip = Utils.findRequiredView(source, R.id.tooptip, "field 'vTooltip'");
        view = Utils.findRequiredView(source, R.id.btn_eraser, "field 'btnEraser' and method 'onClickEraser'");
        target.btnEraser = view;
        viewBtnEraser = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            public void doClick(View v)
            {
                target.onClickEraser();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_color, "field 'btnColor' and method 'onClickColor'");
        target.btnColor = view;
        viewBtnColor = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            public void doClick(View v)
            {
                target.onClickColor();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_background, "field 'btnBackground' and method 'onBackground'");
        target.btnBackground = view;
        viewBtnBackground = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            public void doClick(View v)
            {
                target.onBackground();
            }
        });
        target.rlEraser = Utils.findRequiredViewAsType(source, R.id.rl_eraser, "field 'rlEraser'", ViewGroup.class);
        target.eraserSeekbar = Utils.findRequiredViewAsType(source, R.id.eraser_seekbar, "field 'eraserSeekbar'", SeekBar.class);
        target.rvColors = Utils.findRequiredViewAsType(source, R.id.rv_colors, "field 'rvColors'", RecyclerView.class);
        target.rvBGColors = Utils.findRequiredViewAsType(source, R.id.rv_bg_colors, "field 'rvBGColors'", RecyclerView.class);

        Resources res = source.getContext().getResources();
        // getDimensionPixelSize converts the dimension to whole pixels, which is why eraserMin and
        // eraserMax are int fields.
        target.eraserMin = res.getDimensionPixelSize(R.dimen.drawing_eraser_min_size);
        target.eraserMax = res.getDimensionPixelSize(R.dimen.drawing_eraser_max_size);
    }

    @Override
    public void unbind()
    {
        FingerDrawLayout target = this.target;
        // Nulling target first makes a second unbind fail fast here instead of clearing fields
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.fingerDrawView = null;
        target.btnUndo = null;
        target.btnRedo = null;
        target.clearLayout = null;
        target.vTooltip = null;
        target.btnEraser = null;
        target.btnColor = null;
        target.btnBackground = null;
        target.rlEraser = null;
        target.eraserSeekbar = null;
        target.rvColors = null;
        target.rvBGColors = null;

        // Detaching each click listener removes the views' references to the handlers, which in
        // turn refer to the target.
        viewBtnUndo.setOnClickListener(null);
        viewBtnUndo = null;
        viewBtnRedo.setOnClickListener(null);
        viewBtnRedo = null;
        viewClearLayout.setOnClickListener(null);
        viewClearLayout = null;
        viewBtnEraser.setOnClickListener(null);
        viewBtnEraser = null;
        viewBtnColor.setOnClickListener(null);
        viewBtnColor = null;
        viewBtnBackground.setOnClickListener(null);
        viewBtnBackground = null;

        // The base class's bindings are released last, after this class's own fields.
        super.unbind();
    }
}
