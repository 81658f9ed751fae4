/*
 * Shows an empty-state view that is inflated lazily from a ViewStub. Setters only store values and
 * set isSomethingNew. show() inflates on first use, copies the pending values into the views only
 * when something changed, makes the view visible and clears the flag. The ViewType picks
 * visibility, margins and button style in init. init runs right after inflation and again when
 * changeType switches type after inflation. Setters called with null or a non-positive id hide
 * their view at once if it is already inflated.
 */
package com.kakao.channel.media.image;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kakao.base.util.ViewUtils;
import com.kakao.channel.R;

public class EmptyViewLayout {
    private Context context;
    private ViewStub viewStub;
    /**
     * Root of the inflated layout, null until the stub is inflated. Inflating removes the stub
     * from its parent, so it cannot be inflated twice.
     */
    private View inflate;
    private ImageView imageView;
    private TextView tvTitle;
    private TextView tvMessage;
    private Button button;

    private ViewType type;

    private String title;
    private String message;
    /**
     * -1 means no image set; inflate applies only ids above zero.
     */
    private int imgResourceId = -1;
    private String buttonText;
    private View.OnClickListener listener;
    private boolean enableButton = true;

    /**
     * Starts true, so the first show() applies everything that was set before inflation.
     */
    private boolean isSomethingNew = true;
    /**
     * Pixel paddings from setPadding, applied only at the moment of inflation. Changing them
     * afterwards has no effect on the view.
     */
    private int rightPadding;
    private int leftPadding;

    public EmptyViewLayout(final Context context, final ViewStub viewStub, final ViewType type)
    {
        this.viewStub = viewStub;
        this.context = context;
        this.type = type;
    }

    /**
     * Changing to the same type does nothing. Before inflation only the type is stored, because
     * init returns early while nothing is inflated.
     */
    public EmptyViewLayout changeType(final ViewType type) {
        if (this.type.equals(type)) return this;

        this.type = type;
        init(context, type);
        isSomethingNew = true;
        return this;
    }

    public void hide() {
        if (inflate == null || inflate.getVisibility() == View.GONE) return;
        inflate.setVisibility(View.GONE);
    }

    /**
     * Returns null when there is no stub or the stub no longer has a parent. Views are looked up
     * and styled once, on first inflation.
     */
    public View inflate() {
        if (inflate == null) {
            if (viewStub == null || viewStub.getParent() == null) {
                return null;
            }

            inflate = viewStub.inflate();
            inflate.setPadding(leftPadding, 0, rightPadding, 0);

            imageView = (ImageView) inflate.findViewById(R.id.iv_empty_view);
            tvTitle = (TextView) inflate.findViewById(R.id.tv_empty_title);
            tvMessage = (TextView) inflate.findViewById(R.id.tv_empty_message);
            button = (Button) inflate.findViewById(R.id.btn_empty);
            init(context, type);
        }

        // Null texts and non-positive image ids leave the view's current content. A disabled
        // button is hidden, but enabling it again does not make it visible here.
        if (isSomethingNew) {
            if (title != null) {
                tvTitle.setText(title);
            }

            if (message != null) {
                tvMessage.setText(message);
            }

            if (imgResourceId > 0) {
                imageView.setImageResource(imgResourceId);
            }

            if (buttonText != null) {
                button.setText(buttonText);
            }

            if (listener != null) {
                button.setOnClickListener(listener);
            }

            if (!enableButton) button.setVisibility(View.GONE);
        }
        return inflate;
    }

    /**
     * First resets to a common base: image and title visible, message and button hidden, default
     * title margin, and text_4 size. The type then changes that base, and values applied
     * afterwards in inflate override it.
     */
    private void init(final Context context, final ViewType type) {
        if (inflate == null) return;

        imageView.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        tvMessage.setVisibility(View.GONE);
        button.setVisibility(View.GONE);

        // The title's params are built as LinearLayout.LayoutParams, which assumes the title sits
        // in a LinearLayout.
        final ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        marginLayoutParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.empty_view_title_default_top_margin);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(marginLayoutParams);
        this.tvTitle.setLayoutParams(params);
        this.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_4));

        switch (type) {
            case IMAGE_ONLY: {
                tvTitle.setVisibility(View.GONE);
                break;
            }
            case TITLE: {
                marginLayoutParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.empty_view_title_only_top_margin);
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(marginLayoutParams);
                this.tvTitle.setLayoutParams(p);
                break;
            }
            // Only this type makes the message visible, so message text set for any other type
            // stays hidden.
            case MESSAGE: {
                this.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_5));
                this.tvMessage.setVisibility(View.VISIBLE);
                break;
            }
            // No break here, so TITLE_AND_BTN also takes the orange POSITIVE button styling and
            // shows the button.
            case TITLE_AND_BTN: {
                this.imageView.setVisibility(View.GONE);
                this.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_5));
            }
            case POSITIVE: {
                this.button.setTextColor(context.getResources().getColor(R.color.text_addfriend));
                this.button.setBackgroundResource(R.drawable.btn_selector_line_orange);
                this.button.setPadding(
                        context.getResources().getDimensionPixelSize(R.dimen.empty_view_btn_horizontal_padding),
                        context.getResources().getDimensionPixelSize(R.dimen.empty_view_btn_vertical_padding),
                        context.getResources().getDimensionPixelSize(R.dimen.empty_view_btn_horizontal_padding),
                        context.getResources().getDimensionPixelSize(R.dimen.empty_view_btn_vertical_padding));
                this.button.setVisibility(View.VISIBLE);
                break;
            }
            case NAGATIVE: {
                this.button.setTextColor(context.getResources().getColor(R.color.text_contents_sub));
                this.button.setBackgroundResource(R.drawable.btn_selector_line_gray);
                this.button.setPadding(
                        context.getResources().getDimensionPixelSize(R.dimen.empty_view_btn_horizontal_padding),
                        context.getResources().getDimensionPixelSize(R.dimen.empty_view_btn_vertical_padding),
                        context.getResources().getDimensionPixelSize(R.dimen.empty_view_btn_horizontal_padding),
                        context.getResources().getDimensionPixelSize(R.dimen.empty_view_btn_vertical_padding));
                this.button.setVisibility(View.VISIBLE);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * A null text hides an inflated button at once. The text already shown stays, because inflate
     * skips null values.
     */
    public EmptyViewLayout setButtonText(final String text) {
        if (text == null && button != null) {
            button.setVisibility(View.GONE);
        }

        buttonText = text;
        isSomethingNew = true;
        return this;
    }

    public EmptyViewLayout setEnableButton(final boolean enableButton) {
        this.enableButton = enableButton;
        isSomethingNew = true;
        return this;
    }

    public EmptyViewLayout setImage(final int resource) {
        if (resource <= 0 && imageView != null) {
            imageView.setVisibility(View.GONE);
        }

        imgResourceId = resource;
        isSomethingNew = true;
        return this;
    }

    public EmptyViewLayout setMessage(final String message) {
        if (message == null && tvMessage != null) {
            tvMessage.setVisibility(View.GONE);
        }

        this.message = message;
        isSomethingNew = true;
        return this;
    }

    public EmptyViewLayout setOnClickButtonListener(final View.OnClickListener listener) {
        this.listener = listener;
        isSomethingNew = true;
        return this;
    }

    /**
     * Converts dp to pixels now. The values only take effect if called before the first inflation.
     */
    public EmptyViewLayout setPadding(final int leftDP, int rightDP) {
        this.leftPadding = ViewUtils.dipToPixel(context, leftDP);
        this.rightPadding = ViewUtils.dipToPixel(context ,rightDP);
        return this;
    }

    public EmptyViewLayout setTitle(final String title) {
        if (title == null && tvTitle != null) {
            tvTitle.setVisibility(View.GONE);
        }

        this.title = title;
        isSomethingNew = true;
        return this;
    }

    /**
     * Clearing the flag means later show() calls reapply values only after a setter or changeType
     * runs.
     */
    public void show() {
        if (inflate() == null) return;
        inflate.setVisibility(View.VISIBLE);
        isSomethingNew = false;
    }

    public enum ViewType {
        IMAGE_ONLY, TITLE, MESSAGE, TITLE_AND_BTN, POSITIVE, NAGATIVE
    }
}
